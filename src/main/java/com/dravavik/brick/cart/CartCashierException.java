/*
 * Exception for the cart package; an optional message is handed to BrickException.
 */
package com.dravavik.brick.cart;

import com.dravavik.brick.BrickException;

public class CartCashierException extends BrickException
{
    public CartCashierException() {}

    public CartCashierException(String msg)
    {
        super(msg);
    }
}
