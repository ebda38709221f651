package com.dravavik.brick.route;

import com.dravavik.util.auxil.ConnectionException;
import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.Distance;
import com.dravavik.util.auxil.Time;
import com.dravavik.util.log.ContextLogger;
import com.dravavik.util.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class represents the result of a route guidance request between an
 * origin and a destination.
 * <p> 
 * A Route consists of a sequence of <code>RouteSegment</code> objects that, 
 * when strung together, make up the Route itself.
 * </p>
 * <p>
 * A Route provides its total distance and time, the number of 
 * <code>RouteSegment</code>'s that comprise the Route, its bounding box, and the 
 * <code>RoutePreferences</code> object corresponding to the preferences used 
 * to find the Route.
 * </p>
 */
public class Route implements Serializable
{
   /**
    * Every getter below checks myRouteResult for null and falls back to an empty value.
    */
   private RouteResult myRouteResult;
   private RoutePreferences myRoutePrefs;
    private RoutePoint myOrigin = null;
    private RoutePoint myDestination = null;
    private Context myContext = null;
    /**
     * Stays "USA" unless the five-argument constructor supplies a country.
     */
    private String country = "USA";


   /**
    * Constructor.  It creates a route based on the information that is specified in the
    * arguments, by calling createRoute.
    * @param cxt the context in which the route is being created.
    * @param origin the origin RoutePoint of the route.
    * @param dest the destination RoutePoint of the route.
    * @param prefs the preferences used to find the route.
    * @param country the country passed on with the route request.
    * @throws RouteException if we have a problem getting, reading, or parsing the route
    * response.
    */
   public Route(com.dravavik.util.auxil.Context cxt, RoutePoint origin, RoutePoint dest, RoutePreferences prefs, String country) throws RouteException
   {
		// The route keeps its own RoutePreferences object built from prefs, not the caller's
		// instance.
		myRoutePrefs = new RoutePreferences(prefs);
		myOrigin = origin;	
		myDestination = dest;
	myContext = cxt;
        this.country = country;

	// The lookup runs inside the constructor, so a failed lookup means no Route is returned.
	createRoute();
   }
   /**
    * Constructor.  It creates a route based on the information that is specified in the
    * arguments, by calling createRoute.
    * @param cxt the context in which the route is being created.
    * @param origin the origin RoutePoint of the route.
    * @param dest the destination RoutePoint of the route.
    * @param prefs the preferences used to find the route.
    * @throws RouteException if we have a problem getting, reading, or parsing the route
    * response.
    */
    public Route(Context cxt, RoutePoint origin, RoutePoint dest, RoutePreferences prefs) throws RouteException
    {
        myRoutePrefs = new RoutePreferences(prefs);
        myOrigin = origin;	
        myDestination = dest;
        myContext = cxt;

        createRoute();

    }

   /**
    * Builds a request object and issues it through the route connection to
    * obtain the route result.  If origin and destination are the same, a
    * single empty segment is created instead.
    */
     public void createRoute() throws RouteException
    {
        // Exact double comparison: points that differ by any amount go to the routing service.
        // Identical points get zero distance and time in the preference units, plus one segment of
        // type -1.
        if( (myOrigin.getLat() == myDestination.getLat()) 
            && (myOrigin.getLon() == myDestination.getLon()))
        {
            Distance dist = new Distance( 0.00, myRoutePrefs.getDistanceUnits());
            Time time = new Time( 0.00, myRoutePrefs.getTimeUnits());
            myRouteResult = new RouteResult(dist, time, myRoutePrefs.getLanguage(), null);

            String text = "Origin and Destination are the same.";
            String name = "";
            int type = RouteSegment.STREET_TYPE_UNDEFINED;
            RouteSegment seg = new RouteSegment( text, name, type, dist, time);
            myRouteResult.addSegment(seg);
        }
        else
        {
            RouteConnection rConn = null;
                        
            /* Get the Connection */
            try
            {
                rConn = RouteDirector.getConnection(myContext);	
                //construct the Route Request object from the Origin, Destination and the preferences.
                
                RouteRequest rqst = new RouteRequest( myOrigin, myDestination, myRoutePrefs, this.country);
                
                myRouteResult = rConn.findRoute(rqst);
            }
            catch( ConnectionException cex )
            {
                ContextLogger logger = new ContextLogger( myContext, RoutePreferences.ROUTE_CHANNEL );
                logger.fatal("Couldn't get a connection.", cex);
                // Only cex.toString() is passed on. The connection failure is logged as fatal
                // first.
                throw new RouteException( cex.toString());
            }
            catch( RouteException rex )
            {
               	ContextLogger logger = new ContextLogger( myContext, RoutePreferences.ROUTE_CHANNEL );
	            logger.error("Problem getting route information.", rex);
    	        // Rethrown unchanged after logging, so callers see the service's own message.
    	        throw rex;
          
            }
        }
    }

    /**
     * Replaces the result using newPrefs but leaves myRoutePrefs as it was, so getRoutePreferences
     * still returns the original preferences. There is no same-point shortcut here. A failure
     * leaves the previous result in place.
     */
    public void findAlternate(RoutePreferences newPrefs) throws RouteException
    {
        RouteConnection rConn = null;
                        
        /* Get the Connection */
        try
        {
            rConn = RouteDirector.getConnection(myContext);	
            //construct the Route Request object from the Origin, Destination and the preferences.
                
            RouteRequest rqst = new RouteRequest( myOrigin, myDestination, newPrefs, this.country);
                
            myRouteResult = rConn.findRoute(rqst);
        }
        catch( ConnectionException cex )
        {
            ContextLogger logger = new ContextLogger( myContext, RoutePreferences.ROUTE_CHANNEL );
            logger.fatal("Couldn't get a connection.", cex);
            throw new RouteException( cex.toString());
        }
        catch( RouteException rex )
        {
           	ContextLogger logger = new ContextLogger( myContext, RoutePreferences.ROUTE_CHANNEL );
            logger.error("Problem getting route information.", rex);
            throw rex;
          
        }
    }

    public int getNumSegments()
    {
        int numSegs = 0;
        if( myRouteResult != null)
            numSegs = myRouteResult.getNumSegments();
        return numSegs;

    }
    
    /**
     * This method returns the RouteSegment indicated by
     * index idx of this RouteResult
     */
    public RouteSegment getSegment(int idx) throws RouteException
    {
        if( myRouteResult != null){
            return myRouteResult.getSegment(idx);
        }
        else return null;
       
    }
        
    /**
       Returns the total distance of this RouteResult
    */
    public Distance getDistance()
    {
        Distance dist = new Distance(0.00, 2);
        if( myRouteResult != null){
            dist = myRouteResult.getDistance();
        }
        
        return dist;
    }
    
    /**
       Returns the total time of this RouteResult
    */
    public Time getTime()
    {
        Time time= new Time(0.00, 0);
        if( myRouteResult != null){
            time = myRouteResult.getTime();
        }
    
        return time;
    }
    
    /**
       Returns the language of this RouteResult
    */
    public String getLanguage()
    {
        // Gives "" when there is no result.
        String lang = new String();
        if( myRouteResult != null){
            lang = myRouteResult.getLanguage();
        }
        return lang;
    }

    /**
       Returns the bounding box of this RouteResult
    */
    public Box getBoundingBox() throws RouteException
    {
        Box bx = null;
   
        if( myRouteResult != null){
            bx = myRouteResult.getBoundingBox();
        }
      
        return bx;
    }

    public RoutePreferences getRoutePreferences()
    {
    	return myRoutePrefs;
    }
    /**
     * This method returns all the coord points, even if there are almost
     * duplicates.
     */
   public ArrayList getRouteCoordinates()
   {
       // Points are returned in segment order, then point order. A RouteException is logged and
       // the points gathered so far are returned.
       RouteSegment rs = null;
       RoutePoint rp = null;
       
       ArrayList list = new ArrayList();

       try
       {
           for (int i = 0; i < getNumSegments(); i++)
           {
                rs = getSegment(i);
               
                for (int j = 0; j < rs.getNumRoutePoints(); j++)
                {
                    rp = rs.getRoutePoint(j);
                    list.add(rp.getCoordinate());
                }
           }
       }
       catch (RouteException re)
       {
            Logger logger = new Logger(RoutePreferences.ROUTE_CHANNEL);
            logger.error("ERROR: asked for segments when there weren't any: " + re.toString());
       }


       return list;
   }
   
    /**
     * The key is prefixed with the lower-cased vendor, or with "default" when there is none. For
     * example vendor "ABC" and "terms.url" give "abc.terms.url". A missing bundle or key is logged
     * and returns null.
     */
    private String getString(String key, Locale loc)
    {
        String val = null;
        try
        {
            ResourceBundle b =
                ResourceBundle. getBundle("com.dravavik.brick.etc.Disclaimers", loc);
            if (b != null)
            {
                if (getVendor() != null)
                {
                    val = b.getString(getVendor().toLowerCase() + "." + key);
                }
                else
                {
                    val = b.getString("default." + key);
                }
            }
        }
        catch (MissingResourceException mre)
        {
            Logger logger = new Logger(RoutePreferences.ROUTE_CHANNEL);
            logger.warn("Disclaimer resource file missing (should be in "
                        + "com/dravavik/brick/etc) for locale = " + loc);
        }
        return val;
    }
    
    /**
       Returns the disclaimer string from the Disclaimers resource bundle
    */
    public String getDisclaimer(Locale loc)
    {
        return this.getString("disclaimer", loc);
    }

    public String getTermsURL(Locale loc)
    {
        return this.getString("terms.url", loc);
    }

    public String getTermsText(Locale loc)
    {
        return this.getString("terms.text", loc);
    }

    public String getPrivacyURL(Locale loc)
    {
        return this.getString("privacy.url", loc);
    }

    public String getPrivacyText(Locale loc)
    {
        return this.getString("privacy.text", loc);
    }

    public String getVendor()
    {
        String vendor = null;
        if(myRouteResult != null)
        {
            vendor = myRouteResult.getVendor();
        }
        return vendor;
    }

}
