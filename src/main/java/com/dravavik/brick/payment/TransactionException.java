/*
 * Checked error for payment transaction failures, optionally carrying a message up to
 * BrickException.
 */
package com.dravavik.brick.payment;

import com.dravavik.brick.BrickException;

import java.io.Serializable;

/**
 *  TransactionException.java
 *
 */


public class TransactionException extends BrickException  implements Serializable {

    public TransactionException() {
    }

    public TransactionException(String msg) {
        super(msg);             
    }
}
