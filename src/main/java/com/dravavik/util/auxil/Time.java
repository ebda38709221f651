package com.dravavik.util.auxil;

import java.io.Serializable;

/**
 * A span of time with its unit. Unit codes: 0 seconds, 1 minutes, 2 hours.
 */
public class Time implements Serializable
{
    /** Seconds per unit, by unit code. */
    private static final double[] SECONDS = {1.0, 60.0, 3600.0};

    private double myValue;
    private int myUnits;

    public Time(double value, int units)
    {
        if (units < 0 || units >= SECONDS.length) {
            throw new IllegalArgumentException("unknown time unit " + units);
        }
        myValue = value;
        myUnits = units;
    }

    public double getValue()
    {
        return myValue;
    }

    public int getPreferredUnits()
    {
        return myUnits;
    }

    /**
     * @return this span in the given unit
     */
    public double convert(int units)
    {
        return myValue * SECONDS[myUnits] / SECONDS[units];
    }

    public String toString()
    {
        return myValue + " " + new String[] {"s", "min", "h"}[myUnits];
    }
}
