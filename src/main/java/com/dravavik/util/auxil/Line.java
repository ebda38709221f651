package com.dravavik.util.auxil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A line to draw on a map through a list of Coordinates, such as a route's points, with the
 * mapper's line type, colour and thickness in pixels.
 */
public class Line implements Serializable
{
    private ArrayList myCoordinates;
    private String myType;
    private String myColor;
    private int myThickness;

    /**
     * @param coordinates the Coordinates in drawing order
     * @param type the mapper's line type, e.g. "SOLID"
     * @param color the colour, e.g. "(255,0,0)"
     * @param thickness in pixels
     */
    public Line(List coordinates, String type, String color, int thickness)
    {
        myCoordinates = new ArrayList(coordinates);
        myType = type;
        myColor = color;
        myThickness = thickness;
    }

    public int getNumCoordinates()
    {
        return myCoordinates.size();
    }

    public ArrayList getCoordinates()
    {
        return myCoordinates;
    }

    public String getType()
    {
        return myType;
    }

    public String getColor()
    {
        return myColor;
    }

    public int getThickness()
    {
        return myThickness;
    }
}
