package com.dravavik.brick.map;

import com.dravavik.mortar.ChatException;
import com.dravavik.mortar.DataException;
import com.dravavik.util.log.Logger;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * encapsulates a returned result from the MGSS engine. A reference to the
 * resulting image can be extracted by extracting the URL result. For information
 * regarding liability, disclaimers, terms of use, etc., you can request the
 * actual text of these things to be displayed, or you can request the URL
 * to link to the vendor's pages that contain that information. For image maps,
 * an already-computed imagemap string buffer can be extracted to be included
 * within an html tag.
 */
public class MapResult implements Serializable

{
   private String myURL = null;
   private String myVendor = null;
   private Properties myContextProps = null;
   private StringBuffer myImageMapText = null;

   /**
    * creates a new MapResult instance, given the returned response
    * key/value map from the MapRequester and other necessary information.
    *
    * @param keyvals the returned MapRequester key/value pairs
    * @param base the base URL for the servlet (e.g., 'http://www.mapblast.com:8000/servlet/'
    * @param contextProps the properties from which disclaimers will be loaded
    * @param map the StreetMap whose markers are added to the image map
    */
   MapResult(Map keyvals, String base, Properties contextProps, StreetMap map) throws ChatException, DataException
   {
      // checkClean runs first, so an error response throws before any field is set.
      checkClean(keyvals);
      myURL = (String)keyvals.get("MAP_URL");
      String name = (String)keyvals.get("MAP_NAME");
      // An explicit MAP_URL wins. Otherwise the URL is base + MAP_NAME; e.g. base ".../servlet/"
      // and name "m1.gif" give ".../servlet/m1.gif".
      if (myURL == null && name != null)
         myURL = base + name;
      // With neither key present there is no map to show, so construction fails.
      if (myURL == null) throw new ChatException("No map name in server response");
      myVendor = (String)keyvals.get("VENDOR");
      // also, hold configuration info on how disclaimers are done
      myContextProps = contextProps;  

      // Logging....
      Iterator keyIter = keyvals.keySet().iterator();
      // Comma-joined key names only, e.g. "MAP_URL,RETURN_TYPE"; values are not logged.
      String logMsg = "";
      while (keyIter.hasNext())
      {
         String thisKey = (String)keyIter.next();
         if (!logMsg.equals("")) logMsg += ",";
         logMsg += thisKey;
      }
      Logger logger = new Logger(StreetMap.MAP_CHANNEL);
      logger.debug("Got the following keys from mapper: " + logMsg);

      // Pairs markers, in list order, with the mapper positions MARKER_X1/MARKER_Y1,
      // MARKER_X2/MARKER_Y2 and so on; numbering starts at 1.
      Iterator iterator  = map.getMarkers().iterator();
      
      int i=1;
      while(iterator.hasNext())
      {
         Marker m;
      
         // advance to the next marker that has a pixel position i
         while(iterator.hasNext())
         { 
            // StdMapConnection numbers only the markers that have a GIF, so a marker without one
            // is skipped without using up index i; every other marker uses it, whether or not it
            // writes an area tag.
            m = (Marker)iterator.next();
            // The buffer is created on first use, so getImageMap returns null when the map has no
            // markers.
            if(myImageMapText == null)
            {
               myImageMapText = new StringBuffer();
            }
            if (m.getGif() == null)
            {
               continue;
            }
                
            int xPixel = 0;
            int yPixel = 0;
            
                
            String xStr = (String)keyvals.get("MARKER_X" + i);
            String yStr = (String)keyvals.get("MARKER_Y" + i);

            try {
               // A missing MARKER_X/MARKER_Y key yields null, which parseInt rejects with
               // NumberFormatException; that case is logged below.
               xPixel = Integer.parseInt(xStr);
               yPixel = Integer.parseInt(yStr);
               m.addImageMap(myImageMapText,map,xPixel,yPixel);
            }
            catch (NumberFormatException e)
            {
               logger = new Logger(StreetMap.MAP_CHANNEL);
               logger.warn("MapResult: Couldn't convert marker pixels to ints in response, received X = " + xStr + " Y = "  + yStr);
            }
            break;
         }
         i++;
      }
   }


   /**
    * examines the response and attempts to decide whether things went well
    * or not
    *
    * @param from the map result hashtable
    */
   private void checkClean(Map from) throws ChatException, DataException
   {
      /* return type indicates all went ok */
      if (from.get("RETURN_TYPE")==null)
         throw new ChatException("no RETURN_TYPE found from map server");
         
      // Only "1" means success. Any other value becomes a DataException carrying the numeric
      // RETURN_TYPE, e.g. "5" gives code 5, or code 2 if it is not a number.
      if (!((String)from.get("RETURN_TYPE")).equals("1"))
      {
         int code=2;
         try { code=Integer.parseInt((String)from.get("RETURN_TYPE")); } catch (Exception e) { }
         throw new DataException("mgss error: "+from.get("ERROR"),code);
      }
   }

   /**
    * retrieves the disclaimer for this map image
    *
    * @param loc the desired message locale
    */
   public String getDisclaimer(Locale loc)
   {
      return getString("disclaimer",loc);
   }

   public String getDisclaimer()
   {
      return getString("disclaimer");
   }

   /**
    * Looks up "<vendor in lower case>.<key>", or "default.<key>" when there is no vendor, in the
    * Disclaimers bundle. Returns null if the bundle or the key is missing.
    */
   private String getString(String key, Locale loc)
   {
      String val = null;
      try
      {
         // Get from resources
         ResourceBundle b = ResourceBundle.getBundle("com.dravavik.brick.etc.Disclaimers",loc);
         if (b != null)
         {
            // Look up our vendor string
            if (getVendor() != null)
            {
               val = b.getString((getVendor()).toLowerCase()+"."+key);
            }
            else
            {
               val = b.getString("default."+key);
            }
         }
      }
      catch (MissingResourceException mre)
      {
         Logger logger = new Logger(StreetMap.MAP_CHANNEL);
         logger.warn("Disclaimer resource file missing (should be in com/dravavik/brick/etc) for locale = " + loc); 
      }
      return val;
   }

   /**
    * Same lookup, with the locale built from the context properties; returns null when no
    * properties were supplied.
    */
   private String getString(String key)
   {
      String val = null;
      if (myContextProps != null)
      {
         Locale loc = new Locale(myContextProps.getProperty("com.dravavik.locale.language", ""),
                                 myContextProps.getProperty("com.dravavik.locale.country", ""),
                                 myContextProps.getProperty("com.dravavik.locale.variant", ""));
         try
         {
            // Get from resources
            ResourceBundle b = ResourceBundle.getBundle("com.dravavik.brick.etc.Disclaimers",loc);
            if (b != null)
            {
               // Look up our vendor string
               if (getVendor() != null)
               {
                  val = b.getString((getVendor()).toLowerCase()+"."+key);
               }
               else
               {
                  val = b.getString("default."+key);
               }
            }
         }
         catch (MissingResourceException mre)
         {
            Logger logger = new Logger(StreetMap.MAP_CHANNEL);
            logger.warn("Disclaimer resource file missing (should be in com/dravavik/brick/etc) for locale = " + loc); 
         }
      }
      return val;
   }

   /**
    * retrieves the vendor's URL for terms of use
    *
    * @param loc the desired message locale
    */
   public String getTermsURL(Locale loc)
   {
       return getString("terms.url",loc);
   }

   public String getTermsURL()
   {
       return getString("terms.url");
   }

   public String getTermsText(Locale loc)
   {
       return getString("terms.text",loc);
   }

   public String getTermsText()
   {
       return getString("terms.text");
   }

   public String getPrivacyText()
   {
       return getString("privacy.text");
   }

   public String getPrivacyURL()
   {
       return getString("privacy.url");
   }

   /**
    * retrieves the URL where the image can be retrieved. This URL may contain
    * special characters, and is not urlencoded, so be careful when using it 
    * (use a URLEncoder or HTMLEncoder when including it in outbound HTML text).
    */
   public String getURL()
   {
      return myURL;
   }

   /**
    * retrieves the vendor that produced this image. This can be useful in
    * selecting default values for producing different text, and for producing
    * URLs for different vendors.
    */
   public String getVendor()
   {
      return myVendor;
   }

   /**
    * Null when the map had no markers.
    */
   public String getImageMap()
   {
      if (myImageMapText != null)
      {
         return myImageMapText.toString();
      }
      return null;
   }
}
