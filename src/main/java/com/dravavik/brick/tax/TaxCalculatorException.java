package com.dravavik.brick.tax;

import com.dravavik.brick.BrickException;

import java.io.Serializable;

/**
 Used by TaxCalculator class to throw exceptions that are specific to the 
 processing of tax data.
 */
public class TaxCalculatorException extends BrickException implements Serializable {

  /**
   *  Default constructor for class.
   */
  public TaxCalculatorException() {
    super();
  }

  /**
   * Constructor passes message to the superclass.
   * @param exceptionDesc Exception description
   */
  public TaxCalculatorException (String exceptionDesc) {
    // TaxCalculator always throws through this constructor, so each instance it raises carries a
    // description.
    super(exceptionDesc);
  }
}
