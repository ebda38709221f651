package com.dravavik.brick.route;

import com.dravavik.util.auxil.Distance;
import com.dravavik.util.auxil.Time;
import com.dravavik.util.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 **
 ** A class for holding route segments, which can be compared to turn
 ** by turn directions.  This also includes route segment types, points and
 ** bounding boxes.
 **
 **/
public class RouteSegment implements Serializable
{
    /**
     * The text for the segment.  
     */
    private String myText;

    /** The name associated with the segment. */
    private String myName;

    /** The type for the street -- highway, minor road, street, etc. */
    private int myType;

    /** The distance for the segment (i.e., to add up all the hops) */
    private Distance myDistance;
    
    /** The time required to traverse the segment */
    private Time myTime;

    /** A bounding box that contains all of the maneuvers for this segment */
    private Box myBoundingBox;
    
    /** The <code>RoutePoint's</code> for turning */
    private ArrayList myRoutePoints;
    
    /** Unknown street type */
    public static final int STREET_TYPE_UNDEFINED  = -1;
    
    /** Major streets/highways */
    public static final int STREET_TYPE_MAJOR_HIGHWAY  = 0;

    /** Minor streets/streets */
    public static final int STREET_TYPE_MINOR_HIGHWAY   = 1;

    /** Local roads */
    public static final int STREET_TYPE_LOCAL_ROAD   = 2;
    
    /**
     ** Construct the route segment with the given text, name, type, distance, and time.
     **
     ** @param text   Text for the segment
     ** @param name   Name to associate with the segment
     ** @param type STREET_TYPE_UNDEFINED, STREET_TYPE_MAJOR_HIGHWAY, 
     ** STREET_TYPE_MINOR_HIGHWAY or STREET_TYPE_LOCAL_ROAD
     ** @param dist Distance associated with the segment
     ** @param time Time associated with the segment
     **/
    public RouteSegment(String text, String name, int type, Distance dist, Time time)
    {
	// Copying with new String throws NullPointerException when text or name is null, so both are
	// required. Distance and time are kept by reference.
	myRoutePoints = new ArrayList();
        myText = new String(text);
        myName = new String(name);
        // The type is not checked against the STREET_TYPE constants, and getTypeAsString reports
        // any other value as "Unknown".
        myType = type;
        myDistance = dist;
        myTime = time;
    }
   

    /*
     ** Accessors
     */

    /**
     * @return The text for the route segment
     */
    public String getText()
    {
        return myText;
    }
   

    /**
     * @return The name for the route segment
     */
    public String getName()
    {
        return myName;
    }

    /**
     * @return The type for this segment.  It will be one of STREET_TYPE_UNDEFINED,
     * STREET_TYPE_MAJOR_HIGHWAY, STREET_TYPE_MINOR_HIGHWAY or STREET_TYPE_LOCAL_ROAD.
     */
    public int getType()
    {
        return myType;
    }
   
    /*
     * Converts the type of the route (int) to an understandable string.  
     *
     * @return String version of the route type.
     */
    public String getTypeAsString(){
        //Determine the string associated with this type
        if(myType == STREET_TYPE_UNDEFINED){
            return "Undefined";
        }
        else if(myType == STREET_TYPE_MAJOR_HIGHWAY){
            return "Major Highway/Freeway";
        }
        else if(myType == STREET_TYPE_MINOR_HIGHWAY){
            return "Minor Highway/Major Local Road";
        }
        else if(myType == STREET_TYPE_LOCAL_ROAD){
            return "Local road";
        }
        else{
            return "Unknown";
        }
    }
   

    /**
     * @return The distance for the whole segment.
     */
    public Distance getDistance()
    {
        return myDistance;
    }


    /**
     *
     * @return The time required to traverse the segment.
     */
    public Time getTime()
    {
        return myTime;
    }

    /**
     ** Retrieve the bounding box for the entire segment.
     **
     ** @return Bounding box for the segment.
     ** @exception RouteException Thrown when the bounding box isn't available
     **
     **/
    public Box getBoundingBox() throws RouteException
    {
        // Unlike RouteResult, this logs an error before throwing when setBoundingBox was never
        // called.
        if(myBoundingBox != null){
            return myBoundingBox;
        }
 	Logger logger = new Logger(RoutePreferences.ROUTE_CHANNEL);
	logger.error("Attempted to get a bounding box that is unavailable");
        throw new RouteException("Bounding box is unavailable");
    }

    /**
     * Associate a <code>RoutePoint</code> with the segment.
     */
    public void addPoint(RoutePoint rp)
    {
        // Points keep insertion order, which is the order getRoutePoint indexes, and null is
        // accepted.
        myRoutePoints.add(rp);
    }
   

    /**
     * @return The number of turn <code>Point's</code> in this segment
     */
    public int getNumRoutePoints()
    {
        return myRoutePoints.size();
    }
     

    /**
     * Retrieve a route point at a particular index.
     *
     * @param idx The point that you'd like to retrieve
     * @exception RouteException Thrown if the specified index is not less 
     * than the number of points.
     */
    public RoutePoint getRoutePoint(int idx) throws RouteException
    {
        // Only the upper bound is checked, so a negative idx throws IndexOutOfBoundsException from
        // ArrayList.get. With 3 points, idx 3 gives RouteException.
        if(idx >= myRoutePoints.size()){
 	    Logger logger = new Logger(RoutePreferences.ROUTE_CHANNEL);
	    logger.error("Trying to get index of " + idx + ", when there " +
			 "is only " + myRoutePoints.size() + "available.");
            throw new RouteException("Trying to get index of " + idx + ", when there " +
			 "is only " + myRoutePoints.size() + "available.");
        }
        return (RoutePoint)myRoutePoints.get(idx);
    }

     /**
     ** Return a List of the turn <code>RoutePoints</code>.
     **
     **/
    public List getRoutePoints()
    {
        // This returns the live list rather than a copy, so adding or removing through it changes
        // what getNumRoutePoints and getRoutePoint see.
        return myRoutePoints;
    }


    /**
     * @param uLat max latitude
     * @param uLon max longitude
     * @param lLat min latitude
     * @param lLon min longitude
     */
    public void setBoundingBox(double uLat, double uLon, double lLat, double lLon)
    {
        // The argument order is max latitude, max longitude, min latitude, min longitude, and a
        // later call replaces the box.
        myBoundingBox = new Box(uLat, uLon, lLat, lLon);
    }
   
}
