/*
 * Decodes hexadecimal text back into bytes: each read() takes two characters and returns their
 * value from 0 to 255, and the array read is built on it one byte at a time.
 */
package com.dravavik.util.auxil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads bytes written as pairs of hexadecimal digits, in either case, from the stream
 * underneath.
 */
public class HexInputStream extends InputStream
{
    private InputStream myIn;

    public HexInputStream(InputStream in)
    {
        myIn = in;
    }

    public int read() throws IOException
    {
        int hi = myIn.read();
        if (hi < 0) {
            return -1;
        }
        int lo = myIn.read();
        // An odd trailing character leaves lo at -1, which fails this check, so a cut-off pair
        // throws rather than ending the stream.
        if (Character.digit(hi, 16) < 0 || Character.digit(lo, 16) < 0) {
            throw new IOException("not a hexadecimal pair: " + (char)hi + (char)lo);
        }
        return Character.digit(hi, 16) << 4 | Character.digit(lo, 16);
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
        int n = 0;
        for (int c; n < len && (c = read()) >= 0; n++) {
            b[off + n] = (byte)c;
        }
        // Returns -1 only when bytes were asked for and none came; asking for zero bytes returns
        // 0.
        return n == 0 && len > 0 ? -1 : n;
    }

    public void close() throws IOException
    {
        myIn.close();
    }
}
