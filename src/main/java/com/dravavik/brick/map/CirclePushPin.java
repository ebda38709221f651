package com.dravavik.brick.map;

import java.io.Serializable;

/**
 * defines a pushpin that causes a browser hyperlink to be emitted when an
 * image map is used; the hyperlink is always placed on a circle region on
 * the map image
 */
public class CirclePushPin extends PushPin implements Serializable
   
{

   private int radius;


   /**
    * creates a new CirclePushPin
    *
    * @param url the URL to reference
    * @param r the radius of the pushpin
    */
   public CirclePushPin(String url, int r)
   {
      super(url);
      radius = r;
   }


   public CirclePushPin(String url, String a, int radius)
   {
      super(url, a);
      this.radius = radius;
   };

 
   /**
    * Emits an HTML area tag for a circle centred on pixel (x, y); e.g. x=40, y=25 and radius 8
    * give coords="40,25,8". The link comes from getEncodedUrl, so it is already HTML-escaped.
    */
   public String htmlText(int x, int y)
   {
      return "<area rel=\"nofollow\" shape=\"circle\" coords=\"" + x + "," + y + "," +radius +
             "\" href=\"" + getEncodedUrl() + "\" " + getAttr() + " alt=\"\"" + "/>\n";
   }


   public String toString()
   {
      return "circle pushpin radius "+radius+" linked to "+getURL();
   }


   /**
    * provides a copy of this pushpin
    *
    * @returns a copy of this CirclePushPin
    */
   public Object clone()
   {
      // super.clone already copies every field, so radius is carried over either way.
      CirclePushPin p = (CirclePushPin) super.clone();
      p.radius = radius;
      return p;
   }
}
