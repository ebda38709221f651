package com.dravavik.util.auxil;

import com.dravavik.mortar.CxtKeyValueDriver;
import com.dravavik.mortar.Driver;
import com.dravavik.util.log.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;

/**
 * What the library needs to know about where it runs: the visibility (T test, D development,
 * L live), the database and the servers, as set in the environment file.
 * <p>
 * A server is named by a key such as <i>geo.driver</i>, whose value is the driver's class;
 * <i>geo.host</i> and <i>geo.port</i> say where the server listens.
 */
public class Context implements Serializable
{
    /** The environment file that getDefaultContext() reads. */
    public static final String ENVIRONMENT_FILE = "/opt/inow/etc/environment.xml";

    private static Context theDefault = null;

    private Properties myProps;
    private ID mySessionId = new ID(ID.Type.USER);
    private ID myRequestId = new ID(ID.Type.USER);

    private Context(Environment env)
    {
        myProps = env.getProperties();
    }

    /**
     * Returns the default context, made from the given environment on the first call.
     */
    public static synchronized Context getDefaultContext(Environment env)
    {
        if (theDefault == null) {
            theDefault = new Context(env);
        }
        return theDefault;
    }

    /**
     * Returns the default context, made from the environment file on the first call.
     */
    public static synchronized Context getDefaultContext()
    {
        if (theDefault == null) {
            Environment env = new Environment();
            try {
                env.load(new FileInputStream(ENVIRONMENT_FILE));
            }
            catch (IOException e) {
                Log.out.warn("Can't read " + ENVIRONMENT_FILE, e);
            }
            theDefault = new Context(env);
        }
        return theDefault;
    }

    public Properties contextProperties()
    {
        return myProps;
    }

    public String getVisibility()
    {
        return myProps.getProperty("visibility");
    }

    public String getAppName()
    {
        return myProps.getProperty("app.name");
    }

    public String getClientName()
    {
        return myProps.getProperty("client.name");
    }

    public String getToolName()
    {
        return myProps.getProperty("tool.name");
    }

    public ID getSessionId()
    {
        return mySessionId;
    }

    public ID getRequestId()
    {
        return myRequestId;
    }

    /**
     * Creates the driver that the setting <i>name</i> names. A driver that is itself a server
     * connection is pointed at the server; any other driver is handed a new connection of the
     * type its getConnection() returns.
     * @param name the setting, such as "geo.driver"
     */
    public Driver getDriver(String name) throws ConnectionException
    {
        String cls = myProps.getProperty(name);
        if (cls == null) {
            throw new ConnectionException("no driver is set for '" + name + "'");
        }
        String server = name.substring(0, name.lastIndexOf('.') + 1);
        try {
            Driver driver = (Driver)Class.forName(cls.trim()).getDeclaredConstructor().newInstance();
            if (driver instanceof CxtKeyValueDriver) {
                connect((CxtKeyValueDriver)driver, server);
                return driver;
            }
            Class type = driver.getClass().getMethod("getConnection").getReturnType();
            CxtKeyValueDriver conn = (CxtKeyValueDriver)type.getDeclaredConstructor().newInstance();
            connect(conn, server);
            driver.getClass().getMethod("setConnection", Driver.class).invoke(driver, conn);
            return driver;
        }
        catch (ReflectiveOperationException | ClassCastException | IllegalArgumentException e) {
            throw new ConnectionException("cannot create the driver for '" + name + "': " + e);
        }
    }

    private void connect(CxtKeyValueDriver conn, String server)
    {
        conn.setHost(myProps.getProperty(server + "host", "127.0.0.1"));
        conn.setPort(myProps.getProperty(server + "port", "0"));
    }
}
