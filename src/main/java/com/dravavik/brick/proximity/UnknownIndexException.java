/*
 * Checked exception: callers must catch or declare it.
 */
package com.dravavik.brick.proximity;

class UnknownIndexException extends Exception {

  public UnknownIndexException() {
    super();
  }

  public UnknownIndexException(String msg) {
    super(msg);
  }
}
