package com.dravavik.mortar;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * A TCP client of a key/value server. A request is a map of strings, written to the socket as
 * a java.util.Properties text; the server answers the same way and closes the connection.
 */
public class CxtKeyValueDriver implements Driver, Serializable
{
    private String myHost = "127.0.0.1";
    private int myPort;
    private int myTimeout = 30000;

    public void setHost(String host)
    {
        myHost = host;
    }

    public String getHost()
    {
        return myHost;
    }

    public void setPort(String port)
    {
        myPort = Integer.parseInt(port.trim());
    }

    public int getPort()
    {
        return myPort;
    }

    /**
     * @param ms how long to wait for the server, in milliseconds
     */
    public void setTimeout(int ms)
    {
        myTimeout = ms;
    }

    /**
     * Sends the request and returns the server's reply. Null keys and values are left out.
     * @param request the request keys and values
     * @param cxt the caller's context properties
     */
    public Map chat(Map request, Properties cxt) throws ChatException, DataException
    {
        Properties out = new Properties();
        for (Iterator it = request.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry)it.next();
            if (e.getKey() != null && e.getValue() != null) {
                out.setProperty(e.getKey().toString(), e.getValue().toString());
            }
        }
        Properties in = new Properties();
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(myHost, myPort), myTimeout);
            s.setSoTimeout(myTimeout);
            out.store(s.getOutputStream(), null);
            s.shutdownOutput();
            in.load(s.getInputStream());
        }
        catch (IOException e) {
            throw new ChatException("cannot chat with " + myHost + ":" + myPort + ": " + e);
        }
        catch (IllegalArgumentException e) {
            throw new DataException("unreadable reply from " + myHost + ":" + myPort + ": " + e, -1);
        }
        return new HashMap(in);
    }
}
