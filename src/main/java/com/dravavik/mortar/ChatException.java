package com.dravavik.mortar;

/**
 * The server could not be reached, or its reply could not be read.
 */
public class ChatException extends MortarException
{
    public ChatException(String msg)
    {
        super(msg);
    }
}
