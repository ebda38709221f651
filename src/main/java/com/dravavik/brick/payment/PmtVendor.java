/*
 * Base type for payment vendors: each subclass sets name, host, port and timeout in its
 * constructor and supplies the card types and payment methods it supports. A static list, shared
 * by the whole class, holds the vendor names.
 */
package com.dravavik.brick.payment;

import java.io.Serializable;
import java.util.Vector;

/**
 *  PmtVendor.java
 *
 */


public abstract class PmtVendor implements Serializable {

    // public static member data
    public static final String        PMT_VERISIGN               = "VeriSign";
    public static final String        PMT_EXACT                  = "Exact";

    // protected member data
    protected String                  myName;
    protected String                  myHost;
    protected String                  myPort;
    protected int                     myTimeout;

    // private data members
    private static Vector             ourAvailableVendors        = new Vector();



    // static initializer
    static {
        // Filled once, when the class loads, with the two vendor name constants.
        PmtVendor.ourAvailableVendors.add(PmtVendor.PMT_VERISIGN);
        PmtVendor.ourAvailableVendors.add(PmtVendor.PMT_EXACT);
    }


    // accessor methods
    public abstract Vector availableCCs();
    public abstract Vector availablePmtMethods();

    public String getName() {
        
        return myName;
    }

    public String getHost() {
        
        return myHost;
    }

    public String getPort() {
        
        return myPort;
    }

    public int getTimeout() {
        
        return myTimeout;
    }


    /**
     * Returns the shared list itself rather than a copy, so a change made by one caller is seen by
     * every later caller.
     */
    public static Vector availableVendors() {
        
        return PmtVendor.ourAvailableVendors;
    }

}
