/*
 * Holds one key/value driver and hands out route connections that share it, each built with the
 * Context's properties. setConnection must run before any connection's findRoute, which reads the
 * driver at call time.
 */
package com.dravavik.brick.route;

import com.dravavik.mortar.CxtKeyValueDriver;
import com.dravavik.mortar.Driver;
import com.dravavik.util.auxil.Context;
import com.dravavik.util.log.Logger;

/**
 * This is an implementation of a RouteDriver. It creates
 * RouteConnections from the underlying CxtKeyValueDriver and a Context.
 */
public class StdRouteDriver implements RouteDriver {
	private CxtKeyValueDriver myDriver = null;
	
	public CxtKeyValueDriver getConnection () {
		return myDriver;
	}

	public void setConnection (Driver cl) 
		throws RouteException
	{
		try
		{
			// A driver of any other type fails the cast and becomes RouteException; null passes
			// the cast and is stored.
			myDriver = (CxtKeyValueDriver)cl;   
		}
		catch (ClassCastException cce)
		{
			Logger logger = new Logger (RoutePreferences.ROUTE_CHANNEL);
			logger.error ("bad type for setConnection reference of StdRouteDriver: " + cce);
			throw (new RouteException ("bad type for setConnection reference of StdRouteDriver: " + cce));
		}
	} 

	@Override
	public RouteConnection createRouteConnection(Context cxt) {
		return new StdRouteConnection(cxt.contextProperties(), this);	
	}

}
