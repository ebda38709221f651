package com.dravavik.brick.geocode;

import com.dravavik.mortar.Driver;
import com.dravavik.util.auxil.Context;

/**
 * A driver that creates connections for fetching information from a geo service.
 *
 */
public interface GeoDriver
    extends Driver
{
    /**
     * Creates a new geo connection using the given context.
     */
    public GeoConnection createGeoConnection( Context cxt );
}
