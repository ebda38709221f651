package com.dravavik.brick.map;

import com.dravavik.util.auxil.Coordinate;

/**
 * utility for performing different map-projection tasks, converting between
 * screen coordinates and latitude/longitude pairs
 */
public class MapUtil
{

   private MapUtil()
   {
   }

   /**
    * Half the map width in degrees of longitude. The radius is converted at the centre latitude,
    * then stretched when the map is wider than tall; e.g. 400x200 pixels gives aspect 2 and
    * doubles the span.
    */
   private static double mapWidthLon(StreetMap map)
   {
      // determine map aspect ratio (and adjust for it)
      double aspect = (double)(map.getXPixels()) / (map.getYPixels());

      double lon = Coordinate.distanceLongitude(map.getMapRadius(), map.getMapCenter().getLat());
      if (aspect > 1.0)
         lon *= aspect;

      return lon;
   }


   /**
    * Half the map height in degrees of latitude, stretched by height/width when the map is taller
    * than wide. Either way, the shorter side spans exactly the radius.
    */
   private static double mapHeightLat(StreetMap map)
   {
      // determine map aspect ratio (and adjust for it)
      double invaspect = (double)(map.getYPixels()) / (map.getXPixels());

      double lat = Coordinate.distanceLatitude(map.getMapRadius());
      if (invaspect > 1.0)
         lat *= invaspect;

      return lat;
   }

   /**
    * determines the upper-right coordinate of the displayed portion of a StreetMap
    * (used for calculating pixel coordinates elsewhere). This can be used
    * in conjunction with lowerCoordinate() to get the upper and lower corners
    * of a map.
    *
    * @param map the StreetMap to use to determine this information
    * @returns the upper right Coordinate of the specified StreetMap
    * @see #lowerCoordinate(StreetMap)
    */
   public static Coordinate upperCoordinate(StreetMap map)
   {
      return new Coordinate(map.getMapCenter().getLat()+mapHeightLat(map),
         map.getMapCenter().getLon()+mapWidthLon(map));
   }


   /**
    * determines the lower-left coordinate of the displayed portion of a StreetMap
    * (used for calculating pixel coordinates elsewhere). This can be used
    * in conjunction with upperCoordinate() to get the upper and lower corners
    * of a map.
    *
    * @param map the StreetMap to use to determine this information
    * @returns the lower left Coordinate of the specified StreetMap
    * @see #upperCoordinate(StreetMap)
    */
   public static Coordinate lowerCoordinate(StreetMap map)
   {
      return new Coordinate(map.getMapCenter().getLat()-mapHeightLat(map),
         map.getMapCenter().getLon()-mapWidthLon(map));
   }

   /**
    * determines the latitude/longitude coordinates at the given pixel
    * location on the map.
    *
    * @param map the StreetMap instance to use for this determination
    * @param x the x coordinate on the map
    * @param y the y coordinate on the map
    */
   public static Coordinate pointCoordinate(StreetMap map, int x, int y)
   {
      Coordinate upperCoord = upperCoordinate(map);
      Coordinate lowerCoord = lowerCoordinate(map);

      double latdiff = Math.abs(upperCoord.getLat()-lowerCoord.getLat());
      double londiff = Math.abs(upperCoord.getLon()-lowerCoord.getLon());

      // Pixel y grows downward from the top edge, so latitude falls from the upper corner; pixel x
      // grows rightward from the lower longitude. E.g. y=100 on a 200-pixel-high map gives the
      // centre latitude.
      double lat = upperCoord.getLat()-y*latdiff/map.getYPixels();
      double lon = lowerCoord.getLon()+x*londiff/map.getXPixels();

      return new Coordinate(lat,lon);
   }

   /**
    * determines the pixel coordinate of a longitude/latitude coordinate on
    * the current map.
    *
    * @param map the StreetMap instance to use for this determination
    * @param c the coordinate to find on the map
    * @returns an integer array with two elements: element zero is the
    * X pixel location and element one is the Y pixel location
    */
   public static int[] coordinatePoint(StreetMap map,Coordinate c)
   {
      Coordinate upperCoord = upperCoordinate(map);
      Coordinate lowerCoord = lowerCoordinate(map);

      double latdiff = Math.abs(upperCoord.getLat()-lowerCoord.getLat());
      double londiff = Math.abs(upperCoord.getLon()-lowerCoord.getLon());

      // Inverse of pointCoordinate, rounded to the nearest pixel. Points off the map give negative
      // values or values beyond the pixel size.
      int x = (int)Math.round((c.getLon()-lowerCoord.getLon())*map.getXPixels()/londiff);
      int y = (int)Math.round((upperCoord.getLat()-c.getLat())*map.getYPixels()/latdiff);

      return new int[] {x,y};
   }
}
