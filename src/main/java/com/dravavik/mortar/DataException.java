package com.dravavik.mortar;

/**
 * The server answered, but with an error code instead of data.
 */
public class DataException extends MortarException
{
    private int myCode;

    public DataException(String msg, int code)
    {
        super(msg);
        myCode = code;
    }

    public int getCode()
    {
        return myCode;
    }
}
