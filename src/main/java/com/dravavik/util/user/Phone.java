package com.dravavik.util.user;

import java.io.Serializable;

/**
 * A telephone number as it was written.
 */
public class Phone implements Serializable
{
    private String myNumber;

    public Phone(String number)
    {
        myNumber = number;
    }

    public String getNumber()
    {
        return myNumber;
    }

    /**
     * @return the digits of the number only
     */
    public String getClean()
    {
        return myNumber.replaceAll("[^0-9]", "");
    }

    public String toString()
    {
        return myNumber;
    }
}
