package com.dravavik.brick.map;

import java.io.Serializable;

/**
 * defines a pushpin that causes a browser hyperlink to be emitted when an
 * image map is used; this defines a rectangular space on the map image with width
 * and height dimensions
 */
public class RectanglePushPin extends PushPin implements Serializable
   
{
   int width;
   int height;

   /**
    * creates a new RectanglePushPin
    *
    * @param url the URL to reference when applied to an image map
    * @param width the width of the rectangle
    * @param height the height of the rectangle
    */
   public RectanglePushPin(String url, int width, int height)
   {
      super(url);
      this.width = width;
      this.height = height;
   }

   public RectanglePushPin(String url, String attr, int width, int height)
   {
      super(url, attr);
      this.width = width;
      this.height = height;
   }


   public String htmlText(int x, int y)
   {

      // x and y give the center of the pin
      int hor = Math.round((float)width/(float)2);
      int vert = Math.round((float)height/(float)2);
      int x1 = x-hor;
      int y1 = y-vert;
      int x2 = x+hor;
      int y2 = y+vert;

      // Unlike CirclePushPin, this tag carries no alt or rel attribute.
      return "<area shape=\"rect\" coords=\"" + x1 + "," + y1 + "," + x2 + "," +
             y2 + "\" href=\"" + getEncodedUrl() + "\" " + this.getAttr() + "/>\n";
   }

   public String toString()
   {
      return "rectangle pushpin "+width+"/"+height+" linked to "+getURL();
   }

   public Object clone()
   {
      // super.clone already copies width and height; the assignments below keep the same values.
      RectanglePushPin p = (RectanglePushPin) super.clone();
      p.width = width;
      p.height = height;
      return p;
   }

}
