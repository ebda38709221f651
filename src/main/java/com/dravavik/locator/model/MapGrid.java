/*
 * Holds the four edges of a map's rectangle exactly as given and hands each back; nothing checks
 * that top lies above bottom or left lies west of right.
 */
package com.dravavik.locator.model;

import java.io.Serializable;

/**
 * The rectangle of the earth that a map shows, in degrees.
 */
public class MapGrid implements Serializable
{
    private double myTop;
    private double myLeft;
    private double myBottom;
    private double myRight;

    /**
     * Edges come clockwise from the top: top and bottom are latitudes, left and right are
     * longitudes.
     */
    public MapGrid(double top, double left, double bottom, double right)
    {
        myTop = top;
        myLeft = left;
        myBottom = bottom;
        myRight = right;
    }

    public double getTopLatitude()
    {
        return myTop;
    }

    public double getBottomLatitude()
    {
        return myBottom;
    }

    public double getLeftLongitude()
    {
        return myLeft;
    }

    public double getRightLongitude()
    {
        return myRight;
    }
}
