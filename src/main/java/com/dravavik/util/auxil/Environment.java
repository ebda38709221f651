package com.dravavik.util.auxil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * The settings of an installation, read from a java.util.Properties XML file such as
 * /opt/inow/etc/environment.xml.
 */
public class Environment implements Serializable
{
    private Properties myProps = new Properties();

    public void load(InputStream in) throws IOException
    {
        try {
            myProps.loadFromXML(in);
        }
        finally {
            in.close();
        }
    }

    public Properties getProperties()
    {
        return myProps;
    }
}
