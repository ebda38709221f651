package com.dravavik.brick.route;

import com.dravavik.mortar.Driver;
import com.dravavik.util.auxil.Context;

/**
 * Abstraction for a route driver, which creates connections to the
 * routing service.
 */
interface RouteDriver extends Driver
{
	/**
	 * Called by RouteDirector for every lookup, so every route request gets a fresh connection.
	 */
	public RouteConnection createRouteConnection( Context cxt );
}
