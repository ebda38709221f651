package com.dravavik.brick.map;

import java.io.Serializable;

/**
 * defines a marker that is not actually placed anywhere; this is useful for placing
 * an arbitrary pushpin at a hidden location, so a text label can be configured to
 * direct the user to this pushpin
 */
public class InvisibleMarker extends Marker implements Serializable
   
{
   /**
    * Kept only in this class. The constructors never call setGif, so getGif stays null and the
    * inherited addMarker writes nothing.
    */
   private String image;

   /**
    * Creates an <code>InvisibleMarker</code>, with the specified pushpin.
    *
    * @param image the filename of the image for the marker
    * @param pin the pushpin to associate
    */   
   public InvisibleMarker(String image, PushPin pin)
   {
      this(image);
      setPushPin(pin);
   }

   /**
    * Creates an <code>InvisibleMarker</code> with no pushpin.
    *
    * @param image the filename of the image for the marker
    */
   public InvisibleMarker(String image)
   {
      this.image = image;
   }
}
