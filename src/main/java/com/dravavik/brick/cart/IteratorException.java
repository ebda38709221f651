package com.dravavik.brick.cart;

import com.dravavik.brick.BrickException;

/**
 * An exception thrown for errors on a cart iterator.
 *
 *
 */
public class IteratorException extends BrickException {

    /**
     * The no-argument form carries no message; use the String form for a reason.
     */
    public IteratorException() { }

    public IteratorException(String msg) {
       super(msg);
    }

}
