package com.dravavik.brick.route;

import java.io.Serializable;

/**
 * Bounding box of a Route, stored exactly as given. The constructor does not check that upper and
 * lower values are ordered.
 */
public class Box implements Serializable
{
   private double myUpperLat;
   private double myUpperLon;
   private double myLowerLat;
   private double myLowerLon;

   /**
    * This is the constructor for a Box object.  
    * A Box object is a bounding box of a Route.
    */
   public Box(double ulat, double ulon, double llat, double llon)
   {
      myUpperLat = ulat;
      myUpperLon = ulon;
      myLowerLat = llat;
      myLowerLon = llon;
   }

   /**
    * Returns the latitude associated with this Route's upper left corner of 
    * it's bounding box.
    */
   public double getUpperLat()
   {
      return myUpperLat;
   }

   /**
    * Returns the latitude associated with this Route's lower right corner of 
    * it's bounding box.
    */
   public double getLowerLat()
   {
      return myLowerLat;
   }

   /**
    * Returns the longitude associated with this Route's upper left corner of 
    * it's bounding box.
    */
   public double getUpperLon()
   {
      return myUpperLon;
   }

   /**
    * Returns the longitude associated with this Route's lower right corner of 
    * it's bounding box.
    */
   public double getLowerLon()
   {
      return myLowerLon;
   }

    /**
     * For logging only. The format is not parsed anywhere.
     */
    public String toString()
    {
        return "Upper Lat : " + myUpperLat + ", upper Lon = " + myUpperLon + ", lower Lat = " + myLowerLat + ", lower Lon = " + myLowerLon;
    }

}
