package com.dravavik.brick.map;

import com.dravavik.mortar.Driver;
import com.dravavik.util.auxil.ConnectionException;
import com.dravavik.util.auxil.Context;

/**
 * manager class for obtaining a MapDriver-supplied map connection to the
 * mapping server (MGSS or otherwise)
 */
public class MapDirector
{

   /**
    * Holds only a static method and is never instantiated.
    */
   private MapDirector()
   {
   }

   /**
    * This will cause a new map connection to be created, which can be used
    * to invoke operations on the StreetMap class
    *
    * @param cxt the Context that has already been initialized
    * @exception ConnectionException thrown if the driver specified by
    * 'map.driver' does not implement MapDriver
    */
   public static MapConnection getConnection(Context cxt) throws ConnectionException
   {
      Driver driver = cxt.getDriver("map.driver");
      MapDriver mdriver;
      try
      {
         // A driver of the wrong type is reported as a ConnectionException naming its class,
         // rather than as a bare ClassCastException.
         mdriver = (MapDriver)driver;
      }
      catch (ClassCastException cce)
      {
         throw new ConnectionException(
        "connection specified by 'map.driver' is of type '" +
         driver.getClass().getName() + "', which does not implement the " +
        "'MapDriver' interface");
      }
      return mdriver.createMapConnection(cxt);
   }
}
