package com.dravavik.brick.route;

import com.dravavik.util.auxil.Coordinate;
import com.dravavik.util.log.Logger;

import java.awt.Polygon;
import java.io.Serializable;
import java.util.Locale;

/**
 * This class represents a single point on the map.
 */
public class RoutePoint implements Serializable
{
    public static final String UNKNOWN_COUNTRY = "XX";
    private Coordinate myLatLon;
	private String myCountry;

	/**
	 * RoutePoint constructor.
	 * @param latlon coordinate corresponding to the latitude and longitude of this point
	 * @param loc the Locale whose country is used as the country of this RoutePoint.
	 */
    public RoutePoint(Coordinate latlon, Locale loc)
    {
        myLatLon = latlon;
		// Locale.getCountry returns "" when the locale has no country, so the country here may be
		// empty.
		myCountry = loc.getCountry();
    }

	/**
	 * RoutePoint constructor.
	 * @param latlon coordinate corresponding to the latitude and longitude of this point
	 * This will result in the country being unspecified.
	 */
    public RoutePoint(Coordinate latlon)
    {
        myLatLon = latlon;
		// "XX" marks a point whose country is unspecified.
		myCountry = RoutePoint.UNKNOWN_COUNTRY;
    }

    /** Returns the latitude associated with this leg of the Route.
     */
    public double getLat()
    {
	return myLatLon.getLat();
    }

    /** Returns the longitude associated with this leg of the Route.
     */
    public double getLon()
    {
	return myLatLon.getLon();
    }

	/**
	 * Returns the country code for this location.
	 *
	 * @return the country code for this location
	 */
	 public String getCountry()
	 {
	 	return myCountry;
	 }

    /**
     * Boxes are tested in order US, Canada, Australia, and the first match wins. Bounds are
     * inclusive. Overlaps go to the earlier set: lat 45, lon -75 lies in both a US box and a
     * Canada box and is reported as "US". A point outside every box gets the default locale's
     * country.
     */
    private String inferCountry(Coordinate latlon)
    {
        Polygon usa1 = new Polygon();
        Polygon usa2 = new Polygon();
        Polygon usa3 = new Polygon();
        Polygon canada1 = new Polygon();
        Polygon canada2 = new Polygon();

        // Rough lat/lon boxes for the US (incl. Hawaii and Alaska),
        // Canada and Australia; otherwise the default locale's country
        double lat = latlon.getLat();
        double lon = latlon.getLon();

	String probableCountry = Locale.getDefault().getCountry();

        if ((lat >= 30.0 && lat <= 48.0 && lon <= -105.0 && lon >= -125.0)
		|| (lat >= 25.0 && lat <= 48.0 && lon <= -90.0  && lon >= -105.0)
		|| (lat >= 30.0 && lat <= 43.0 && lon <= -83.0 && lon >= -90.0)
		|| (lat >= 25.0 && lat <= 48.0 && lon <= -65.0 && lon >= -83.0)
		// hawaii and alaska
		|| (lat >= 18.0 && lat <= 23.0 && lon <= -150.0 && lon >= -165.0)
		|| (lat >= 51.0 && lat <= 58.0 && lon <= -152.0 && lon >= -180.0)
		|| (lat >= 58.0 && lat <= 80.0 && lon <= -141.0 && lon >= -152.0)
		|| (lat >= 54.0 && lat <= 60.0 && lon <= -130.0 && lon >= -141.0) )
        {
            Logger logger = new Logger(RoutePreferences.ROUTE_CHANNEL);
            logger.debug(" lat = " + lat + ", and lon = " + lon + " matched first set ");
            probableCountry = "US";
        }
        else if ( (lat >= 60.0 && lat <= 90.0 && lon <= -50.0 && lon >= -141.0)
               || (lat >= 55.0 && lat <= 90.0 && lon <= -50.0 && lon >= -130.0)
               || (lat >= 48.0 && lat <= 55.0 && lon <= -50.0 && lon >= -135.0)
               || (lat >= 43.0 && lat <= 48.0 && lon <= -70.0 && lon >= -85.0))

        {
            Logger logger = new Logger(RoutePreferences.ROUTE_CHANNEL);
            logger.debug(" lat = " + lat + ", and lon = " + lon + " matched second set ");
            probableCountry = "CA";

        }
        else if ((lat >= -40.0 && lat <= -10.0 && lon <= 155.0 && lon >= 112.0 ) )
        {
            Logger logger = new Logger(RoutePreferences.ROUTE_CHANNEL);
            logger.debug(" lat = " + lat + ", and lon = " + lon + " matched third set ");
            probableCountry = "AU";
        }

        Logger logger = new Logger(RoutePreferences.ROUTE_CHANNEL);
        logger.debug("I think lat = " + lat + ", and lon = " + lon 
                + " is in " + probableCountry );
        return probableCountry;
    }

    public Coordinate getCoordinate()
    {
        return myLatLon;
    }

    public String toString()
    {
        return " lat : " + myLatLon.getLat() + ", lon = " + myLatLon.getLon() + ", country = " + myCountry ;
    }


}
