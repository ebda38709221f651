/*
 * Describes the VeriSign vendor as two fixed instances, one test and one live, built when the
 * class loads along with shared lists of the card types and payment methods it offers. The private
 * constructor makes getInstance the only way to obtain an instance.
 */
package com.dravavik.brick.payment;

import com.dravavik.util.commerce.CcType;
import com.dravavik.util.commerce.PmtMethod;

import java.io.Serializable;
import java.util.Vector;

/**
 *  VeriSignPmt.java
 *
 */

public class VeriSignPmt extends PmtVendor implements Serializable {


    // private static member data
    private static Vector             ourAvailableCCs;
    private static Vector             ourAvailableMethods;
    private static VeriSignPmt        ourTestInstance;
    private static VeriSignPmt        ourLiveInstance;


    // static initializer
    static {
        ourAvailableCCs = new Vector();
        ourAvailableCCs.add(CcType.VISA);
        ourAvailableCCs.add(CcType.MC);
        ourAvailableCCs.add(CcType.AMEX);
        ourAvailableCCs.add(CcType.DISCOVER);
        ourAvailableCCs.add(CcType.DINERS);
        ourAvailableCCs.add(CcType.JCB);

        ourAvailableMethods = new Vector();
        ourAvailableMethods.add(PmtMethod.CC);
        ourAvailableMethods.add(PmtMethod.ECHECK);
        ourAvailableMethods.add(PmtMethod.ACH);

        // Built after the lists are filled; both instances return the same two lists.
        ourTestInstance = new VeriSignPmt('T');
        ourLiveInstance = new VeriSignPmt('L');
    }


    // constructor
    private VeriSignPmt(char vis) {

        myName = new String(PMT_VERISIGN);
        
        // Only 'T' selects the test host; any other character gets the live host.
        if (vis == 'T') {
            myHost = new String("test-payflow.verisign.com");
        } else {
            myHost = new String("payflow.verisign.com");
        }

        myPort = new String("443");
        myTimeout = 100;
    }


    // accessor methods
    @Override
    public Vector availableCCs() {
        
        return ourAvailableCCs;
    }

    @Override
    public Vector availablePmtMethods() {
        
        return ourAvailableMethods;
    }



    // static method
    public static VeriSignPmt getInstance(char vis) {
        
        // Only 'L' returns the live instance; every other value, such as 'T' or 'D', returns the
        // test one.
        if (vis == 'L') {
            return ourLiveInstance;
        } else {
            return ourTestInstance;
        }
    }

}
