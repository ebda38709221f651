/*
 * Wraps a java.util.logging logger found by channel name. debug, info, warn and error map to FINE,
 * INFO, WARNING and SEVERE; fatal also logs at SEVERE but puts "FATAL " before the message.
 */
package com.dravavik.util.log;

import java.util.logging.Level;

/**
 * A named log channel, written through java.util.logging.
 */
public class Logger
{
    private java.util.logging.Logger myLog;

    /**
     * @param channel a channel name, a class, or an object whose class names the channel
     */
    public Logger(Object channel)
    {
        String name;
        // A null channel fails both the String and the Class test and throws NullPointerException
        // at channel.getClass().
        if (channel instanceof String) {
            name = (String)channel;
        }
        else if (channel instanceof Class) {
            name = ((Class)channel).getName();
        }
        else {
            name = channel.getClass().getName();
        }
        // java.util.logging returns one shared logger per name, so Loggers made with the same
        // channel write through the same handlers and level.
        myLog = java.util.logging.Logger.getLogger(name);
    }

    public void debug(String msg)
    {
        myLog.log(Level.FINE, msg);
    }

    public void info(String msg)
    {
        myLog.log(Level.INFO, msg);
    }

    public void warn(String msg)
    {
        myLog.log(Level.WARNING, msg);
    }

    public void warn(String msg, Throwable t)
    {
        myLog.log(Level.WARNING, msg, t);
    }

    public void error(String msg)
    {
        myLog.log(Level.SEVERE, msg);
    }

    public void error(String msg, Throwable t)
    {
        myLog.log(Level.SEVERE, msg, t);
    }

    public void fatal(String msg)
    {
        myLog.log(Level.SEVERE, "FATAL " + msg);
    }

    public void fatal(String msg, Throwable t)
    {
        myLog.log(Level.SEVERE, "FATAL " + msg, t);
    }
}
