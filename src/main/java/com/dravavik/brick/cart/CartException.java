/*
 * Raised by Cart for an unrecognized catalog type; messages pass to BrickException.
 */
package com.dravavik.brick.cart;

import com.dravavik.brick.BrickException;

public class CartException extends BrickException
{
    public CartException() {}

    public CartException(String msg)
    {
        super(msg);
    }
}
