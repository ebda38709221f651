package com.dravavik.brick.geocode;

import com.dravavik.mortar.CxtKeyValueDriver;
import com.dravavik.mortar.Driver;
import com.dravavik.util.auxil.Context;

public class StdGeoDriver implements GeoDriver
{
  /**
   * Null until setConnection is called; connections created before then fail on their first
   * request.
   */
  private CxtKeyValueDriver driver = null;

  public CxtKeyValueDriver getConnection()
  {

    return driver;
  }

  public void setConnection(Driver cl) throws GeoException
  {
    // now try to convert the class reference to the more specific one
    try
    {
      // A failed cast is reported as a GeoException; a null argument passes the cast and leaves
      // the driver null.
      driver = (CxtKeyValueDriver)cl;
    }
    // the reference is not of the required type
    catch (ClassCastException cce)
    {
      throw new GeoException("bad type for setConnection reference of StdGeoDriver: " + cce);
    }
  }

  /**
   * Override this to create an extension of the class; it should be all that's needed
   * to create something of the same class; otherwise the connection has to be overridden too.
   * @param cxt the context with relevant information
   * @return a StdGeoConnection that harbors the driver and knows the context
   */
  public GeoConnection createGeoConnection(Context cxt)
  {
    // Connections keep this driver and fetch its connection on each request, so a later
    // setConnection also affects them.
    return new StdGeoConnection(cxt.contextProperties(), this);
  }
}
