package com.dravavik.brick.map;

import java.io.Serializable;
import java.util.Map;

/**
 * defines a marker that is placed at a fixed distance from the upper
 * left corner of the map; specifies the x,y screen location
 */
public class PixelMarker extends MappableMarker implements Serializable
   
{

   /**
    * Pixel offset from the upper-left corner of the map; it is sent unchanged, with no bounds
    * check.
    */
   private int xLoc = 0;
   private int yLoc = 0;


   /**
    * Creates a new PixelMarker instance, specified with a fixed-distance
    * location
    *
    * @param x the x location on the map
    * @param y the y location on the map
    * @param image the filename of the image for the icon
    * @param pin the pushpin to associate
    */
   public PixelMarker(int x, int y, String image, PushPin pin) 
   {
      this(x,y,image);
      setPushPin(pin);
   }


   /**
    * Creates a new PixelMarker instance, specified with a fixed-distance
    * location and no associated pushpin
    * @param x the x location on the map
    * @param y the y location on the map
    * @param image the filename of the image for the icon
    */
   public PixelMarker(int x, int y, String image) 
   {
      xLoc = x;
      yLoc = y;
      setGif(image);
   }
      

   /**
    * returns the X location on the map (e.g., the pixel column)
    *
    * @return the X location on the map
    */   
   public int getXLocation()
   {
      return xLoc;
   }


   /**
    * returns the Y location on the map (e.g., the pixel row)
    *
    * @return the Y location on the map
    */   
   public int getYLocation()
   {
      return yLoc;
   }


   /**
    * adds this marker (the GIF image, positioning, and optional pushpin reference)
    * to the specified key/value map, which will later be transmitted to the mapper.
    * The integer argument specifies the unique number that will be appended to the
    * keys to demarcate one marker description from another.
    *
    * @param m a key/value mapping to place marker parameters in
    * @param num an integer to demarcate this marker from other markers
    * @returns true if the marker was added; false if there was a problem
    */
   public boolean addMarker(Map m, int num)
   {
      // A marker with no image writes no keys and returns false.
      if (getGif()!=null)
      {
         m.put("MARKER"+num,getGif());
         // x comes before y; e.g. x=120 and y=45 give "PIXEL,120,45".
         m.put("MARKER_LOC"+num,"PIXEL,"+xLoc+","+yLoc);
         return true;
      }
      return false;
   }


   /**
    * adds this marker (text label, positioning, and font styling) to the specified
    * key/value map, which will later be transmitted to the mapper.
    * The integer argument specifies the unique number that will be appended to the
    * keys to demarcate one marker description from another.
    *
    * @param m a key/value mapping to place marker parameters in
    * @param num an integer to demarcate this marker from other markers
    * @returns true if the marker text was added; false if there was a problem
    */
   public boolean addText(Map m, int num)
   {
      String stylestr = getStyleStr();
      // Text is sent only when a label exists and getStyleStr found every style attribute set.
      if (stylestr!=null&&getLabel()!=null)
      {
         // FTR+num ties this text to the style in TEXTSYM; e.g. num 2 with label "Store" gives
         // DRAWTXT2 = FTR2,PIXEL,120,45,"Store" and TEXTSYM2 = FTR2,<style>.
         m.put("DRAWTXT"+num,
            "FTR"+num + "," +
            "PIXEL" + "," +
            xLoc + "," +
            yLoc + "," +
            "\"" + getLabel() + "\"");
         m.put("TEXTSYM"+num,"FTR"+num+","+stylestr);
         return true;
      }
      return false;
   }
}
