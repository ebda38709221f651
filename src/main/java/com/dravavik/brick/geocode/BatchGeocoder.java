/*
 * Reads a pipe-delimited file of addresses, geocodes them in batches through a GeoConnection, and
 * writes one pipe-delimited result line per input record. main parses each 8-field line into
 * PostalAddress entries keyed by the record's id. It sends the whole map to batchGeocode, which
 * empties it batch by batch and merges every batch's CandidateList results into one map. That map
 * is sorted by key and passed to one of two writers, chosen by the flag main sets while parsing.
 * North American records are geocoded once; other records are geocoded three ways (exact, postal
 * code only, city only), and the writer merges those three results back into one line.
 */
package com.dravavik.brick.geocode;

import com.dravavik.util.auxil.ConnectionException;
import com.dravavik.util.auxil.Context;
import com.dravavik.util.log.Logger;
import com.dravavik.util.user.PostalAddress;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * BatchGeocoder is a class that handles files of addresses and runs them
 * through the GeoConnection for batch geocoding. It splits the addresses
 * into batches of a limited size before sending them. The main method for
 * this class takes a filename from the command line and batch size.
 */
public class BatchGeocoder {

   /**
    * Shared by the static parsing and output helpers and by the worker thread inside batchGeocode.
    */
   protected static Logger log = new Logger(BatchGeocoder.class);

   /**
    * We take the filename from args[0] and take the max batch size from
    * args[1]. If the file is not found or if there is an error reading
    * from the file we log a warning.
    */
   public static void main (String[] args)
      throws FileNotFoundException
   {
      // A missing or empty file argument prints usage and exits with status 0 before any file
      // access.
      if ((args.length < 1) || (args[0] == null) || (args[0].equals(""))) {
         System.out.println("Usage: java com.dravavik.brick.geocode.BatchGeocoder <filename> [batchSize]");
         System.exit(0);
      }
      // The same path is reused at the end to derive the output file's name.
      String filePath = args[0];
      File batchFile = new File(filePath);
      long fileSize = 0;
      if (batchFile != null) {
         fileSize = batchFile.length();
      }
      BufferedReader reader = null;
      String nextLine = null;
      String[] addrFields = null;
      // Maps each record id to its address; for non-North-American records there are three entries
      // per id, with suffixes _EXACT, _ZIP and _CITY.
      Map addrs = new HashMap();
      Map results = null;
      // Overwritten by every accepted line, so the country of the last valid record picks both the
      // default batch size and the output format for the whole file.
      boolean isNorthAmerica = true;
      try {
         if ((batchFile == null) || (!batchFile.isFile())) {
            System.out.println("Usage: java com.dravavik.brick.geocode.BatchGeocoder <filename>");
            throw new FileNotFoundException("The file:" + batchFile + " could not be found");
         } else {
            reader = new BufferedReader(new FileReader(batchFile));
         }
      } catch (FileNotFoundException fnfe) {
         log.warn(fnfe.getMessage());
         return;
      }
      int addrCount = 0;
      try {
         while ((nextLine = reader.readLine()) != null) {
            // String.split drops trailing empty strings, so a line whose last fields are empty
            // yields fewer than 8 pieces and is skipped below.
            addrFields = nextLine.split("\\|");
            // Fields used: 0 is the unique id, 7 is the country code; field 3 is never read.
            if ((addrFields != null) && (addrFields.length != 8)) {
               continue;
            } else {
               String uniqueId = addrFields[0];
               // Only the country codes USA and CAN, in any letter case, take the single-address
               // path.
               if ((addrFields[7] != null) && ((addrFields[7].equalsIgnoreCase("USA")) || (addrFields[7].equalsIgnoreCase("CAN")))) {
                  fillInNorthAmerica(uniqueId, addrFields, addrs);
                  isNorthAmerica = true;
               } else if (addrFields[7] != null) {
                  fillInOther(uniqueId, addrFields, addrs);
                  isNorthAmerica = false;
               }
            }
         }
      } catch (IOException ioe) {
         log.warn("There was an error reading the file: " + ioe.getMessage());
      }
      int maxAddresses = -1;
      // A second argument of 1 or more sets the batch size; otherwise the default is 425 for North
      // America and 300 for other countries.
      if ((args.length >= 2) && (args[1] != null) && (Integer.parseInt(args[1]) >= 1)) {
         maxAddresses = Integer.parseInt(args[1]);
      } else {
         if (isNorthAmerica) {
            maxAddresses = 425;
         } else {
            maxAddresses = 300;
         }
      }
      try {
         BatchGeocoder batcher = new BatchGeocoder();
         // At most one candidate is requested per address, which is why the output writers only
         // ever read candidate 0.
         results = batcher.batchGeocode(addrs, 1, maxAddresses);
         // The TreeMap orders results by id; the non-North-American writer depends on this to see
         // each id's _CITY, _EXACT and _ZIP entries next to each other.
         results = new TreeMap(results);
      } catch(Exception e) {
         log.debug("@@@@ WE ARE IN EXCEPTION");
         e.printStackTrace();
      } catch(Throwable t) {
         log.debug("@@@@ WE ARE IN THROWABLE");
         t.printStackTrace();
      }
      if (isNorthAmerica) {
         processNorthAmerOutput(results, filePath);
      } else {        
         processOtherOutput(results, filePath);
      }
   }

   /**
    * Builds one address from fields 1, 2, 4, 5, 7 and 6 in that order, with an empty string in the
    * fourth constructor position, and stores it under the bare id.
    */
   private static void fillInNorthAmerica(String uniqueId, String[] addrFields,
      Map addrs) {
      PostalAddress addr = new PostalAddress(addrFields[1], addrFields[2],
         addrFields[4], "", addrFields[5], addrFields[7], addrFields[6]);
      addrs.put(uniqueId, addr);
   }

   /**
    * Builds three addresses for one record: the full address, one with only fields 7 and 6, and
    * one with only fields 4, 5 and 7, so a coarser match can still give coordinates when the full
    * address fails.
    */
   private static void fillInOther(String uniqueId, String[] addrFields,
      Map addrs) {
      PostalAddress addrExact = new PostalAddress(addrFields[1],
         addrFields[2], addrFields[4], "", addrFields[5], addrFields[7],
         addrFields[6]);
      PostalAddress addrZip = new PostalAddress("", "", "", "", "",
         addrFields[7], addrFields[6]);
      PostalAddress addrCity = new PostalAddress("", "", addrFields[4], "",
         addrFields[5], addrFields[7], "");
      addrs.put(uniqueId + "_EXACT", addrExact);
      addrs.put(uniqueId + "_ZIP", addrZip);
      addrs.put(uniqueId + "_CITY", addrCity);
   }

   /**
    * Removes entries from addrs as it goes, so the caller's map is empty on return. With 1000
    * addresses and a batch size of 425, it sends batches of 425, 425 and 150. Results from all
    * batches are merged into one map keyed like the input.
    */
   public Map batchGeocode(Map addrs, int maxCand, int maxMPBatchSize) {
      final Map batchCandidates = new HashMap();
      final Map addrsToSend = new HashMap();
      Iterator iter = addrs.keySet().iterator();
      int count = 0;
      while (iter.hasNext()) {
         // Fills one batch of at most maxMPBatchSize entries; the outer loop repeats until the
         // iterator is exhausted.
         while (iter.hasNext() && (count < maxMPBatchSize)) {
            String key = (String)iter.next();
            PostalAddress nextAddr = (PostalAddress)addrs.get(key);
            addrsToSend.put(key, nextAddr);
            // Removing through the iterator is the only way to drop the entry without a
            // ConcurrentModificationException.
            iter.remove();
            count++;
         }
         try {
            // Use the default context
            Context ctx = Context.getDefaultContext();
            GeoConnection geoConn = GeoDirector.getConnection(ctx);

            // Geocode the batch on a worker thread and poll until it finishes
            Thread t = new Thread() {
               // The worker reads addrsToSend and writes batchCandidates; the calling thread
               // touches neither until the worker has finished.
               public void run() {

                  Map batchCandidatesPartial = null;

                  try {
                     geoConn.setMaxCandidates(maxCand);
                     // A GeoException only logs; that batch adds nothing to the results, and the
                     // next batch still runs.
                     batchCandidatesPartial = geoConn.findBatchCandidates(addrsToSend);
                  } catch (GeoException ge) {
                     log.error("Error geocoding parsed batched addresses.", ge);
                  }
                  if (batchCandidatesPartial != null) {
                     batchCandidates.putAll(batchCandidatesPartial);
                  }
               }
            };

            // A new connection and a new worker thread are made for every batch.
            t.start();

            // Polls every 15 seconds, so each batch takes at least 15 seconds of wall time even if
            // geocoding finishes sooner.
            while (t.isAlive())
            {
               Thread.sleep(15000);
               log.debug("The value of Thread.isAlive() is: " + t.isAlive());
            }
            // Clearing the batch and resetting the count only after the worker ends keeps the next
            // batch from mixing with one still in use.
            addrsToSend.clear();
            count = 0;
         } catch (ConnectionException ce) {
            // A batch that cannot get a connection is dropped; its addresses have already been
            // removed from addrs.
            log.error("Unable to get geocoding connection.");
            addrsToSend.clear();
            count = 0;
         } catch (InterruptedException ie) {
            log.warn("Thread.sleep has thrown the following error: " + ie.getMessage());
         }
      }
      return batchCandidates;
   }

   /**
    * Writes one line per id. The output path swaps the first .txt for .one and the first
    * to_geocoder for from_geocoder, so /data/to_geocoder/b.txt becomes /data/from_geocoder/b.one.
    */
   private static void processNorthAmerOutput(Map results, String filePath) {
      String outFilePath = filePath.replaceFirst("\\.txt", "\\.one");
      outFilePath = outFilePath.replaceFirst("to_geocoder", "from_geocoder");
      OutputStream out = null;
      try {
         out = new FileOutputStream(outFilePath);
      } catch (FileNotFoundException fnfe) {
         log.warn("Unable to create the output file at " + outFilePath + " : " + fnfe);
         return;
      }
      PrintStream print = new PrintStream(out);
      Iterator iter = results.entrySet().iterator();
      while (iter.hasNext()) {
         Map.Entry entry = (Map.Entry)iter.next();
         String uniqueId = (String)entry.getKey();
         CandidateList candList = (CandidateList)entry.getValue();
         PostalAddress candNormAddr = candList.getNormAddr();
         Candidate cand = null;
         String lat = "";
         String lon = "";
         String street1 = "";
         String street2 = "";
         String city = "";
         String stateProv = "";
         String postalCode = "";
         String country = "";
         String desc = candList.getDescription();
         // This description marks an empty result; coordinates and the matched address then stay
         // empty strings.
         if ((desc != null) && (!desc.equals("NO CANDIDATES RETURNED"))) {
            cand = candList.get(0);
            lat = "" + cand.getCoordinate().getLat();
            lon = "" + cand.getCoordinate().getLon();
            street1 = cand.getAddress().getStreet();
            street2 = cand.getAddress().getStreet2();
            city = cand.getAddress().getCity();
            stateProv = cand.getAddress().getStateProv();
            postalCode = cand.getAddress().getPostalCode();
            country = cand.getAddress().getCountry();
         }
         int geoQual = candList.getQuality();
         String geoStat1 = "IF";
         String geoStat2 = "";
         String geoPlace = "0";
         // Quality maps to a status code: below 7 gives I1 with placement 1, 7 to 9 gives I2, 10
         // to 13 gives I3, and 14 or more stays IF. Quality 8, for example, gives I2 with
         // placement 0.
         if (geoQual < 7) {
            geoStat1 = "I1";
            geoStat2 = "I1";
            geoPlace = "1";
         } else if (geoQual < 10) {
            geoStat1 = "I2";
            geoStat2 = "I2";
         } else if (geoQual < 14) {
            geoStat1 = "I3";
            geoStat2 = "I3";
         }
         PostalAddress normAddr = candList.getNormAddr();
         String resolution = candList.getResolution();
         String resultLine = "";
         // A matched line has the status, placement, coordinates and matched address, then the
         // same status and coordinates twice more in the zip and city columns, then the normalized
         // address.
         if ((geoStat1 != null) && (!geoStat1.equalsIgnoreCase("IF"))) {
            resultLine = uniqueId + "|" + geoStat1 + "|" + geoPlace + "|" +
               lat + "|" + lon + "|" + street1 + "|" + city + "|" +
               stateProv + "|" + postalCode + "|" +country + "|" +
               geoStat2 + "|" + lat + "|" + lon + "|" + geoStat2 + "|" +
               lat + "|" + lon + "|" + "|" + "|" + "|" +
               candList.getNormAddr().getStreet() + "|" +
               candList.getNormAddr().getStreet2() + "|" + "|" +
               candList.getNormAddr().getCity() + "|" +
               candList.getNormAddr().getStateProv() + "|" +
               candList.getNormAddr().getPostalCode() + "|";
         } else {
            // An IF line carries only the normalized input address, padded with empty fields.
            resultLine = uniqueId + "|" + geoStat1 + "|" + geoPlace + "|" +
               lat + "|" + lon + "|" + candNormAddr.getStreet() + "|" +
               candNormAddr.getCity() + "|" + candNormAddr.getStateProv() +
               "|" + candNormAddr.getPostalCode() + "|" +
               candNormAddr.getCountry() + "|||||||||||||||||";
         }
         print.println(resultLine);
      }
   }

   /**
    * Writes one line per original record by merging its three geocoding results, using the same
    * output path rule as the North American writer.
    */
   private static void processOtherOutput(Map results, String filePath) {
      String outFilePath = filePath.replaceFirst("\\.txt", "\\.one");
      outFilePath = outFilePath.replaceFirst("to_geocoder", "from_geocoder");
      OutputStream out = null;
      try {
         out = new FileOutputStream(outFilePath);
      } catch (FileNotFoundException fnfe) {
         log.warn("Unable to create the output file at " + outFilePath + " : " + fnfe);
         return;
      }
      PrintStream print = new PrintStream(out);
      Iterator iter = results.entrySet().iterator();
      while (iter.hasNext()) {
         // Sorted keys put each id's entries in the order _CITY, _EXACT, _ZIP, since C sorts
         // before E and E before Z, so three entries are consumed per pass.
         Map.Entry entryCity = (Map.Entry)iter.next();
         CandidateList candListCity = (CandidateList)entryCity.getValue();
         String uniqueId = (String)entryCity.getKey();
         // The id is taken from the _CITY key, the first of each group.
         uniqueId = uniqueId.replaceFirst("_CITY", "");
         Map.Entry entryExact = (Map.Entry)iter.next();
         CandidateList candListExact = (CandidateList)entryExact.getValue();
         PostalAddress normAddressExact = candListExact.getNormAddr();
         Map.Entry entryZip = (Map.Entry)iter.next();
         CandidateList candListZip = (CandidateList)entryZip.getValue();
         Candidate candExact = null;
         // 999 marks no candidate and always falls through to IF below.
         int geoQualExact = 999;
         String latExact = "";
         String lonExact = "";
         String street1Exact = "";
         String street2Exact = "";
         String cityExact = "";
         String stateProvExact = "";
         String postalCodeExact = "";
         String countryExact = "";
         String descExact = candListExact.getDescription();
         if((descExact != null) && (!descExact.equals("NO CANDIDATES RETURNED"))) {
            candExact = candListExact.get(0);
            geoQualExact = candListExact.getQuality();
            latExact = "" + candExact.getCoordinate().getLat();
            lonExact = "" + candExact.getCoordinate().getLon();
            street1Exact = candExact.getAddress().getStreet();
            street2Exact = candExact.getAddress().getStreet2();
            cityExact = candExact.getAddress().getCity();
            stateProvExact = candExact.getAddress().getStateProv();
            postalCodeExact = candExact.getAddress().getPostalCode();
            countryExact = candExact.getAddress().getCountry();
         }
         String geoStatExact = "IF";
         String geoPlaceExact = "0";
         // Status is G followed by the quality, so quality 5 gives G5 with placement 1 and quality
         // 12 gives G12 with placement 0; 14 or more gives IF.
         if (geoQualExact < 7) {
            geoStatExact = "G" + geoQualExact;
            geoPlaceExact = "1";
         } else if (geoQualExact < 10) {
            geoStatExact = "G" + geoQualExact;
         } else if (geoQualExact < 14) {
            geoStatExact = "G" + geoQualExact;
         }
         Candidate candZip = null;
         int geoQualZip = 999;
         String latZip = "";
         String lonZip = "";
         String descZip = candListZip.getDescription();
         if((descZip != null) && (!descZip.equals("NO CANDIDATES RETURNED"))){
            candZip = candListZip.get(0);
            geoQualZip = candListZip.getQuality();
            latZip = "" + candZip.getCoordinate().getLat();
            lonZip = "" + candZip.getCoordinate().getLon();
         }
         String geoStatZip = "IF";
         String geoPlaceZip = "0";
         if (geoQualZip < 7) {
            geoStatZip = "G" + geoQualZip;
            geoPlaceZip = "1";
         } else if (geoQualZip < 10) {
            geoStatZip = "G" + geoQualZip;
         } else if (geoQualZip < 14) {
            geoStatZip = "G" + geoQualZip;
         }
         Candidate candCity = null;
         int geoQualCity = 999;
         String latCity = "";
         String lonCity = "";
         String descCity = candListCity.getDescription();
         if((descCity != null) && (!descCity.equals("NO CANDIDATES RETURNED"))) {
            candCity = candListCity.get(0);
            geoQualCity = candListCity.getQuality();
            latCity = "" + candCity.getCoordinate().getLat();
            lonCity = "" + candCity.getCoordinate().getLon();
         }
         String geoStatCity = "IF";
         String geoPlaceCity = "0";
         if (geoQualCity < 7) {
            geoStatCity = "G" + geoQualCity;
            geoPlaceCity = "1";
         } else if (geoQualCity < 10) {
            geoStatCity = "G" + geoQualCity;
         } else if (geoQualCity < 14) {
            geoStatCity = "G" + geoQualCity;
         }
         String resultLine = "";
         // Only the exact match's status picks the line format; the zip and city statuses and
         // coordinates fill their own columns in a matched line.
         if ((geoStatExact != null) && (!geoStatExact.equalsIgnoreCase("IF"))) {
            resultLine = uniqueId + "|" + geoStatExact + "|" + geoPlaceExact + "|" + latExact + "|" + lonExact + "|" + street1Exact + "|" + cityExact + "|" + stateProvExact + "|" + postalCodeExact + "|" + countryExact + "|" + geoStatZip + "|" + latZip + "|" + lonZip + "|" + geoStatCity + "|" + latCity + "|" + lonCity + "|" + "|" + "|" + "|" + candListExact.getNormAddr().getStreet() + "|" + candListExact.getNormAddr().getStreet2() + "|" + "|" + candListExact.getNormAddr().getCity() + "|" + candListExact.getNormAddr().getStateProv() + "|" + candListExact.getNormAddr().getPostalCode() + "|";
         } else {
            // With no usable exact match, the line carries only the exact query's normalized
            // address, and the zip and city results are not written.
            resultLine = uniqueId + "|" + geoStatExact + "|" + geoPlaceExact + "|" + latExact + "|" + lonExact + "|" + normAddressExact.getStreet() + "|" + normAddressExact.getCity() + "|" + normAddressExact.getStateProv() + "|" + normAddressExact.getPostalCode() + "|" + normAddressExact.getCountry() + "|||||||||||||||||";
         }
         print.println(resultLine);
      }
   }

}
