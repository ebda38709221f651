package com.dravavik.brick.route;

import com.dravavik.util.auxil.Distance;
import com.dravavik.util.auxil.Time;
import com.dravavik.util.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A class to hold a result from a route request via a <code>RouteClient</code> instance.
 * This has methods for getting information for the whole route as well as segments of the 
 * route.  Segments are units of the route grouped together by street names, and they are 
 * further composed of point-to-point maneuvers, or "hops".
 *
 **/

public class RouteResult implements Serializable
{
    /** Total route distance */
    private Distance myDistance;

    /** Total route time */
    private Time myTime;

    /** Bounding box for the entire trip */
    private Box myBoundingBox;

    /** Holds the language in which results are returned. */
    private String myLanguage;
    
    /** Vendor that provided the route result.  Null if no vendor was specified. */
    private String myVendor = null;

    /**
     * Holds all of the segments for the result.  
     * Turn by turn directions are divided into segments, 
     * and there can be multiple segments for roads with the 
     * same name.
     */
    private ArrayList mySegments;

    /** Iterator that is used to move through the segments. */
    private transient Iterator mySegIter;

    
    /**
     ** Construct the route result with the specified data for the trip.
     **/
    RouteResult(Distance dist, Time time, 
        String language, String vendor)
    {
        // Segments start empty and are appended in order through addSegment. The iterator is
        // created on first use.
        mySegments = new ArrayList();
	mySegIter = null;
        myDistance = dist;
        myTime = time;
        myLanguage = language;
	myVendor = vendor;
    }

    /**
     * @see Iterator#hasNext()
     *
     * @return true if there are more segments.
     */
    boolean hasMoreSegments()
    {
        // The iterator is created once and never reset, so the segments can be walked only once
        // per instance. getSegment reads by index and does not advance the iterator.
        if(mySegIter == null){
            mySegIter = mySegments.iterator();
        }
        return mySegIter.hasNext();
    }

    /**
     * @see Iterator#next()
     * @return The next <code>RouteSegment</code> instance on the segment iterator.
     */
    RouteSegment nextSegment()
    {
        // If addSegment is called after the iterator exists, this next() throws
        // ConcurrentModificationException. Calling it past the last segment throws
        // NoSuchElementException.
        if(mySegIter == null){
            mySegIter = mySegments.iterator();
        }
        return (RouteSegment)mySegIter.next();
    }

    /**
     * Retrieves the route segment at the specified index.
     *
     *
     * @param idx Index to use for retrieving a <code>RouteSegment</code> instance.
     * 
     *
     * @return The <code>RouteSegment</code> at idx.
     */
    public RouteSegment getSegment(int idx) throws RouteException{
        // Only the upper bound is checked. A negative idx reaches ArrayList.get and throws
        // IndexOutOfBoundsException rather than RouteException. With 2 segments, idx 2 gives
        // RouteException.
        if(idx >= mySegments.size()){
	    Logger logger = new Logger(RoutePreferences.ROUTE_CHANNEL);
	    logger.error("Trying to get index of " + idx + ", when there " +
			 "is/are only " + mySegments.size() + "available.");
            throw new RouteException("Trying to get index of " + idx + ", when there " +
			 "is/are only " + mySegments.size() + "available.");
        }

        return (RouteSegment)mySegments.get(idx);
    }

    /** 
     * @return The number of segments in this route result.
     */
    public int getNumSegments(){
        return mySegments.size();
    }

    /**
     ** Add a segment to the route result.  This is used by the calling
     ** class (a <code>RouteClient</code>).
     **/
    void addSegment(RouteSegment rs)
    {
        mySegments.add(rs);
    }
   
    /*
     **   Accessors
     */

    /** Retrieve the language for the result. */
    public String getLanguage()
    {
        return myLanguage;
    }

    /** Retrieve the total distance. */
    public Distance getDistance()
    { 
        return myDistance;
    }


    /** Retrieve the total time. */
    public Time getTime()
    { 
        return myTime;
    }

    /**
     * Set the bounding box for the route.  This is called by a Client 
     * instance.  If this is not set, a RouteException is thrown in
     * getBoundingBox. 
     *
     * @param uLat Max latitude for box
     * @param uLon Max longitude for box
     * @param lLat Min latitude for box
     * @param lLon Min longitude for box
     */
    void setBoundingBox(double uLat, double uLon, 
			 double lLat, double lLon)
    {
       // Box takes the upper corner first: max latitude, max longitude, then min latitude, min
       // longitude. Calling this again replaces the earlier box.
       myBoundingBox = new Box(uLat, uLon, lLat, lLon);
    }

    /** 
     * Retrieve the bounding box for the entire route.
     *
     * @return Bounding box for the route.
     * @exception RouteException Thrown when the bounding box has not been set.
     */
    public Box getBoundingBox() throws RouteException
    {
        // The box stays null until setBoundingBox is called, since the constructor builds none and
        // nothing derives one from the segments.
        if(myBoundingBox != null){
            return myBoundingBox;
        }
        throw new RouteException("Bounding box is unavailable");
    }

    /**
     * @return Name of the vendor that provided the route result.  Can be null.
     */
    public String getVendor(){
	return myVendor;
    }
}
