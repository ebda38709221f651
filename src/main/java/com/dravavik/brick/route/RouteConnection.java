/*
 * Finds a route for a request, or throws RouteException.
 */
package com.dravavik.brick.route;

public interface RouteConnection 
{
    public RouteResult findRoute( RouteRequest rqst ) throws RouteException;
}
