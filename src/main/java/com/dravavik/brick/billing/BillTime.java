/*
 * Fixed set of three points within a bill cycle, each a shared constant identified by its display
 * text; getByName maps stored text back to its constant, and getAvailableTypes lists the texts.
 */
package com.dravavik.brick.billing;

import java.io.Serializable;
import java.util.Vector;

public class BillTime implements Serializable {

    public final static String BILL_START  = "Start of Cycle";
    public final static String BILL_MIDDLE = "Middle of Cycle";
    public final static String BILL_END    = "End of Cycle";

    public final static BillTime START  = new BillTime(BILL_START);
    public final static BillTime MIDDLE = new BillTime(BILL_MIDDLE);
    public final static BillTime END    = new BillTime(BILL_END);

    private String myTime;
    private static Vector ourAvailable = new Vector(3);

    static 
    {
        ourAvailable.add(BILL_START);
        ourAvailable.add(BILL_MIDDLE);
        ourAvailable.add(BILL_END);
    }
    
    private BillTime(String billTime) 
    {
        myTime = billTime;
    }
 
    public static BillTime getByName(String tm) {
        if ( tm.equals(BILL_START) )
            return START;
        else
        if ( tm.equals(BILL_MIDDLE) )
            return MIDDLE;
        else
        if ( tm.equals(BILL_END) )
            return END;
        else
            return null;
    }
    
    public String toString() {
        return myTime;
    }
    
    /**
     * Overloads equals to compare display text, so a deserialized copy still matches its constant
     * although it is a different object.
     */
    public boolean equals(BillTime tm) {
        return myTime.equals(tm.toString());
    }

    /**
     * Holds the three name strings, not BillTime objects.
     */
    public static Vector getAvailableTypes() {
        return ourAvailable;
    }

}
