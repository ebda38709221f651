package com.dravavik.brick.fax;

/**
 * Signals problems with sending a fax document.
 */
public class FaxException extends Exception {

    /**
     * Carries no message; prefer the String form so the cause is logged.
     */
    public FaxException () {}

    public FaxException (String message) {
        super(message);
    }

}
