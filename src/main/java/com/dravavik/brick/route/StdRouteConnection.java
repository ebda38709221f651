/*
 * Turns a route request into a flat string key/value map, sends it through the driver's key/value
 * connection with the stored context properties, and rebuilds a RouteResult from the reply map.
 * findRoute first copies the request's preferences and units into fields. createHash then builds
 * the outgoing map, and doFindRoute checks the reply with checkClean before reading totals,
 * segments through getRouteSegment, points through getRoutePoint, and optional bounding boxes. The
 * parsing methods read the preference and unit fields that findRoute writes, so they depend on
 * findRoute having run first.
 */
package com.dravavik.brick.route;

import com.dravavik.mortar.ChatException;
import com.dravavik.mortar.DataException;
import com.dravavik.util.auxil.Coordinate;
import com.dravavik.util.auxil.Distance;
import com.dravavik.util.auxil.Time;
import com.dravavik.util.log.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * This is an implementation of the RouteConnection interface that uses
 * an underlying CxtKeyValueDriver.
 */
public class StdRouteConnection implements Serializable, RouteConnection {

	/**
	 * Properties sent with every chat call; the driver supplies them from its Context when it
	 * creates this connection.
	 */
	private Properties context;
	private StdRouteDriver driver;
	
	/**
	 * Units used to build each Time and Distance from the reply; these defaults apply only until
	 * findRoute overwrites them from the request preferences.
	 */
	private int myTimeUnits = 0;
	private int myDistUnits = 2;
	
	/**
	 * Preferences of the latest request; null until findRoute runs, and doFindRoute and
	 * getRouteSegment dereference it to decide which bounding boxes to read.
	 */
	private RoutePreferences myPrefs = null;

	/**
	* creates an SRC, passing its CXT and mapping facility.
	*/
	StdRouteConnection(Properties cxt, StdRouteDriver drv) {
		this.context = cxt;
		this.driver = drv;
	}
	
	/**
	* Executes a request and waits for the result.
	* @return The result.
	*/
	@Override
	public RouteResult findRoute(RouteRequest rqst) 
			throws RouteException 
	{			
		// Preferences and units are stored before the chat call because the reply parsing reads
		// these fields, not the request.
		myPrefs = rqst.getRoutePrefs();			
		myTimeUnits = myPrefs.getTimeUnits ();			
		myDistUnits = myPrefs.getDistanceUnits ();			

		try {
			// The driver's connection is fetched on each call, so a connection set on the driver
			// after this object was created is still used.
			return doFindRoute (driver.getConnection().chat (createHash (rqst), context));
		}
		catch (RuntimeException rune)
		{
			// Runtime exceptions are logged and rethrown unchanged; only DataException and
			// ChatException are turned into RouteException.
			Logger logger = new Logger (RoutePreferences.ROUTE_CHANNEL);
			logger.error ("Oh crap.  We had a runtime exception.  Here it is: " + rune.toString ());
		    throw (rune);
		}
		catch (DataException de)
		{
			// DataException can come from checkClean when RETURN_TYPE is 0, carrying the server's
			// ERROR_MESSAGE text.
			Logger logger = new Logger (RoutePreferences.ROUTE_CHANNEL);
			logger.error ("ERROR: something is wrong with the data returned by the server: "+ de.toString ());
			throw (new RouteException (de.toString ()));
		}
		catch (ChatException ce)
		{
			// ChatException covers chat failures and the malformed-reply cases thrown by the
			// parsing methods below.
			Logger logger = new Logger (RoutePreferences.ROUTE_CHANNEL);
			logger.error ("ERROR: can't chat with the server for some reason: " + ce.toString ());
			throw (new RouteException (ce.toString ()));
		}
    }
	
	private Map createHash(RouteRequest rqst) {
		// Raw map of string values; SERVICE_TYPE and SERVER_ID are fixed, and COUNTRY is put even
		// when null, unlike entries added through filledEntry.
		Map m = new HashMap ();

		m.put("COUNTRY", rqst.getCountry ());
		m.put("SERVICE_TYPE", "13");
		m.put("SERVER_ID", "1");

		RoutePreferences prefs = rqst.getRoutePrefs ();

		// The server receives a flag rather than the unit code: a unit code of 5 sends 1, and any
		// other code sends 0.
		int distType = 0; // ASSUME METRIC
		if (prefs.getDistanceUnits () == 5)
			distType = 1;	    

		// Values are joined to an empty string to make them strings; filledEntry drops only null
		// or empty values, so text fields such as country or language may be absent from the map.
		filledEntry (m, "REQUEST_TYPE", "" + prefs.getType ());

		// request orig/dest data
		filledEntry (m, "RT_LAT_0", "" + rqst.getOrigin ().getLat ());
		// Suffix 0 marks the origin and suffix 1 the destination; in the reply, points use the
		// same RT_LAT_ prefix with two indices, segment then point.
		filledEntry (m, "RT_LON_0", "" + rqst.getOrigin ().getLon ());
		filledEntry (m, "RT_COUNTRY_0", rqst.getOrigin ().getCountry ());
		filledEntry (m, "RT_LAT_1", "" + rqst.getDestination().getLat ());
		filledEntry (m, "RT_LON_1", "" + rqst.getDestination().getLon ());
		filledEntry (m, "RT_COUNTRY_1", rqst.getDestination().getCountry ());

		// route prefs
		filledEntry (m, "RT_LANGUAGE", prefs.getLanguage ());
		// The derived 0 or 1 flag is sent here, while the time units go out as the raw preference
		// value.
		filledEntry (m, "RT_DIST_UNITS", "" + distType);
		filledEntry (m, "RT_TIME_UNITS", "" + prefs.getTimeUnits ());
		filledEntry (m, "RT_POINTS", "" + prefs.getPointsDetail ());
		filledEntry (m, "RT_BOXES", "" + prefs.getBoundBoxDetail ());

		return m;
	}

	/**
	 * Adds the pair only when the value is non-null and non-empty, so an empty country or language
	 * leaves the key out instead of sending an empty string.
	 */
	private static void filledEntry (Map m, String key, String value) {
		if (value == null || value.length () <= 0)
			return;

		m.put (key, value);
	}
	
	/**
	 * Builds the result from the checked reply: totals first, then segments 0 through
	 * RT_NUM_SEGMENTS-1 in order, then the route-wide bounding box if the preferences ask for one.
	 */
	private RouteResult doFindRoute(Map from) 
		throws RouteException, DataException, ChatException
	{
		// Throws before any other field is read when RETURN_TYPE is missing, not numeric, outside
		// 0..1, or exactly "0".
		checkClean (from);

		// make sure there's actually a route
		if (from.get ("RETURN_TYPE").equals("0")) {
			Logger logger = new Logger (RoutePreferences.ROUTE_CHANNEL);
			logger.error ("ERROR: SRC.doFindRoute() got a RETURN_TYPE of 0.  That's bad.  Do something.");
			throw new RouteException ("ERROR: SRC.doFindRoute() got a RETURN_TYPE of 0.  That's bad.  Do something.");
		}

		int numSegments = 0;
		double time_num = 0;
		double dist = 0;	
		
		try {
			// Integer.parseInt on a missing key throws NumberFormatException, but
			// Double.parseDouble on a missing key throws NullPointerException, so both catches
			// below are needed to report absent totals as ChatException.
			numSegments = Integer.parseInt ((String)from.get ("RT_NUM_SEGMENTS"));
			time_num    = Double.parseDouble ((String)from.get ("RT_TIME"));
			dist        = Double.parseDouble ((String)from.get ("RT_DIST"));
		}
		catch (NumberFormatException nfe) {
			Logger logger = new Logger (RoutePreferences.ROUTE_CHANNEL);
			logger.error ("ERROR: couldn't parse either " + 
						  "NUM_SEGMENTS, " +
						  "ROUTE_TIME, " +
						  "or ROUTE_DISTANCE " +
						  "in the map returned from the server: " +
						  nfe.toString ());
			throw (new ChatException ("ERROR: couldn't parse either " + 
										 "NUM_SEGMENTS, " +
										 "ROUTE_TIME, " +
										 "or ROUTE_DISTANCE " +
										 "in the map returned from the server: " + 
										 nfe.toString ()));
		}
		catch (NullPointerException npe) {
			Logger logger = new Logger (RoutePreferences.ROUTE_CHANNEL);
			logger.error ("ERROR: couldn't parse either " + 
						  "NUM_SEGMENTS, " +
						  "ROUTE_TIME, " +
						  "or ROUTE_DISTANCE " +
						  "in the map returned from the server: " +
						  npe.toString ());
			throw (new ChatException ("ERROR: couldn't parse either " + 
										 "NUM_SEGMENTS, " +
										 "ROUTE_TIME, " +
										 "or ROUTE_DISTANCE " +
										 "in the map returned from the server: " + 
										 npe.toString ()));
		}

		String lang = (String)from.get ("RT_LANGUAGE");
		// The reply carries only numbers; the totals are given the units captured from the request
		// preferences.
		Time time = new Time (time_num, myTimeUnits);
		String vendor = (String)from.get ("VENDOR");
		Distance distance = new Distance (dist, myDistUnits);
		RouteResult rr = new RouteResult (distance, time, lang, vendor);

		// A zero or negative count leaves the result with no segments. For example, an
		// RT_NUM_SEGMENTS of 3 reads keys ending in _0, _1 and _2.
		for (int i=0; i<numSegments; i++) {
			RouteSegment rs = getRouteSegment (from, i);
			rr.addSegment (rs);
		}

		// The route-wide box is read under either box setting; SEGMENTS_ROUTE_BOXES also makes
		// getRouteSegment read a box for each segment.
		if ((myPrefs.getBoundBoxDetail() == RoutePreferences.ENTIRE_ROUTE_BOXES) ||
			(myPrefs.getBoundBoxDetail() == RoutePreferences.SEGMENTS_ROUTE_BOXES)) {
			try {
				double uLat = Double.parseDouble ((String)from.get ("RT_UPPER_LAT"));
				double uLon = Double.parseDouble ((String)from.get ("RT_UPPER_LON"));
				double lLat = Double.parseDouble ((String)from.get ("RT_LOWER_LAT"));
				double lLon = Double.parseDouble ((String)from.get ("RT_LOWER_LON"));
				rr.setBoundingBox (uLat, uLon, lLat, lLon);
			}
			catch (NumberFormatException nfe) {
				Logger logger = new Logger (RoutePreferences.ROUTE_CHANNEL);
				logger.error ("1 ERROR: couldn't parse either " +
							  "ROUTE_UPPER_LAT, " +
							  "ROUTE_UPPER_LON, " +
							  "ROUTE_LOWER_LAT, " +
							  "or ROUTE_LOWER_LON " +
							  " in the map returned from the server: " + 
							  nfe.toString ());
				throw (new ChatException("1 ERROR: couldn't parse either " +
							  "ROUTE_UPPER_LAT, " +
							  "ROUTE_UPPER_LON, " +
							  "ROUTE_LOWER_LAT, " +
							  "or ROUTE_LOWER_LON " +
							  "in the map returned from the server: " + 
							  nfe.toString ()));
			}
			catch (NullPointerException npe) {
				Logger logger = new Logger (RoutePreferences.ROUTE_CHANNEL);
				logger.error ("2 ERROR: couldn't parse either " +
							  "ROUTE_UPPER_LAT, " +
							  "ROUTE_UPPER_LON, " +
							  "ROUTE_LOWER_LAT, " +
							  "or ROUTE_LOWER_LON " +
							  " in the map returned from the server: " + 
							  npe.toString ());
				npe.printStackTrace ();
				throw (new ChatException("2 ERROR: couldn't parse either " +
							  "ROUTE_UPPER_LAT, " +
							  "ROUTE_UPPER_LON, " +
							  "ROUTE_LOWER_LAT, " +
							  "or ROUTE_LOWER_LON " +
							  "in the map returned from the server: " + 
							  npe.toString ()));
			}
		}
		
		return rr;
	}

	/**
	 * Reads segment i from keys ending in that index, such as RT_TEXT_2 and RT_DIST_2. A missing
	 * or blank type, distance or time falls back to the undefined type, 0 and 0, but a present
	 * value that cannot be parsed throws ChatException.
	 */
	private RouteSegment getRouteSegment (Map from, int i) 
				throws DataException, ChatException
	{
		/***********************************************************************
		* extract the description of the segment (used for client directions)
		*/
		String text, name, strType, strDist, strTime;
		text = (String)from.get ("RT_TEXT_" + i);
		name = (String)from.get ("RT_NAME_" + i);
		strType = (String)from.get ("RT_TYPE_" + i);
		
		int type = RouteSegment.STREET_TYPE_UNDEFINED;
		try
		{
			if (strType != null && !strType.trim().equals(""))
				type = Integer.parseInt(strType);
		}
		catch (NumberFormatException nfe)
		{
			Logger logger = new Logger (RoutePreferences.ROUTE_CHANNEL);
			logger.error ("ERROR: couldn't parse either " + 
						  "TEXT_" + i +
						  "or NAME_" + i + 
						  "in the map returned from the " + 
						  "server: " + 
						  nfe.toString ());
			throw (new ChatException("ERROR: couldn't parse either " + 
										 "TEXT_" + i +
										 ", or NAME_" + i + 
										 "in the map returned from the " + 
										 "server: " + 
										 nfe.toString ()));
		}
		
		/***********************************************************************
		* distance
		*/
		double distNum = 0;
		strDist = (String)from.get ("RT_DIST_" + i);
		try {
			if (strDist != null && !strDist.trim().equals(""))
				distNum = Double.parseDouble(strDist);
		}
		catch (NumberFormatException nfe)
		{
			Logger logger = new Logger (RoutePreferences.ROUTE_CHANNEL);
			logger.error ("ERROR: couldn't parse " +
						  "DIST_" + i + 
						  "in the map " + 
						  "returned from the server: " + 
						  nfe.toString ());
			throw (new ChatException("ERROR: couldn't parse " +
										 "DIST_"+i + 
										 "in the map returned from the server: " + 
										 nfe.toString ()));
		}

		/***********************************************************************
		* time
		*/
		double timeNum = 0;
		strTime = (String)from.get ("RT_TIME_" + i);
		try {
			if (strTime != null && !strTime.trim().equals(""))
				timeNum = Double.parseDouble(strTime);
		}
		catch (NumberFormatException nfe)
		{
			Logger logger = new Logger (RoutePreferences.ROUTE_CHANNEL);
			logger.error ("ERROR: couldn't parse " +
						  "TIME_" + i + 
						  "in the map returned from the server: " + 
						  nfe.toString ());
			throw (new ChatException ("ERROR: couldn't parse " +
										 "TIME_"+i + 
										 "in the map returned from the server: " + 
										 nfe.toString ()));
		}

		// now we have the numbers, make the dist and time
		Distance dist = new Distance (distNum, myDistUnits);
		Time time = new Time (timeNum, myTimeUnits);

		RouteSegment rs = new RouteSegment (text, name, type, dist, time);

		/***********************************************************************
		 * now construct the line represented by the segment's points
		 */
		int numPoints = 0;
		// Only a missing point count means zero points; an empty string still goes to parseInt and
		// throws ChatException, unlike the blank checks above.
		String strNumPoints = (String)from.get ("RT_NUM_POINTS_" + i);		
		try {
			if (strNumPoints != null)
				numPoints = Integer.parseInt (strNumPoints);
		}
		catch (NumberFormatException nfe)
		{
			Logger logger = new Logger (RoutePreferences.ROUTE_CHANNEL);
			logger.error ("ERROR: couldn't parse " +
						  "ROUTE_NUM_POINTS_" + i + 
						  "in the map returned from the server: " +
						  nfe.toString ());
			throw (new ChatException ("ERROR: couldn't parse " +
										 "ROUTE_NUM_POINTS_"+i + 
										 "in the map returned from the " + 
										 "server: " + 
										 nfe.toString ()));
		}				
		
		// Points are appended in index order, so j sets their order along the segment.
		for (int j=0; j<numPoints; j++) {
			RoutePoint rp = getRoutePoint (from, i, j);
			rs.addPoint (rp);
		}
		
		// Under SEGMENTS_ROUTE_BOXES all four keys must be present and numeric for every segment,
		// or the whole route fails with ChatException.
		if (myPrefs.getBoundBoxDetail() == RoutePreferences.SEGMENTS_ROUTE_BOXES) {
			try {
				double uLat = Double.parseDouble ((String)from.get ("RT_UPPER_LAT_" + i));
				double uLon = Double.parseDouble ((String)from.get ("RT_UPPER_LON_" + i));
				double lLat = Double.parseDouble ((String)from.get ("RT_LOWER_LAT_" + i));
				double lLon = Double.parseDouble ((String)from.get ("RT_LOWER_LON_" + i));
				rs.setBoundingBox (uLat, uLon, lLat, lLon);
			}
			catch (NumberFormatException nfe) {
				Logger logger = new Logger (RoutePreferences.ROUTE_CHANNEL);
				logger.error ("3 ERROR: couldn't parse either " +
							  "ROUTE_UPPER_LAT, " +
							  "ROUTE_UPPER_LON, " +
							  "ROUTE_LOWER_LAT, " +
							  "or ROUTE_LOWER_LON " +
							  " in the map returned from the server: " + 
							  nfe.toString ());
				throw (new ChatException("3 ERROR: couldn't parse either " +
							  "ROUTE_UPPER_LAT, " +
							  "ROUTE_UPPER_LON, " +
							  "ROUTE_LOWER_LAT, " +
							  "or ROUTE_LOWER_LON " +
							  "in the map returned from the server: " + 
							  nfe.toString ()));
			}
			catch (NullPointerException npe) {
				Logger logger = new Logger (RoutePreferences.ROUTE_CHANNEL);
				logger.error ("4 ERROR: couldn't parse either " +
							  "ROUTE_UPPER_LAT, " +
							  "ROUTE_UPPER_LON, " +
							  "ROUTE_LOWER_LAT, " +
							  "or ROUTE_LOWER_LON " +
							  " in the map returned from the server: " + 
							  npe.toString ());
				npe.printStackTrace ();
				throw (new ChatException("4 ERROR: couldn't parse either " +
							  "ROUTE_UPPER_LAT, " +
							  "ROUTE_UPPER_LON, " +
							  "ROUTE_LOWER_LAT, " +
							  "or ROUTE_LOWER_LON " +
							  "in the map returned from the server: " + 
							  npe.toString ()));
			}
		}
		
		return rs;
	}

	/**
	 * Reads point j of segment i from keys such as RT_LAT_2_3 and RT_LON_2_3 for segment 2, point
	 * 3. A missing key raises NullPointerException from parseDouble and an unparseable one raises
	 * NumberFormatException, and both are reported as ChatException.
	 */
	private static RoutePoint getRoutePoint (Map from, int i, int j) 
				throws ChatException
	{
		try {
			double lat = Double.parseDouble ((String)from.get ("RT_LAT_" + i + "_" + j));
			double lon = Double.parseDouble ((String)from.get ("RT_LON_" + i + "_" + j));
			return (new RoutePoint (new Coordinate (lat, lon)));
		}
		catch (NumberFormatException nfe) {
			Logger logger = new Logger (RoutePreferences.ROUTE_CHANNEL);
			logger.error ("ERROR: couldn't parse either ROUTE_LAT_" + i + "_" + j +
						  ", or ROUTE__LON_" + i + "_" + j +
						  " in the map returned from the server: " + 
						  nfe.toString ());
			throw (new ChatException("ERROR: couldn't parse either ROUTE_LAT_" + i + "_" + j +
							  ", or ROUTE__LON_" + i + "_" + j +
							  " in the map returned from " + 
							  "the server: " +
							  nfe.toString ()));
		}
		catch (NullPointerException npe) {
			Logger logger = new Logger (RoutePreferences.ROUTE_CHANNEL);
			logger.error ("ERROR: couldn't parse either ROUTE_LAT_" + i + "_" + j +
						  ", or ROUTE__LON_" + i + "_" + j +
						  " in the map returned from the server: " + 
						  npe.toString ());
			throw (new ChatException("ERROR: couldn't parse either ROUTE_LAT_" + i + "_" + j +
							  ", or ROUTE__LON_" + i + "_" + j +
							  " in the map returned from " + 
							  "the server: " + 
							  npe.toString ()));
		}

	}

	// validates RETURN_TYPE: must be 0 or 1; 0 means the server reported an error
	private void checkClean(Map from)
		throws ChatException, DataException
	{
		String rettype = (String)from.get ("RETURN_TYPE");

		if (rettype == null) 
		{
			throw new ChatException("return type not found!");
		}
		
		try {
			int i = Integer.parseInt(rettype);
			if (i > 1 || i < 0) {
				throw new ChatException("unexpected return from routing server: "
										+ rettype);
			}
		}
		catch (NumberFormatException ne) {
			throw new ChatException("improper return type from routing server: " 
										+ rettype);
		}

		// Only the exact text "0" reaches this branch; ERROR_MESSAGE is appended right after the
		// fixed text, and string concatenation turns a missing message into "null".
		if (rettype.equals("0")) {
			String err = (String)from.get ("ERROR_MESSAGE");
			throw new DataException("routing server had a problem" +err, 0);
		}
	}
}
