/*
 * Models a billing recurrence by its name and by a point within the cycle, with factories that
 * turn a stored name or an int code into a new subclass instance. Each subclass computes the
 * following bill day in findNextDay, which callers such as BillableFeature step repeatedly to
 * count billings. A static list holds one default instance of each of the six cycles.
 */
package com.dravavik.brick.billing;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Vector;

public abstract class BillCycle implements Serializable {
    /**
     * Int codes read by getInstance(int), 0 for once through 5 for yearly; any other code yields
     * null.
     */
    public final static int ONCE = 0;
    public final static int WEEK = 1;
    public final static int BIMONTH = 2;
    public final static int MONTH = 3;
    public final static int QUARTER = 4;
    public final static int YEAR = 5;
    /**
     * Display names matched exactly and case-sensitively by getInstance(String) and compared by
     * equals.
     */
    public final static String CYCLE_ONCE = "Once";
    public final static String CYCLE_WEEK = "Weekly";
    public final static String CYCLE_BIMONTH = "Bi Monthly";
    public final static String CYCLE_MONTH = "Monthly";
    public final static String CYCLE_QUARTER = "Quarterly";
    public final static String CYCLE_YEAR = "Yearly";
    protected String myCycleName;
    protected BillTime myBillTime;    
    /**
     * getAvailableCycles returns this same Vector, so any change a caller makes to it is seen by
     * every other caller.
     */
    private static Vector ourAvailable = new Vector(6);

    
    static {
        ourAvailable.add(new YearlyCycle());
        ourAvailable.add(new QuarterlyCycle());
        ourAvailable.add(new MonthlyCycle());
        ourAvailable.add(new BiMonthlyCycle());
        ourAvailable.add(new WeeklyCycle());
        ourAvailable.add(new OneTimeCycle());
    }
 
    
    protected BillCycle(String name, BillTime bt) {
        myCycleName = name;
        myBillTime = bt;
    }

    
    /**
     * Each call builds a new instance, so setting the bill time on one cycle never affects
     * another; an unknown name gives null, and a null name throws NullPointerException.
     */
    public static BillCycle getInstance(String name) {
        if ( name.equals(CYCLE_YEAR) )
            return new YearlyCycle();
        else
        if ( name.equals(CYCLE_QUARTER) )
            return new QuarterlyCycle();
        else
        if ( name.equals(CYCLE_MONTH) )
            return new MonthlyCycle();
        else
        if ( name.equals(CYCLE_BIMONTH) )
            return new BiMonthlyCycle();
        else
        if ( name.equals(CYCLE_WEEK) )
            return new WeeklyCycle();
        else
        if ( name.equals(CYCLE_ONCE) )
            return new OneTimeCycle();
        else
            return null;
    }

    public static BillCycle getInstance(int type) {

        switch ( type ) {
        case ONCE:
            return new OneTimeCycle();
        case WEEK:
            return new WeeklyCycle();
        case BIMONTH:
            return new BiMonthlyCycle();
        case MONTH:
            return new MonthlyCycle();
        case QUARTER:
            return new QuarterlyCycle();
        case YEAR:
            return new YearlyCycle();
        default:
            return null;
        }
    }

    public String getName() {
        return myCycleName;
    }
    
    public BillTime getBillTime() {
        return myBillTime;
    }

    public void setBillTime(BillTime bt) {
        myBillTime = bt;
    }
    
    public abstract Calendar findNextDay(Calendar cal);

    public String toString() {
        return myCycleName;
    }

    /**
     * Overloads rather than overrides Object.equals, so code calling equals(Object) still compares
     * identity; here two cycles match when their names match, whatever their bill times.
     */
    public boolean equals(BillCycle cycle) {
        return myCycleName.equals(cycle.toString());
    }
    
    public static Vector getAvailableCycles() {
        return ourAvailable;
    }
}
