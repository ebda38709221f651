/*
 * Row backed by a String array held by reference; get(i) returns vals[i].
 */
package com.dravavik.brick.proximity;

import java.io.Serializable;

class ValsRow implements Row, Serializable {
  private String[] vals;

  public ValsRow(String[] vals) {
    this.vals = vals;
  }

  public Object get(int index) {
    return vals[index];
  }
}
