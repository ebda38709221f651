/*
 * Thrown by UPSCarrier.setPackagingType for any packaging name outside its accepted set.
 */
package com.dravavik.brick.shipping;

public class UnsupportedPackagingTypeException extends Exception {

  public UnsupportedPackagingTypeException() {
  super();
  }

  public UnsupportedPackagingTypeException(String s) {
  super(s);
  }

} // end class
