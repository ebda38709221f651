/*
 * Pairs a time value with a unit code and rejects codes outside 0 to 2 when built; it does no
 * conversion between units.
 */
package com.dravavik.util.auxil;

import java.io.Serializable;

/**
 * A span of time with its unit. Unit codes: 0 seconds, 1 minutes, 2 hours.
 */
public class Time implements Serializable
{
    private static final String[] UNITS = {"s", "min", "h"};

    private double myValue;
    private int myUnits;

    public Time(double value, int units)
    {
        if (units < 0 || units >= UNITS.length) {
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

    public String toString()
    {
        // The unit code indexes UNITS, so new Time(1.5, 2) prints "1.5 h".
        return myValue + " " + UNITS[myUnits];
    }
}
