package com.dravavik.util.auxil;

import java.io.Serializable;

/**
 * A length with its unit. Unit codes: 0 inches, 1 feet, 2 miles, 3 centimetres, 4 metres,
 * 5 kilometres.
 */
public class Distance implements Serializable
{
    /** Metres per unit, by unit code. */
    private static final double[] METRES = {0.0254, 0.3048, 1609.344, 0.01, 1.0, 1000.0};

    private double myValue;
    private int myUnits;

    public Distance(double value, int units)
    {
        if (units < 0 || units >= METRES.length) {
            throw new IllegalArgumentException("unknown distance unit " + units);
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
     * @return this length in the given unit
     */
    public double convert(int units)
    {
        return myValue * METRES[myUnits] / METRES[units];
    }

    public Distance scale(double factor)
    {
        return new Distance(myValue * factor, myUnits);
    }

    public boolean lessThan(Distance d)
    {
        return convert(4) < d.convert(4);
    }

    public static Distance max(Distance a, Distance b)
    {
        return a.lessThan(b) ? b : a;
    }

    public String toString()
    {
        return myValue + " " + new String[] {"in", "ft", "mi", "cm", "m", "km"}[myUnits];
    }
}
