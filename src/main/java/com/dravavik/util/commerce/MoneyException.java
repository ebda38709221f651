package com.dravavik.util.commerce;

/**
 * An amount of money cannot be given in the currency asked for.
 */
public class MoneyException extends Exception
{
    public MoneyException(String msg)
    {
        super(msg);
    }
}
