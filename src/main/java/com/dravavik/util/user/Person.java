/*
 * Holds a name plus at most one postal address per PostalAddressType and one e-mail address per
 * InternetAddressType, each in its own Hashtable keyed by the enum constant.
 */
package com.dravavik.util.user;

import java.io.Serializable;
import java.util.Hashtable;

import javax.mail.internet.InternetAddress;

/**
 * A person with postal and e-mail addresses by kind.
 */
public class Person implements Serializable
{
    private String myName;
    private Hashtable myPostalAddresses = new Hashtable();
    private Hashtable myInternetAddresses = new Hashtable();

    public Person(String name)
    {
        myName = name;
    }

    public String getName()
    {
        return myName;
    }

    public void setPostalAddress(PostalAddressType type, PostalAddress addr)
    {
        // Hashtable throws NullPointerException on a null key or value, so neither may be null; a
        // second address of the same type replaces the first.
        myPostalAddresses.put(type, addr);
    }

    public PostalAddress getPostalAddress(PostalAddressType type)
    {
        return (PostalAddress)myPostalAddresses.get(type);
    }

    public void setInternetAddress(InternetAddressType type, InternetAddress addr)
    {
        myInternetAddresses.put(type, addr);
    }

    public InternetAddress getInternetAddress(InternetAddressType type)
    {
        return (InternetAddress)myInternetAddresses.get(type);
    }
}
