package com.dravavik.brick.map;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Used by markers to associate a marker with another webpage to receive a
 * click event (e.g., setting an HTML link)
 *
 * @see MapResult
 */
public abstract class PushPin implements Cloneable, Serializable

{
   private String url;
   private String myAttr = null;

   public PushPin(String url)
   {
      this.url = url;
   }

   public PushPin(String url, String attr)
   {
      this.url = url;
      this.myAttr = attr;
   }

   String getURL()
   {
      return url;
   }
   protected String getEncodedUrl() 
   {
      if (getURL() == null)
      {
         return null;
      }
      // The query is kept only when the URL splits into exactly two parts. With no '?', or with a
      // second '?', only the part before the first '?' is used.
      String [] urlParts = getURL().split("\\?");
      String encodedUrl = escapeAttribute(urlParts[0]);
      if (urlParts.length == 2) 
      {
         try {
            String encodedParameters = urlParts[1];
            String ampersandPlaceholder = "AMPERSAND_THISSTRINGSHOULDNOTAPPEARINTHEURL";
            String equalsPlaceholder = "EQUALS_THISSTRINGSHOULDNOTAPPEARINTHEURL";
            // '&' and '=' are swapped for letter-and-underscore placeholders, which URLEncoder
            // leaves alone, so they survive encoding. Afterwards '&' becomes "&amp;" for HTML;
            // e.g. "a=1&b=x y" becomes "a=1&amp;b=x+y".
            encodedParameters = encodedParameters.replaceAll("\\&", ampersandPlaceholder);
            encodedParameters = encodedParameters.replaceAll("=", equalsPlaceholder);
            encodedParameters = URLEncoder.encode(encodedParameters, "UTF-8");
            encodedParameters = encodedParameters.replaceAll(ampersandPlaceholder,"&amp;" );
            encodedParameters = encodedParameters.replaceAll(equalsPlaceholder,"=" );
            encodedUrl += "?" + encodedParameters;
         } catch (UnsupportedEncodingException e) 
         {
         }
      }
      return encodedUrl;
   }

   /**
    * Escapes the five HTML-special characters so the path can sit inside a double-quoted
    * attribute.
    */
   private static String escapeAttribute(String s)
   {
      StringBuffer sb = new StringBuffer(s.length());
      for (int i = 0; i < s.length(); i++)
      {
         char c = s.charAt(i);
         switch (c)
         {
            case '&': sb.append("&amp;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            default: sb.append(c);
         }
      }
      return sb.toString();
   }

   String getAttr()
   {
      // Gives an empty string when no attributes were set, so htmlText can always concatenate it.
      return (myAttr == null) ? "" : myAttr;
   }

   abstract public String htmlText(int x, int y);


   public String toString()
   {
      return "pushpin linked to "+url;
   }

   /**
    * provides a copy of this pushpin
    * 
    * @returns a copy of this PushPin
    */
   public Object clone()
   {
      try
      {
         PushPin p = (PushPin)super.clone();
         p.url = url;
         return p;
      }
      catch (CloneNotSupportedException e)
      {
         throw new RuntimeException("error: PushPin must be cloneable");
      }
   }
}
