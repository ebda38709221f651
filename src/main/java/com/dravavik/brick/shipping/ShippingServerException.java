package com.dravavik.brick.shipping;

import com.dravavik.brick.BrickException;

import java.io.Serializable;

/**
 * ShippingServerException is thrown when a general ShippingServer exception occurs.
 *
 */
public class ShippingServerException extends BrickException implements Serializable
{
   /**
    *  General ShippingServerException, no message.
    */
   public ShippingServerException()
   {
      super();
   }

   /**
    * General ShippingServerException.
    * @param msg  The message explaining what went wrong
    */
   public ShippingServerException(String msg)
   {
      super(msg);
   }
}
