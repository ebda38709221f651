package com.dravavik.brick.map;

import com.dravavik.brick.BrickException;

import java.io.Serializable;

/**
 * defines an exception that can be thrown by methods in com.dravavik.brick.map
 */
public class MapException extends BrickException implements Serializable
   
{
   /**
    * Both constructors only delegate to BrickException.
    */
   public MapException ()
   {
      super();
   }


   public MapException (String msg)
   {
      super(msg);
   }
}
