package com.dravavik.brick.geocode;

import com.dravavik.mortar.Driver;
import com.dravavik.util.auxil.ConnectionException;
import com.dravavik.util.auxil.Context;

/**
 * Using the mortar driver specified by the <i>geo.driver</i> context property,
 * this module fetches appropriate Geo connections.
 *
 */
public class GeoDirector {

    // --------------------
    // CONSTRUCTOR
    // --------------------

    /**
     * Constructs a private GeoDirector
     */
    private GeoDirector() {}

    // -------------------
    // STATIC METHODS
    // -------------------

    /**
     * Constructs and returns the geo connection to use for map interactions.
     */
    public static GeoConnection getConnection( Context cxt )
        throws ConnectionException
    {
        // The driver is looked up by the context property name "geo.driver".
        Driver driver = cxt.getDriver( "geo.driver" );
        GeoDriver gdriver;

        // The cast is caught so that a wrong driver type surfaces as a ConnectionException naming
        // the actual class, not as a bare ClassCastException.
        try {
            gdriver = (GeoDriver) driver;
        }
        catch( ClassCastException cce ) {
            throw new ConnectionException
                ( "connection specified by 'geo.driver' is of type '" +
                  driver.getClass().getName() + "', which does not implement the " +
                  "'GeoDriver' interface" );            
        }

        return gdriver.createGeoConnection( cxt );
    }

}
