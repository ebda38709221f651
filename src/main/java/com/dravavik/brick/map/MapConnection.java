package com.dravavik.brick.map;

/**
 * interface defining a connection to a map-generating servlet. This is an
 * interface so that different mapping vendors can point forward to their own
 * mapping services.
 */
public interface MapConnection
{
   /**
    * performs a mapping operation with the given StreetMap instance.
    *
    * @param map the StreetMap whose properties will be used
    * @return the resulting MapResult of the generated map
    * @throws MapException if the connection to servlet failed or no URL was returned
    */
   public MapResult connect(StreetMap map) throws MapException;

   /**
    * determines and returns the URL of a StreetMap instance without performing the
    * entire HTTP connection.
    *
    * @param map the StreetMap whose properties will be used
    * @return the map-producing URL text for the given StreetMap
    * @throws MapException if the connection to servlet failed or no URL was returned
    */
   public String findURL(StreetMap map) throws MapException;
}
