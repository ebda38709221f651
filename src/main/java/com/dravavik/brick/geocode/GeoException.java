package com.dravavik.brick.geocode;

/**
 * Represents a problem with the geocode connection.
 *
 */
public class GeoException
    extends Exception
{
    /**
     * Constructs a default exception.
     */
    public GeoException() { }

    /**
     * Constructs an exception which encapsulates the given message.
     */
    public GeoException( String message )
    {
        // The message is kept as the detail message that getMessage() returns.
        super( message );
    }
}
