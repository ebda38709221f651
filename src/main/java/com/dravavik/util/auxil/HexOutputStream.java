/*
 * Encodes bytes as hexadecimal text, two characters per byte, so the output is twice as long;
 * HexInputStream reads it back.
 */
package com.dravavik.util.auxil;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes each byte as two upper-case hexadecimal digits to the stream underneath.
 */
public class HexOutputStream extends OutputStream
{
    private static final String DIGITS = "0123456789ABCDEF";

    private OutputStream myOut;

    public HexOutputStream(OutputStream out)
    {
        myOut = out;
    }

    public void write(int b) throws IOException
    {
        // Only the low eight bits of b count: 0x1AB writes "AB".
        myOut.write(DIGITS.charAt((b >> 4) & 0xF));
        myOut.write(DIGITS.charAt(b & 0xF));
    }

    public void flush() throws IOException
    {
        myOut.flush();
    }

    public void close() throws IOException
    {
        myOut.flush();
        myOut.close();
    }
}
