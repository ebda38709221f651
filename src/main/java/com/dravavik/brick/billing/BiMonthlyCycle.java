package com.dravavik.brick.billing;

import java.io.Serializable;
import java.util.Calendar;

public class BiMonthlyCycle extends BillCycle implements Serializable {

    public BiMonthlyCycle() {
        super(CYCLE_BIMONTH, BillTime.START);
    }

    public BiMonthlyCycle(BillTime bt) {
        super(CYCLE_BIMONTH, bt);
    }
    
    /**
     * Changes the passed calendar in place and returns the same object. It moves 15 days ahead,
     * then snaps to a fixed day for the half-month reached.
     */
    public Calendar findNextDay(Calendar cal) {
        cal.add(Calendar.DAY_OF_YEAR, 15);
        int day = cal.get(Calendar.DATE);

        // START snaps to the 1st or 16th, MIDDLE to the 8th or 22nd, and any other time to the
        // 15th or the month's last day. From the 16th of a 31-day month START reaches the 31st,
        // whose next start is the 1st of the next month.
        if ( myBillTime.equals(BillTime.START) ) {
            if ( day <= 15 )
                cal.set(Calendar.DATE, 1);
            else if ( day == 31 )
                cal.add(Calendar.DATE, 1);
            else
                cal.set(Calendar.DATE, 16);
        } else if ( myBillTime.equals(BillTime.MIDDLE) ) {
            if ( day <= 15 )
                cal.set(Calendar.DATE, 8);
            else
                cal.set(Calendar.DATE, 22);
        } else {
            if ( day <= 15 )
                cal.set(Calendar.DATE, 15);
            else
                cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
        }
        return cal;
    }
    
}
