/*
 * Supplies a distinct BrickException subtype that catch blocks can single out, built with or
 * without a message.
 */
package com.dravavik.brick.shipping;

import com.dravavik.brick.BrickException;

import java.io.Serializable;

/**
 * ShippingProfile Exceptions
 **/
public class ShipProfileExistsException
    extends BrickException implements Serializable
{
    public ShipProfileExistsException()
    {
    	super();
    }

    /**
     * Hands msg unchanged to the BrickException constructor.
     */
    public ShipProfileExistsException(String msg)
    {
        super(msg);
    }
}
