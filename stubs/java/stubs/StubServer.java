package stubs;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for brick's servers (geo, map, route, prox, tax, pmt, ship, fax, scheduler,
 * catalog), which cannot be had. One process listens on 127.0.0.1, one port a service, at the
 * ports the settings give (x.port). The handler of service x is the class stubs.XHandler.
 * A request and its reply are java.util.Properties texts; the client ends its request by
 * shutting down its output, the server answers and closes.
 * <p>
 * Run: java stubs.StubServer [settings file, default /opt/inow/etc/environment.xml]
 */
public class StubServer
{
    /**
     * Makes the handler of a service, or returns null if there is none.
     */
    public static Handler handler(String service, Properties settings) throws Exception
    {
        String name = "stubs." + Character.toUpperCase(service.charAt(0)) + service.substring(1)
            + "Handler";
        try {
            return (Handler)Class.forName(name).getConstructor(Properties.class)
                .newInstance(settings);
        }
        catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Opens the installation's database (db.url), creating its tables if they are missing.
     */
    public static Connection database(Properties settings) throws SQLException
    {
        Connection conn = DriverManager.getConnection(settings.getProperty("db.url"),
            settings.getProperty("db.user", "sa"), settings.getProperty("db.password", ""));
        try (Statement stmt = conn.createStatement()) {
            stmt.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
        }
        return conn;
    }

    /**
     * Serves a handler on a port of 127.0.0.1 in a daemon thread.
     * @param port the port, or 0 for a free one
     * @return the port it listens on
     */
    public static int serve(Handler handler, int port) throws IOException
    {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> answer(handler, s)).start();
                }
                catch (IOException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    private static void answer(Handler handler, Socket s)
    {
        try (Socket sock = s) {
            Properties in = new Properties();
            in.load(sock.getInputStream());
            Properties out = new Properties();
            Map reply = handler.answer(in);
            for (Object k : reply.keySet()) {
                if (reply.get(k) != null) {
                    out.setProperty(k.toString(), reply.get(k).toString());
                }
            }
            out.store(sock.getOutputStream(), null);
        }
        catch (Exception e) {
            System.err.println(handler.getClass().getSimpleName() + ": " + e);
        }
    }

    public static void main(String[] args) throws Exception
    {
        Properties settings = new Properties();
        settings.loadFromXML(new FileInputStream(args.length > 0 ? args[0]
                                                 : "/opt/inow/etc/environment.xml"));
        for (String key : settings.stringPropertyNames()) {
            if (key.endsWith(".port")) {
                String service = key.substring(0, key.length() - 5);
                Handler h = handler(service, settings);
                if (h != null) {
                    int port = serve(h, Integer.parseInt(settings.getProperty(key).trim()));
                    System.out.println(service + " on 127.0.0.1:" + port);
                }
            }
        }
        Thread.currentThread().join();
    }
}
