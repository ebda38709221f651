package com.dravavik.util.auxil;

import java.io.Serializable;

/**
 * A point on the earth in degrees of latitude and longitude (WGS84).
 */
public class Coordinate implements Serializable
{
    /** Mean radius of the earth in miles. */
    private static final double EARTH_RADIUS = 3958.7613;

    /** Miles per degree along a meridian. */
    private static final double MILES_PER_DEGREE = Math.PI * EARTH_RADIUS / 180;

    private double myLat;
    private double myLon;

    public Coordinate(double lat, double lon)
    {
        myLat = lat;
        myLon = lon;
    }

    public double getLat()
    {
        return myLat;
    }

    public double getLon()
    {
        return myLon;
    }

    /**
     * @return the great-circle distance between two points, in miles
     */
    public static Distance distance(Coordinate a, Coordinate b)
    {
        double dLat = Math.toRadians(b.myLat - a.myLat);
        double dLon = Math.toRadians(b.myLon - a.myLon);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.myLat))
            * Math.cos(Math.toRadians(b.myLat)) * Math.pow(Math.sin(dLon / 2), 2);
        return new Distance(2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h))), 2);
    }

    /**
     * @return the degrees of latitude that span the distance
     */
    public static double distanceLatitude(Distance d)
    {
        return d.convert(2) / MILES_PER_DEGREE;
    }

    /**
     * @return the degrees of longitude that span the distance at the given latitude
     */
    public static double distanceLongitude(Distance d, double lat)
    {
        return d.convert(2) / (MILES_PER_DEGREE * Math.cos(Math.toRadians(lat)));
    }

    public static Distance latitudeDistance(double degrees)
    {
        return new Distance(degrees * MILES_PER_DEGREE, 2);
    }

    public static Distance longitudeDistance(double degrees, double lat)
    {
        return new Distance(degrees * MILES_PER_DEGREE * Math.cos(Math.toRadians(lat)), 2);
    }

    public boolean equals(Object o)
    {
        return o instanceof Coordinate && ((Coordinate)o).myLat == myLat
            && ((Coordinate)o).myLon == myLon;
    }

    public int hashCode()
    {
        return Double.hashCode(myLat) * 31 + Double.hashCode(myLon);
    }

    public String toString()
    {
        return myLat + "," + myLon;
    }
}
