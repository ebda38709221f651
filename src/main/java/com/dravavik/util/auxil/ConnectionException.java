package com.dravavik.util.auxil;

/**
 * A driver named in the settings could not be created or connected.
 */
public class ConnectionException extends Exception
{
    public ConnectionException(String msg)
    {
        super(msg);
    }
}
