package com.dravavik.brick;

import java.io.Serializable;

/**
 * Checked exception for this package. The class and its constructors add no state beyond the
 * message.
 */
public class BrickException extends Exception implements Serializable {
    /**
     * Creates new <code>BrickException</code> without detail message.
     */
    public BrickException() {
    }


    /**
     * Constructs an <code>BrickException</code> with the specified detail message.
     */
    public BrickException(String msg) {
        super(msg);
    }
    
    /**
     * Package-private. The int argument is not stored, so only msg is kept.
     */
    BrickException(String msg, int test) {
        super(msg);
    }

}
