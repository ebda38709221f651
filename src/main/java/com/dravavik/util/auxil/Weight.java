package com.dravavik.util.auxil;

import java.io.Serializable;

/**
 * A weight with its unit. Unit codes: 0 pounds, 1 ounces, 2 kilograms, 3 grams.
 */
public class Weight implements Serializable
{
    /** Kilograms per unit, by unit code. */
    private static final double[] KILOGRAMS = {0.45359237, 0.028349523125, 1.0, 0.001};

    private double myValue;
    private int myUnits;

    public Weight(double value, int units)
    {
        if (units < 0 || units >= KILOGRAMS.length) {
            throw new IllegalArgumentException("unknown weight unit " + units);
        }
        myValue = value;
        myUnits = units;
    }

    /**
     * @return this weight in the given unit
     * @throws IllegalArgumentException for an unknown unit
     */
    public double getWeight(int units)
    {
        if (units < 0 || units >= KILOGRAMS.length) {
            throw new IllegalArgumentException("unknown weight unit " + units);
        }
        return myValue * KILOGRAMS[myUnits] / KILOGRAMS[units];
    }
}
