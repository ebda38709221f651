package com.dravavik.brick.map;

import java.io.Serializable;
import java.util.Iterator;

/**
 * encodes an image map that can be used to reference different documents
 * for different parts of a map image
 */
public class ImageMap implements Serializable

{
   private StringBuffer htmlText = new StringBuffer();

   /**
    * Builds one area tag per marker that has a pushpin. Every marker is placed at pixel (0, 0)
    * because no mapper pixel positions are used here.
    */
   public ImageMap(StreetMap map)
   {
      htmlText.setLength(0);
      Iterator i = map.getMarkers().iterator();
      while (i.hasNext())
      {
         Marker mark = (Marker) i.next();
         mark.addImageMap(htmlText, map, 0, 0);
      }
   }

   /**
    * produces a string representation of this image map; this should be
    * inserted within the &lt;MAP&gt; tag for referencing the map image.
    *
    * @return string representing this image map
    */
   public String toString()
   {
      return htmlText.toString();
   }

}
