package com.dravavik.util.user;

/**
 * What an address is used for; the name is stored in ADDRESS.TYPE.
 */
public enum PostalAddressType
{
    BILLING("Billing"), SHIPPING("Shipping"), PHYSICAL("Physical");

    private String myName;

    PostalAddressType(String name)
    {
        myName = name;
    }

    public String toString()
    {
        return myName;
    }
}
