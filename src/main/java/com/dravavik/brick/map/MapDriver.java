package com.dravavik.brick.map;

import com.dravavik.mortar.Driver;
import com.dravavik.util.auxil.Context;

/**
 * interface defining a driver that can create a connection to a low-level
 * mapping service. This interface should only be used by vendors implementing
 * new mapping methods: users of the system would acquire a connection by
 * asking MapDirector for a connection handle.
 */
public interface MapDriver extends Driver
{
   /**
    * creates a new MapConnection instance for the Context. This is used by
    * MapDirector, and is simply provided in the driver interface so that
    * different mappers can be used by changing values in a
    * Context instance
    *
    * @see MapException
    */
   public MapConnection createMapConnection(Context cxt);
}
