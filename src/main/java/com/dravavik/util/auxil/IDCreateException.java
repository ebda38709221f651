package com.dravavik.util.auxil;

/**
 * A new id could not be made.
 */
public class IDCreateException extends RuntimeException
{
    public IDCreateException(String msg)
    {
        super(msg);
    }
}
