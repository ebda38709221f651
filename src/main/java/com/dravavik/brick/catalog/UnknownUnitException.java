package com.dravavik.brick.catalog;

/**
  * An exception class used with the Catalog classes.
  */
public class UnknownUnitException extends Exception {

	/**
	  * Initialize an empty UnknownUnitException object.
	  */
	public UnknownUnitException() {
	}

	/**
	  * Initialize an UnknownUnitException object with a message.
	  */
	public UnknownUnitException(String s) {
		// getMessage returns the message kept by Exception.
		super(s);
	}
} // UnknownUnitException
