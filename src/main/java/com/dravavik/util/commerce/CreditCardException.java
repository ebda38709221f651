package com.dravavik.util.commerce;

/**
 * A card number or expiry date that cannot be right.
 */
public class CreditCardException extends Exception
{
    public CreditCardException(String msg)
    {
        super(msg);
    }
}
