package com.dravavik.brick.shipping;

/**
 * Exception thrown when an illegal type is attempted to be used.
 */
public class IllegalRateTypeException extends Exception
{
  public IllegalRateTypeException() { super(); }
  /**
   * The message should name the rejected type, as RateType's constructor does.
   */
  public IllegalRateTypeException(String s) { super(s); }
}
