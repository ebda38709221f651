package com.dravavik.mortar;

/**
 * Parent of the exceptions a mortar driver raises while talking to a server.
 */
public class MortarException extends Exception
{
    public MortarException(String msg)
    {
        super(msg);
    }
}
