/*
 * Supplies another distinct BrickException subtype, so callers can catch it apart from its
 * siblings, with optional message text.
 */
package com.dravavik.brick.shipping;

import com.dravavik.brick.BrickException;

import java.io.Serializable;

/**
 * ShippingProfile Exceptions
 **/
public class ShipProfileNotSavedException
    extends BrickException implements Serializable
{
    public ShipProfileNotSavedException()
    {
    	super();
    }

    /**
     * Passes msg straight through to BrickException.
     */
    public ShipProfileNotSavedException(String msg)
    {
        super(msg);
    }
}
