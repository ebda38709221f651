package com.dravavik.brick.route;

import com.dravavik.mortar.Driver;
import com.dravavik.util.auxil.ConnectionException;
import com.dravavik.util.auxil.Context;
import com.dravavik.util.log.Logger;

/**
 * Director for the routing service.  This class handles obtaining a connection
 * to the routing service for use in driver based services.
 */
class RouteDirector
{
    /**
     * Only the static lookup is used. This class is never instantiated.
     */
    private RouteDirector(){};

    /**
     * Retrieves a routing service connection.
     * @return a routing service connection.
     */
    static RouteConnection getConnection(Context cxt)
        throws ConnectionException
    {
		// The driver configured under "route.driver" must implement RouteDriver. Otherwise the
		// failure is logged and thrown as a ConnectionException naming the actual class.
		Driver driver = cxt.getDriver( "route.driver" );
        RouteDriver rdriver;

		try
		{
			rdriver = (RouteDriver)driver;
		}
		catch (ClassCastException cce)
		{
	        Logger logger = new Logger(RoutePreferences.ROUTE_CHANNEL);
		    logger.fatal("connection specified by 'route.driver' is of type '"
				+ driver.getClass().getName() + "', which does not "
				+ "implement the 'RouteDriver' interface");

		    throw new ConnectionException("connection specified by "
				+ "'route.driver' is of type '"
				+ driver.getClass().getName() + "', which does not implement "
				+ "the 'RouteDriver' interface");
		}

		return rdriver.createRouteConnection( cxt );
    }
}
