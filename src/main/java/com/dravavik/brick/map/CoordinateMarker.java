package com.dravavik.brick.map;

import com.dravavik.util.auxil.Coordinate;

import java.io.Serializable;
import java.util.Map;

/**
 * defines a marker that is placed at a fixed location on the map,
 * specified by a coordinate (latitude/longitude pair)
 */

public class CoordinateMarker extends MappableMarker implements Serializable
   
{

   /**
    * Latitude/longitude location; it must be non-null before addMarker or addText is called.
    */
   private Coordinate cs;


   /**
    * Creates a new <code>CoordinateMarker</code>, with the specified location
    * and pushpin.
    *
    * @param c the marker's location, specified with a coordinate (latitude/longitude pair)
    * @param image filename of the image that will be used as the marker
    * @param pin the pushpin for the marker
    * @see com.dravavik.util.auxil.Coordinate
    */
   public CoordinateMarker(Coordinate c, String image, PushPin pin) 
   {
      this(c,image);
      setPushPin(pin);
   }


   /**
    * Creates a new <code>CoordinateMarker</code>, with the specified location
    * and no associated pushpin.
    *
    * @param c the marker's location, specified with a coordinate (latitude/longitude pair)
    * @param image filename of the image that will be used as the marker
    * @see com.dravavik.util.auxil.Coordinate
    */  
   public CoordinateMarker(Coordinate c, String image)  
   {
      cs = c;
      setGif(image);
   }


   /**
    * returns the marker's location, as a coordinate instance
    *
    * @returns a Coordinate that indicates where the marker goes
    * @see com.dravavik.util.auxil.Coordinate
    */
   public Coordinate getCoordinate()
   {
      return cs;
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
         // Longitude comes before latitude; e.g. lat 39.7 and lon -105.0 give
         // "DATABASE,-105.0,39.7".
         m.put("MARKER_LOC"+num,"DATABASE,"+cs.getLon()+","+cs.getLat()); // state database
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
      // Text is sent only when a label exists and every style attribute is set; getStyleStr
      // returns null otherwise.
      if (stylestr!=null&&getLabel()!=null)
      {
         // Both keys carry the feature id FTR+num, which ties the TEXTSYM style to this DRAWTXT
         // entry; e.g. num 3 gives DRAWTXT3 = FTR3,DATABASE,lon,lat,"label".
         m.put("DRAWTXT"+num,
            "FTR"+num + "," + 
            "DATABASE" + "," +
            cs.getLon() + "," +
            cs.getLat() + "," +
            "\"" + getLabel() + "\"");
         m.put("TEXTSYM"+num,"FTR"+num+","+stylestr);
         return true;
      }
      return false;
   }
}
