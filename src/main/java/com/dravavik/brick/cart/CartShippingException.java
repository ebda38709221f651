package com.dravavik.brick.cart;

import com.dravavik.brick.BrickException;

/**
 * An exception thrown if shipping charges cannot be calculated.
 *
 *
 */
public class CartShippingException extends BrickException {

    /**
     * The no-argument form carries no message; use the String form for a reason.
     */
    public CartShippingException() { }

    public CartShippingException(String msg) {
       super(msg);
    }

}
