/*
 * Builds statistics entries for one search session and writes each one with output(). The public
 * reportPage overloads check that a resolution was given and that the timer was started. They then
 * build the upper-cased web app id from the context and pass to a private helper that fills the
 * shared page fields. reportSearch records the geocoded address and raises aCoordSearch when a
 * coordinate exists. After that, each proximity row that reportResult writes carries its distance.
 * startTimer must come before any reportPage, and reportSearch before reportProx, or runtimes fail
 * and distances stay blank.
 */
package com.dravavik.brick.report;

import com.dravavik.brick.geocode.Candidate;
import com.dravavik.brick.proximity.ProximityResultSet;
import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.Coordinate;
import com.dravavik.util.auxil.ID;
import com.dravavik.util.auxil.Util;
import com.dravavik.util.log.Log;
import com.dravavik.util.report.ReportException;
import com.dravavik.util.report.ReportInitException;
import com.dravavik.util.report.StatEntry;
import com.dravavik.util.report.StatSheet;
import com.dravavik.util.report.UnknownLogException;
import com.dravavik.util.user.PostalAddress;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class StatReporter implements Serializable
{
   // Page resolution constants
   public static final String RES_NORMAL = "normal";
   public static final String RES_ERROR = "exception";
   public static final String RES_NO_RESULTS = "no_results";

   // Proximity result type constants
   public static final String PRX_NORMAL = "normal";
   public static final String PRX_DRILL = "drill";

   // Generic time stamp formats
   public static final String FORMAT_DATE = "yyyy/MM/dd HH:mm:ss";
   public static final String FORMAT_TIMESTAMP = "HH:mm:ss";
   public static final String FORMAT_DATESTAMP = "yyyy-MM-dd";

   /**
    * Zero means the timer was never started, and both public reportPage variants reject that;
    * otherwise runtime is measured from this value.
    */
   private long timer = 0l;
   /**
    * Created once in the constructor and written into page, search, result and vector entries, so
    * those records can be joined per reporter.
    */
   private ID searchId = null;
   /**
    * Overwritten by createWebAppId on every reportPage and reportVector call, so it always
    * reflects the latest context and subtype.
    */
   private String webAppId = null;
   /**
    * Set only by reportSearch and never cleared, so once any search had a coordinate, every later
    * reportResult reads the Distance column.
    */
   private boolean aCoordSearch = false;


   /**
    * Fills the fields common to page entries but does not output; the caller calls output()
    * afterwards. The webAppId parameter shadows the field of the same name.
    */
   private void reportPage(Context cntxt, String referrer,
      String page, String remoteAddr, String res, String webAppId,
      StatEntry entry)
   throws ReportException
   {
      Date now = new Date();
      SimpleDateFormat datefmt = new SimpleDateFormat(FORMAT_DATE);

      // Defaults are applied before indexOf below, which would fail on a null referrer.
      if (referrer == null) referrer = "UNKNOWN";
      if (remoteAddr == null) remoteAddr = "N/A";

      // Look for an embedded '?' and if present, truncate the
      // referrer there
      int questionMarkIndex = referrer.indexOf('?');
      if (questionMarkIndex != -1) {
         referrer = referrer.substring(0, questionMarkIndex);
      }

      // Fill in the common entry fields
      entry.setValue("version", getVersion());
      entry.setValue("webAppId", webAppId);
      entry.setValue("sessionId", cntxt.getSessionId().toString());
      entry.setValue("requestId", cntxt.getRequestId().toString());
      entry.setValue("searchId", searchId.toString());
      // A new SimpleDateFormat per call avoids sharing that non-thread-safe class; the time is in
      // the default time zone.
      entry.setValue("date", datefmt.format(now));
      entry.setValue("pageName", formatField(page, 50));
      entry.setValue("remoteIP", formatField(remoteAddr, 15));
      entry.setValue("referringPage", formatField(referrer, 1024));
      entry.setValue("resolution", res);
      // Elapsed milliseconds since startTimer, e.g. timer 1000 and now 1350 gives "350"; this
      // includes all work since the timer started, not just this call.
      entry.setValue("runtime", "" + (System.currentTimeMillis() - timer));
   }

   public StatReporter()
   {
      searchId = new ID(ID.Type.REPORT);
   }

   public String getSearchID()
   {
      return searchId.toString();
   }

   /**
    * Must run before any reportPage call, since a zero timer makes reportPage throw.
    */
   public void startTimer()
   {
      timer = System.currentTimeMillis();
   }

   /**
    * Derives the page name and remote address from the request and the referrer from the HTTP
    * "referer" header. A malformed page URL becomes an unchecked RuntimeException rather than a
    * ReportException.
    */
   public void reportPage(Context cntxt, HttpServletRequest request, String res)
   throws ReportException
   {
      String pageName = null;

      try
      {
         pageName = Util.pageName(request);
      }
      catch (MalformedURLException e)
      {
         throw new RuntimeException("page name in request is not a valid URL");
      }

      reportPage(cntxt, request.getHeader("referer"),
         pageName, request.getRemoteAddr(), res);
   }

   /**
    * Same as the three-argument form, but the tool subtype is appended to the web app id.
    */
   public void reportPage(Context cntxt, HttpServletRequest request, String res,
                         String toolSubType)
   throws ReportException
   {
      String pageName = null;

      try
      {
         pageName = Util.pageName(request);
      }
      catch (MalformedURLException e)
      {
         throw new RuntimeException("page name in request is not a valid URL");
      }

      reportPage(cntxt, request.getHeader("referer"),
         pageName, request.getRemoteAddr(), res, toolSubType);
   }

   /**
    * Throws ReportException for a null resolution or an unstarted timer, then writes a "page2"
    * entry whose web app id has no subtype.
    */
   public void reportPage(Context cntxt, String referrer,
      String page, String remoteAddr, String res)
   throws ReportException
   {
      // Check that we got a resolution
      if (res == null)
      {
         throw new ReportException("page resolution is null " +
            "when creating page report");
      }

      // Check that we know when we started working
      if (timer == 0l)
      {
         throw new ReportException("cannot report runtime: " +
            "timer was never started!");
      }

      // Correctly set WebApp ID
      createWebAppId(cntxt, null);

      StatEntry entry = new StatEntry("page2");

      // Create common reporting entry
      reportPage(cntxt, referrer, page, remoteAddr, res, webAppId, entry);

      entry.output();
   }

   /**
    * Identical checks to the five-argument variant; a non-null toolSubType yields an id such as
    * "APP.SUBTYPE".
    */
   public void reportPage(Context cntxt, String referrer, String page,
                          String remoteAddr, String res,
                          String toolSubType)
   throws ReportException
   {
      // Check that we got a resolution
      if (res == null)
      {
         throw new ReportException("page resolution is null " +
            "when creating page report");
      }

      // Check that we know when we started working
      if (timer == 0l)
      {
         throw new ReportException("cannot report runtime: " +
            "timer was never started!");
      }

      // Correctly set WebApp ID
      createWebAppId(cntxt, toolSubType);

      StatEntry entry = new StatEntry("page2");

      // Create common reporting entry
      reportPage(cntxt, referrer, page, remoteAddr, res, webAppId, entry);

      entry.output();
   }

   /**
    * Writes a "search2" entry with address parts truncated to fixed widths. If the candidate has
    * no coordinate, empty strings are written for latitude and longitude. Logging setup errors are
    * rethrown as ReportException carrying only the message.
    */
   public void reportSearch(Context cntxt, Candidate cand)
   throws ReportException
   {
      try
      {
         Coordinate crd = cand.getCoordinate();
         PostalAddress addr = cand.getAddress();

         StatEntry search = new StatEntry("search2");
         search.setValue("sessionId", cntxt.getSessionId().toString());
         search.setValue("requestId", cntxt.getRequestId().toString());
         search.setValue("searchId", searchId.toString());
         search.setValue("street", formatField(addr.getStreet(), 128));
         search.setValue("city", formatField(addr.getCity(), 64));
         search.setValue("stateProv", formatField(addr.getStateProv(), 64));
         search.setValue("postalCode", formatField(addr.getPostalCode(), 16));
         search.setValue("country", formatField(addr.getCountry(), 3));

         if (crd != null)
         {
            search.setValue("latitude", "" + crd.getLat());
            search.setValue("longitude", "" + crd.getLon());
            // This flag affects later reportProx calls on this reporter, not this entry.
            aCoordSearch = true;
         }
         else
         {
            search.setValue("latitude", "");
            search.setValue("longitude", "");
         }

         search.output();
      }
      catch (ReportInitException rie)
      {
         throw new ReportException("reporter can't report on search: " +
            rie.getMessage());
      }
      catch (UnknownLogException ule)
      {
         throw new ReportException("reporter can't report on search: " +
            ule.getMessage());
      }
   }

   // Reports every row of the result set, ranked from 1
   public void reportProx(Context cntxt, ProximityResultSet results,
                          String type)
   throws ReportException, SQLException
   {
      try
      {
         // absolute(1) tests whether any row exists, and previous() moves back before the first
         // row so the next() loop also visits row 1. An empty set produces no output at all.
         if (results.absolute(1))
         {
            results.previous();

            // Ranks follow cursor order: the first row gets 1, the second 2, and so on.
            int rank = 1;
            StatSheet resSheet = new StatSheet("result2");
            
            while (results.next())
            {
               reportResult(cntxt, resSheet, results, type, rank);
               ++rank;
            }

            resSheet.output();
         }
      }
      catch (SQLException se)
      {
         throw new ReportException(se.getMessage());
      }
   }

   /**
    * Reports rows begin through end inclusive, with rank equal to the row number; e.g. begin 11
    * and end 20 gives ranks 11 to 20. It stops early when rows run out. If row begin does not
    * exist, nothing is written.
    */
   public void reportProx(Context cntxt, ProximityResultSet results,
                          String type, int begin, int end)
   throws ReportException
   {
      try
      {
         // Row numbers start at 1
         if (results.absolute(begin))
         {
            int rank = begin;
            StatSheet resSheet = new StatSheet("result2");

            while (results.getRow() <= end)
            {
               reportResult(cntxt, resSheet, results, type, rank);
               rank += 1;

               try
               {
                  // Stops when the cursor runs off the end, so getRow is never checked past the
                  // last row.
                  if (!results.next())
                  {
                     break;
                  }
               }
               catch (SQLException se)
               {
                  // A failed advance is logged and the rows gathered so far are still output
                  // below.
                  Log.out.warn("Cannot retrieve next result from " +
                     "proximity server.", se);
                  break;
               }
            }

            resSheet.output();
         }
      }
      catch (SQLException se)
      {
         throw new ReportException(se.getMessage());
      }
   }

   /**
    * Adds one row from the current cursor position to the sheet. The caller must have positioned
    * the cursor; this method never moves it.
    */
   private void reportResult(Context cntxt, StatSheet resSheet,
                             ProximityResultSet prs, String type, int rank)
   throws ReportException, SQLException
   {
      // Distance is only known for coordinate searches
      String dist = null;
      
      if (aCoordSearch)
         dist = prs.getString("Distance");

      // Get and fill in the individual entry
      StatEntry resentr = resSheet.nextEntry();

      resentr.setValue("sessionId", cntxt.getSessionId().toString());
      resentr.setValue("requestId", cntxt.getRequestId().toString());
      resentr.setValue("searchId", searchId.toString());
      resentr.setValue("clientId", prs.getString("REC_ID"));

      // A null distance column value, or a search without a coordinate, is stored as an empty
      // string.
      if (dist != null) resentr.setValue("distance", dist);
      else resentr.setValue("distance", "");

      resentr.setValue("country", formatField(prs.getString("COUNTRY_ISO"), 3));
      resentr.setValue("type", type);
      resentr.setValue("rank", "" + rank);
   }

   /**
    * Writes a "consumer2" entry; unlike the other entries it carries the client name and no search
    * id.
    */
   public void reportConsumer(Context cntxt, String skus, String recID)
   throws ReportException
   {
      StatEntry cons = new StatEntry("consumer2");
      cons.setValue("SKUs", formatField(skus, 500));
      cons.setValue("recID", formatField(recID, 20));
      cons.setValue("common", formatField(cntxt.getClientName(), 20));
      cons.setValue("requestId", cntxt.getRequestId().toString());
      cons.setValue("sessionId", cntxt.getSessionId().toString());

      cons.output();
   }

   /**
    * Maps null to "" and then cuts to at most len characters, e.g. ("abcdef", 3) gives "abc" and
    * (null, 3) gives "".
    */
   protected String formatField(String s, int len)
   {
      return chop(noNull(s), len);
   }

   /**
    * Writes a "vector2" key/value entry with the date and time stamped separately, and with the
    * interface field fixed to "0".
    */
   public void reportVector(String key, String value, Context cntxt)
   throws ReportException
   {
      Date now = new Date();
      SimpleDateFormat datefmt = new SimpleDateFormat(FORMAT_DATESTAMP);
      SimpleDateFormat timefmt = new SimpleDateFormat(FORMAT_TIMESTAMP);

      // Correctly set WebApp ID
      createWebAppId(cntxt, null);

      StatEntry vect = new StatEntry("vector2");
      vect.setValue("version", getVersion());
      vect.setValue("interface", String.valueOf(0));
      vect.setValue("webAppId", webAppId);
      vect.setValue("sessionId", cntxt.getSessionId().toString());
      vect.setValue("requestId", cntxt.getRequestId().toString());
      vect.setValue("searchId", searchId.toString());
      vect.setValue("dateStamp", datefmt.format(now));
      vect.setValue("timeStamp", timefmt.format(now));
      vect.setValue("key", formatField(key, 200));
      vect.setValue("value", formatField(value, 200));
      
      vect.output();
   }

   /**
    * Example: app name "locator" with subtype "map" becomes "LOCATOR.MAP"; with no subtype it
    * becomes "LOCATOR".
    */
   private void createWebAppId(Context cntxt, String toolSubType)
   {
      webAppId = cntxt.getAppName();

      if (toolSubType != null)
      {
         webAppId = webAppId.concat(".");
         webAppId = webAppId.concat(toolSubType);
      }

      webAppId = webAppId.toUpperCase();
   }

   private String noNull(String string)
   {
      if (string == null) return "";
      return string;
   }

   /**
    * Callers pass non-null strings, because formatField applies noNull first.
    */
   private String chop(String string, int length)
   {
      if (string.length() > length)
      {
         return string.substring(0, length);
      }
      else
      {
         return string;
      }
   }

   private String getVersion()
   {
      String rev = "$Revision: 25619 $";

      // strip the "$Revision: " prefix and the trailing " $"
      rev = rev.substring(11, rev.length() - 2);

      return rev;
   }
}
