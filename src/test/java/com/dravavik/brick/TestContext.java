package com.dravavik.brick;

import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.Environment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.Properties;

import stubs.Handler;
import stubs.StubServer;

/**
 * The default context of the tests: the shipped settings (etc/environment.xml) with an
 * in-memory database and each stand-in server started in this JVM on a free port.
 */
public class TestContext
{
    private static Context theContext;

    public static synchronized Context get() throws Exception
    {
        if (theContext == null) {
            Environment env = new Environment();
            env.load(new FileInputStream("etc/environment.xml"));
            Properties p = env.getProperties();
            p.setProperty("db.url", "jdbc:h2:mem:brick;MODE=Oracle;DB_CLOSE_DELAY=-1");
            for (String key : p.stringPropertyNames()) {
                if (key.endsWith(".port")) {
                    Handler h = StubServer.handler(key.substring(0, key.length() - 5), p);
                    if (h != null) {
                        p.setProperty(key, String.valueOf(StubServer.serve(h, 0)));
                    }
                }
            }
            theContext = Context.getDefaultContext(env);
        }
        return theContext;
    }

    /**
     * Runs a console program without arguments and returns what it printed.
     */
    public static String console(Class program) throws Exception
    {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            program.getMethod("main", String[].class).invoke(null, (Object)new String[0]);
        }
        finally {
            System.setOut(old);
        }
        return buf.toString();
    }
}
