package com.dravavik.brick.route;

import com.dravavik.util.log.Logger;

import java.io.Serializable;
import java.util.Locale;

/**
 *
 * This stores preferences that will govern calls to <code>RouteClient</code>
 * methods.
 *
 */
public class RoutePreferences implements Serializable
{
    /**
     * The detail, points and box groups reuse the values 0 to 2, so an int alone does not show
     * which group it belongs to. MAX_DETAIL equals SHORTEST_TIME (1), and MIN_DETAIL equals
     * SHORTEST_DISTANCE (2).
     */
    public static final int DEFAULT_DETAIL = 0;
    public static final int MAX_DETAIL = 1;
    public static final int MIN_DETAIL = 2;
    public static final int NO_POINTS = 0;
    public static final int TURN_POINTS = 1;
    public static final int ALL_POINTS = 2;
    public static final int NO_BOXES = 0;
    public static final int ENTIRE_ROUTE_BOXES = 1;
    public static final int SEGMENTS_ROUTE_BOXES = 2;
    public static String ROUTE_CHANNEL = "com.dravavik.brick.route";
    public static final int SHORTEST_TIME = 1;
    public static final int SHORTEST_DISTANCE = 2;
    private int myRouteType = SHORTEST_TIME;
    private String myLanguage = "en";
    /**
     * Distance and time units default to miles (2) and minutes (1).
     */
    private int myDistanceUnits = 2;
    private int myTimeUnits = 1;
    private int myBoundBoxDetail = ENTIRE_ROUTE_BOXES;
    private int myPointsDetail = TURN_POINTS;

    /**
     * Construct the default route preferences.
     */
    public RoutePreferences(){
	// These repeat the field initializers, so a no-arg instance has type SHORTEST_TIME, language
	// "en", turn points and one whole-route box.
	myPointsDetail = TURN_POINTS;
	myBoundBoxDetail = ENTIRE_ROUTE_BOXES;
    }

    /**
     * Set the default preferences based on the verbosity
     *
     * @param verbosity MAX_DETAIL for all points and segment boxes, MIN_DETAIL for no points and no boxes
     */
    public RoutePreferences(int verbosity) throws RouteException{
	// MAX_DETAIL (1) selects all points with per-segment boxes. A value of 2 (MIN_DETAIL) selects
	// no points and no boxes. Every other value, including DEFAULT_DETAIL (0), is logged and
	// rejected.
	if(verbosity == MAX_DETAIL){
	    myPointsDetail = ALL_POINTS;
	    myBoundBoxDetail = SEGMENTS_ROUTE_BOXES;
	}
	else if(verbosity == MIN_DETAIL){
	    myPointsDetail = NO_POINTS;
	    myBoundBoxDetail = NO_BOXES;
	}
	else{
	    Logger logger = new Logger(ROUTE_CHANNEL);
	    logger.error("ERROR constructing RoutePreferences: " + verbosity + " is an unknown type.");
	    throw new RouteException("ERROR constructing RoutePreferences: " + verbosity + " is an unknown type.");
	}
    }

    /**
     * Copy constructor.
     *
     * @param prefs Instance to copy
     */
    public RoutePreferences(RoutePreferences prefs){
	// A null prefs throws NullPointerException. All six fields are copied, so later setter calls
	// on either instance leave the other unchanged.
	myRouteType = prefs.getType();
	myLanguage = prefs.getLanguage();
	myDistanceUnits = prefs.getDistanceUnits();
	myTimeUnits = prefs.getTimeUnits();
	myBoundBoxDetail = prefs.getBoundBoxDetail();
	myPointsDetail = prefs.getPointsDetail();
    }

    /**
     * @param type shortest time or shortest distance
     */
    public void setType(int type){
	myRouteType = type;
    }

    /**
     * @return type shortest time or shortest distance
     */
    public int getType(){
	return myRouteType;
    }

    /**
     * @param loc Locale that you'd like the results in.  Defaults to English.
     */
    public void setLanguage(Locale loc){
	// Only the language code is kept and the country part of the Locale is dropped, so Locale.US
	// and Locale.UK both store "en". A null Locale throws NullPointerException.
	myLanguage = loc.getLanguage();
    }

    /**
     * @return loc Locale that you'd like the results in.  Defaults to English.
     */
    public String getLanguage(){
	return myLanguage;
    }

    /**
     * @param units Metric or imperial units.
     */
    public void setDistanceUnits(int units){
	myDistanceUnits = units;
    }

    /**
     * @return units Metric or imperial units.
     */
    public int getDistanceUnits(){
	return myDistanceUnits;
    }

    /**
     * @param units seconds, minutes, hours, and so forth.
     */
    public void setTimeUnits(int units){
	myTimeUnits = units;
    }

    /**
     * @return units seconds, minutes, hours, and so forth.
     */
    public int getTimeUnits(){
	return myTimeUnits;
    }

    /**
     * @param detail NO_BOXES, ENTIRE_ROUTE_BOXES, or SEGMENTS_ROUTE_BOXES.  Default is that only an entire route bounding box is returned 
     */
    public void setBoundBoxDetail(int detail){
	myBoundBoxDetail = detail;
    }

    /**
     * @return detail NO_BOXES, ENTIRE_ROUTE_BOXES, or SEGMENTS_ROUTE_BOXES.  Default is that only an entire route bounding box is returned.
     */
    public int getBoundBoxDetail(){
	return myBoundBoxDetail;
    }

    /**
     * @param detail NO_POINTS, TURN_POINTS, or ALL_POINTS 
     */
    public void setPointsDetail(int detail){
	myPointsDetail = detail;
    }

    /**
     * @return detail NO_POINTS, TURN_POINTS, or ALL_POINTS.  Default is that only the turn points are returned.
     */
    public int getPointsDetail(){
	return myPointsDetail;
    }

    /**
     * Print information about the route preference
     *
     * @return String representation of the internal state
     */
    public String toString(){
	String str = "";

	/* Route type */
	switch(myRouteType){

	// Values outside 0 to 2 add no text.
	case DEFAULT_DETAIL:
	    str += "Route type: default";
	    break;
	case SHORTEST_TIME:
	    str += "Route type: shortest time";
	    break;
	case SHORTEST_DISTANCE:
	    str += "Route type: shortest distance";
	    break;
	default:
	    break;
	}

	/* Language */
	str += "Language: " + myLanguage;

	/* Bounding box detail */
	switch(myBoundBoxDetail){
	case NO_BOXES:
	    str += "Box detail: no boxes";
	    break;
	case ENTIRE_ROUTE_BOXES:
	    str += "Box detail: entire route box";
	    break;
	case SEGMENTS_ROUTE_BOXES:
	    str += "Box detail: segments route boxes";
	    break;
	default:
	    break;
	}

	/* Points detail */
	switch(myPointsDetail){
	case NO_POINTS:
	    str += "Points detail: no points";
	    break;
	case TURN_POINTS:
	    str += "Points detail: turn points";
	    break;
	case ALL_POINTS:
	    str += "Points detail: all points";
	    break;

	default:
	    break;
	}

	return str;
    }
}
