package com.dravavik.brick.cart;

import com.dravavik.brick.BrickException;

/**
 * An exception thrown if tax can't be computed.
 *
 *
 */
public class CartTaxException extends BrickException {

    /**
     * The no-argument form carries no message; use the String form for a reason.
     */
    public CartTaxException() { }

    public CartTaxException(String msg) {
       super(msg);
    }

}
