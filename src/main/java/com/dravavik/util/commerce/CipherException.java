package com.dravavik.util.commerce;

/**
 * A string could not be encrypted.
 */
public class CipherException extends Exception
{
    public CipherException(String msg)
    {
        super(msg);
    }
}
