package com.dravavik.brick.route;

import com.dravavik.brick.BrickException;

/**
 * This is the base class for all route exceptions.
 */
public class RouteException extends BrickException
{
	/**
	 * Route throws this for both service errors and wrapped connection failures.
	 */
	public RouteException()
	{
	}

	public RouteException( String message )
	{
		super( message );
	}
}
