package com.dravavik.util.auxil;

import java.io.Serializable;
import java.util.UUID;

/**
 * An identifier, compared by its text. New ids of a type are unique and start with the type's
 * prefix.
 */
public class ID implements Serializable
{
    /**
     * The kinds of object that get new ids.
     */
    public static class Type implements Serializable
    {
        public static final Type CART = new Type("CART");
        public static final Type ITEM = new Type("ITEM");
        public static final Type USER = new Type("USER");
        public static final Type REPORT = new Type("RPT");

        private String myPrefix;

        private Type(String prefix)
        {
            myPrefix = prefix;
        }

        public String toString()
        {
            return myPrefix;
        }
    }

    private String myId;

    public ID(String id)
    {
        myId = id;
    }

    public ID(Type type) throws IDCreateException
    {
        if (type == null) {
            throw new IDCreateException("no id type given");
        }
        myId = type + "-" + UUID.randomUUID();
    }

    public boolean equals(Object o)
    {
        return o instanceof ID && String.valueOf(myId).equals(String.valueOf(((ID)o).myId));
    }

    public int hashCode()
    {
        return String.valueOf(myId).hashCode();
    }

    public String toString()
    {
        return myId;
    }
}
