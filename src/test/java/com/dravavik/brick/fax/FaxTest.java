/*
 * Checks fax connections by pointing the "fax.outbox" property at a fresh temporary folder. The
 * tests expect each sent page to leave an .html file with the page and a .properties file of
 * request keys. sent reads those keys and deletes the .properties file, so each send must be
 * followed by one sent call. The first test checks the default and changed settings. The second
 * test feeds pages from a local HTTP server and from an in-memory URL handler.
 */
package com.dravavik.brick.fax;

import com.dravavik.brick.TestContext;
import com.dravavik.util.auxil.Context;
import com.dravavik.util.user.Phone;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class FaxTest
{
    /**
     * The property is set on the shared context, so every later connection writes here until
     * another test calls this again.
     */
    static File outbox(Context cxt) throws Exception
    {
        File dir = Files.createTempDirectory("outbox").toFile();
        cxt.contextProperties().setProperty("fax.outbox", dir.getPath());
        return dir;
    }

    /** @return the request keys the fax server kept for its only page */
    static Properties sent(File dir) throws Exception
    {
        // Exactly one key file must exist, so a send that writes none or two fails here. Only key
        // files are deleted; the .html pages stay.
        File[] f = dir.listFiles((d, n) -> n.endsWith(".properties"));
        assertEquals(1, f.length);
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(f[0])) {
            p.load(in);
        }
        for (int i = 0; i < f.length; i++) {
            f[i].delete();
        }
        return p;
    }

    @Test
    void aPageIsFaxedToTheNumberWithTheConnectionsSettings() throws Exception
    {
        Context cxt = TestContext.get();
        File dir = outbox(cxt);
        FaxConnection f = FaxDirector.getConnection();
        // A return of 0 means the send succeeded. The keys below are the connection's defaults:
        // sansserif, fixed size 18, GOOD 0 and no ROTATE.
        assertEquals(0, f.sendFax("http://shop.example", "<p>Spring sale</p>", new Phone("555-123-4567")));
        // The page file name starts with the digits of the number: "555-123-4567" gives
        // "5551234567-".
        File[] pages = dir.listFiles((d, n) -> n.startsWith("5551234567-") && n.endsWith(".html"));
        assertEquals(1, pages.length);
        assertEquals("<p>Spring sale</p>", new String(Files.readAllBytes(pages[0].toPath())));
        Properties p = sent(dir);
        assertEquals("555-123-4567", p.getProperty("FAX_NUMBER"));
        assertEquals("http://shop.example", p.getProperty("BASE_URL"));
        assertEquals("0", p.getProperty("GOOD"));
        assertEquals("sansserif", p.getProperty("PROP_FONT_NAME"));
        assertEquals("18", p.getProperty("FIXED_FONT_SIZE"));
        assertNull(p.getProperty("ROTATE"));

        // Landscape adds ROTATE=1. A null font name and a fixed size of 0 drop their keys entirely
        // rather than writing empty values.
        f.setLandscape(true);
        f.setGood(0.5f);
        f.setProportionalFontName(null);
        f.setFixedFontSize(0);
        f.setProportionalFontSize(12);
        // A null base URL leaves BASE_URL out of the keys.
        assertEquals(0, f.sendFax(null, "<p>x</p>", new Phone("5551234567")));
        p = sent(dir);
        assertEquals("1", p.getProperty("ROTATE"));
        assertEquals("0.5", p.getProperty("GOOD"));
        assertNull(p.getProperty("PROP_FONT_NAME"));
        assertNull(p.getProperty("FIXED_FONT_SIZE"));
        assertEquals("12", p.getProperty("PROP_FONT_SIZE"));
        assertNull(p.getProperty("BASE_URL"));
        // A number with no digits returns -2.
        assertEquals(-2, f.sendFax(null, "<p>x</p>", new Phone("none")));
    }

    @Test
    void aPageIsFetchedFromItsUrlAndSentWithItsSite() throws Exception
    {
        Context cxt = TestContext.get();
        File dir = outbox(cxt);
        // Port 0 lets the server take a free loopback port, which is read back below.
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/flyer.html", x -> {
            byte[] b = "<h1>Sale</h1>\n<p>lamps</p>".getBytes();
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        web.start();
        try {
            int port = web.getAddress().getPort();
            FaxConnection f = FaxDirector.getConnection(cxt);
            assertEquals(0, f.sendFax(new URL("http://127.0.0.1:" + port + "/flyer.html"),
                                      new Phone("5557654321")));
            // BASE_URL is the page URL's scheme, host and port, without its path.
            assertEquals("http://127.0.0.1:" + port, sent(dir).getProperty("BASE_URL"));
            File[] pages = dir.listFiles((d, n) -> n.endsWith(".html"));
            // The saved page gains a trailing newline the served body did not have.
            assertEquals("<h1>Sale</h1>\n<p>lamps</p>\n", new String(Files.readAllBytes(pages[0].toPath())));
            // No context matches /gone.html, so the server answers 404 and sendFax throws
            // FaxException.
            assertThrows(FaxException.class, () -> f.sendFax(new URL("http://127.0.0.1:" + port
                                                                     + "/gone.html"), new Phone("1")));

            boolean[] closed = {false};
            // An in-memory URL whose stream's close() sets a flag. This lets the test check that
            // sendFax closes the stream it reads.
            URL page = new URL(null, "mem://shop/flyer.html", new URLStreamHandler() {
                protected URLConnection openConnection(URL u) {
                    return new URLConnection(u) {
                        public void connect() {}
                        public InputStream getInputStream() {
                            return new ByteArrayInputStream("<p>x</p>".getBytes()) {
                                public void close() { closed[0] = true; }
                            };
                        }
                    };
                }
            });
            assertEquals(0, f.sendFax(page, new Phone("5557654321")));
            assertTrue(closed[0]);
        }
        finally {
            // Stops at once, with no delay for open exchanges.
            web.stop(0);
        }
    }
}
