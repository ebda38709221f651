package com.dravavik.brick.route;

import java.io.Serializable;

/**
 * A class representing a route request.  This has two
 * RoutePoints for origin and destination as well as RoutePreferences.
 */
public class RouteRequest implements Serializable
{
    /** RoutePoint for the start of the trip. */
    private RoutePoint myOrigin;

    /** RoutePoint for the end of the trip. */
    private RoutePoint myDestination;

    /** Default country */
    private String country = "USA";

    /** Route preferences for the request. */
    private RoutePreferences myPrefs;


    /**
     ** Construct the route request with the origin, destination and preferences.
     **
     ** @param origin The <code>RoutePoint</code> from which we want to begin the route.
     ** @param dest   The <code>RoutePoint</code> where we want to finish the route.
     ** @param prefs  Preferences to copy for the request.
     **/
    public RouteRequest(RoutePoint origin, RoutePoint dest, 
			 RoutePreferences prefs)
    {
        // Origin and destination are held by reference, but prefs is copied. Changing the caller's
        // RoutePreferences afterwards therefore doesn't alter this request. A null prefs throws
        // NullPointerException.
        myOrigin = origin;
        myDestination = dest;
        myPrefs = new RoutePreferences(prefs);
    }

    /**
     ** Construct the route request with the origin, destination and preferences.  Allows the user to
     ** set the country.
     **
     ** @param origin The <code>RoutePoint</code> from which we want to begin the route.
     ** @param dest   The <code>RoutePoint</code> where we want to finish the route.
     ** @param prefs  Preferences to copy for the request.
     ** @param country Name of the country
     **/
    public RouteRequest(RoutePoint origin, RoutePoint dest, 
			 RoutePreferences prefs, String country)
    {
        myOrigin = origin;
        myDestination = dest;
        myPrefs = new RoutePreferences(prefs);
	// This replaces the "USA" default, and a null country is stored as given.
	this.country = country;
    }

    /**
     ** Get the <code>RoutePoint</code> instance for the trip origin.
     **
     ** @return <code>RoutePoint</code> instance holding the route origin.
     **/
    RoutePoint getOrigin()
    {
        return myOrigin;
    }

    /**
     ** Get the <code>RoutePoint</code> instance for the trip destination.
     **
     ** @return <code>RoutePoint</code> instance holding the route destination.
     **/
    RoutePoint getDestination()
    {
        return myDestination;
    }


    /**
     * Gets the route request preferences.  
     *
     * @return The preferences associated with the route request.  
     */
    public RoutePreferences getRoutePrefs()
    {
        // This returns the internal copy, so setters called on the result change this request.
        return myPrefs;
    }

    /**
     * @return country Default is "USA"
     */
    public final String getCountry(){
	return country;
    }

    /**
     * @param country Default is "USA"
     */
    public final void setCountry(String country){
	this.country = country;
    }
}
