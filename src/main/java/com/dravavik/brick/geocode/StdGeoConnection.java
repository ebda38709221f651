package com.dravavik.brick.geocode;

import com.dravavik.mortar.ChatException;
import com.dravavik.mortar.DataException;
import com.dravavik.util.auxil.Coordinate;
import com.dravavik.util.auxil.Country;
import com.dravavik.util.user.Intersection;
import com.dravavik.util.user.Phone;
import com.dravavik.util.user.PostalAddress;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * A GeoConnection to servers that parse address in a free-form address string.
 * This implementation encodes addresses in special field-value pairs in a Java
 * Hashmap which it passes to another object. That other object is the connection
 * to the server itself. It expects a Hashmap returned from that object, which
 * it then interprets. The GeoDriver object used to create this class holds
 * the connection to the address server.
 */
public class StdGeoConnection implements Serializable, GeoConnection
{
  // 3 is go to highest available, 1 is exact
  private int matchType = 3;
  /**
   * Both fields are sent with every address request; maxCandidates stays 0 until setMaxCandidates
   * is called.
   */
  private boolean candBackoff = false;
  private int maxCandidates;
  private Properties context;
  private StdGeoDriver driver;

  /**
   * Creates a GeoConnection. Properties are passed on with every request
   * and stored in an instance variable.
   * @param cxt contains relevant properties
   * @param drv the driver holding the connection to the address server
   */
  public StdGeoConnection(Properties cxt, StdGeoDriver drv)
  {
    context = cxt;
    driver = drv;
  }
  
  public boolean supportsMultipleCandidates()
  {
    return true;
  }
  /**
   * Find a candidate from a postal address. This returns a CandidateList.
   * @param adr the mailing address
   * @return the list of candidates
   * @exception GeoException couldn't look it up
   */
  public CandidateList findCandidates(PostalAddress adr) throws GeoException
  {
    try 
    {
      // create the query hash and assign the server to find the address
      Map from = driver.getConnection().chat(createHash(adr), context);
      // extra the candidate info
      return doFindCandidates(from, adr.getCountry());
    } 
    catch (RuntimeException re) 
    { 
      // Unchecked exceptions are rethrown as they are so the catch-all below does not turn them
      // into a GeoException.
      throw re;
    }
    catch (Exception e) // link, data, chat
    {
      throw new GeoException("cannot find URL: " + e);
    }
  }

  public Map findBatchCandidates(Map addrs) throws GeoException 
  {
      try 
      {
        // create the query hash and assign the server to find the address
        Map r = driver.getConnection().chat(createHash(addrs), context);
        // extra the candidate info
        return doFindBatchCandidates(r, null);
      } 
      catch (Exception ce) // link, data, chat
      {
        // Unlike the single lookups, this catch also wraps unchecked exceptions, so a missing or
        // non-numeric BATCH_RECORDS_PROCESSED reaches the caller as a GeoException.
        throw new GeoException("Cannot batch geocode: " + ce);
      }
    }  
  /**
   * Given a phone number, find a physical address.
   * @param phone the phone number.
   * @return the list of candidates
   * @exception GeoException couldn't look it up
   */
  public CandidateList findCandidates(Phone phone) throws GeoException 
  {
    try 
    {
      // create the query hash and assign the server to find the address
      Map from = driver.getConnection().chat(createHash(phone), context);
      // find the address in the return
      return doFindCandidates(from);
    } 
    catch (RuntimeException re) 
    { 
      throw re;
    }
    catch (Exception e) // link, data, chat
    {
      throw new GeoException("cannot find URL: " + e);
    }
  }

  /**
   * How many candidates should we look for in address?
   * @param max the number of maximum candidates
   */
  public void setMaxCandidates(int max)
  {
    // if max tells us to go for 1, make it 3 since we might need a few (and get 1)
    if (max == 1)
    {
      // Asking for one candidate is sent as three with CAND_BACKOFF "1", leaving the server room
      // to return several.
      maxCandidates = 3;
      candBackoff = true;
    }
    else
    {
      maxCandidates = max;
      candBackoff = false;
    }
  }
  
  public void setMatchType(int t) {
    // Any value other than 1 or 3 is ignored and the previous match type is kept.
    if (t == 1 || t == 3) { 
      matchType = t;
    }
  }
  
  /**
   * Return a new HashMap object to which the rest of the parameter data
   * will be added. This is separate from the creation of the parameters
   * in the hashmap so that subclasses can add more to the object. The default is
   * to create a new HashMap.
   * @return a new HashMap
   */
  public Map getHashVals()
  {
    return new HashMap();
  }
  
  /**
   * Create hash map to give unique addresses to geocode.
   * @param adr the mailing address
   * @return the hashmap
   */
  private Map createHash(PostalAddress adr) throws ChatException, DataException 
  {
    // create instance doFindCandidates
    Map m = getHashVals();
    // set up default values (some will be overridden)
    m.put("SERVICE_TYPE", "1");
    // get more params from the address
    fillHash(m, 0, adr);
    return m;
  }
  
  /**
   * Create hash map to give geocodes for batches.
   * Convert to the geocoders format.
   * @param addrs map of unique ids and addresses to be geocoded
   * @return the hashmap
   */
  private Map createHash(Map addrs) throws ChatException, DataException
  {
      // create instance doFindCandidates
      Map m = getHashVals();
      // SERVER_ID here has no suffix, so it never collides with the per-address SERVER_ID_n keys
      // set in fillHash.
      m.put("SERVICE_TYPE", "999");
      m.put("SERVER_ID", "1");
      // The server reads addresses _1 through _BATCH_COUNT, so the count must equal the number of
      // entries numbered below.
      m.put("BATCH_COUNT", Integer.toString(addrs.size()));

      Iterator iter = addrs.entrySet().iterator();
      
      // Batch numbering starts at 1 because fillHash treats 0 as a single address with unsuffixed
      // keys.
      int count = 1;

      while (iter.hasNext()) {
          Map.Entry entry = (Map.Entry) iter.next();
          String uniqueId = (String)entry.getKey();
          //put unique id in hash
          filledEntry(m, "UNIQUE_ID_" + count, uniqueId);
          
          PostalAddress adr = (PostalAddress)entry.getValue();
          // get more params from the address
          fillHash(m,count,adr);
          count++;
      }
    return m;
  }
  
  private void fillHash(Map m, int count, PostalAddress adr) 
                                          throws DataException {
      
      
      Country ctry = Country.getInstanceByAbbrev(adr.getCountry());
      // An unknown country is accepted only when a non-empty full address is present, since the
      // server then has nothing else to place it by.
      if (ctry == null) { 
        if (adr.getFullAddress() == null || "".equals(adr.getFullAddress())) {
            throw new DataException("cannot geocode; unknown country or empty full address'"
                                   + adr.getCountry() + "'", 0);
        }
      }  
      // Suffix appended to every key: count 0 gives "" (STREET), count 3 gives "_3" (STREET_3).
      String addrNum = "_";
      if (count == 0) {
          addrNum = "";
      } else {
         addrNum = addrNum + Integer.toString(count);
      }  
        
      
      m.put("MAX_CANDIDATES"+addrNum, String.valueOf(maxCandidates));
      m.put("CAND_BACKOFF"+addrNum, candBackoff ? "1" : "0");
      // the url should use the real country abbreviation; unknown countries rely on the full address
      if (ctry != null) {
        // Without a known country no SERVER_ID is written for this address.
        m.put("SERVER_ID"+addrNum, ctry.getCode());
      }
      // set type; default is partial match
      m.put("MATCH_TYPE"+addrNum, String.valueOf(matchType));
      // get the parsed stuff
      filledEntry(m,"STREET"+addrNum, adr.getStreet());
      filledEntry(m,"INTERSECTION"+addrNum,adr.getIntersection());
      filledEntry(m,"CITY"+addrNum, adr.getCity());
      filledEntry(m,"STATE"+addrNum, adr.getStateProv());
      filledEntry(m,"POSTAL_CODE"+addrNum, adr.getPostalCode());
      filledEntry(m,"COUNTRY"+addrNum, adr.getCountry());
      filledEntry(m,"REGION"+addrNum,adr.getRegion());
      filledEntry(m,"FULL_ADDRESS"+addrNum, adr.getFullAddress());
  }
  
  /**
   * Create hash map to look up an address by phone number.
   * @param phone the phone number
   * @return the hashmap
   */
  private Map createHash(Phone phone) throws ChatException, DataException 
  {
    // create instance doFindCandidates
    Map m = getHashVals();
    // set up default values (some will be overridden)
    m.put("SERVICE_TYPE", "5");
    m.put("SERVER_ID", "3");
    // only strict match
    m.put("REQUEST_TYPE", "1");
    // the phone number itself
    filledEntry(m, "PHONE", phone.getClean());
    return m;
  }
  
  /**
   * Null and empty values leave the key absent rather than sending an empty field.
   */
  private static void filledEntry(Map m, String key, String value) {
    if (value != null && value.length() > 0) {
      m.put(key,value);
    }
  }
  
  /**
   * Get the candidates from the geocoder response.
   * @param from the info from the address server
   * @param country the country we are currently geocoding
   * @return a CandidateList
   * @exception ChatException the response was malformed
   * @exception DataException the geocoder had a problem
   */
  protected CandidateList doFindCandidates(Map from, String country) throws ChatException, DataException 
  {
    // After this check RETURN_TYPE is present and lies between 0 and 4, so the equals calls below
    // cannot fail on null.
    checkClean(from);
    // return ambiguous matches; boolean variables are set here
    int numCandidates = 1;
    // what does the user want to get?
    if (from.get("RETURN_TYPE").equals("1"))
    {
      // Type 1 yields a list with quality and description but no candidates; types 0, 2 and 3 read
      // exactly one candidate from keys ending in "1", such as SCORE1.
      numCandidates = 0;
    }
    // if only candidates would be returned
    if (from.get("RETURN_TYPE").equals("4"))
    {
      // the number of candidates
      numCandidates =
              Integer.parseInt((String)from.get("NUM_CANDIDATES"));
    }
    // set up the return
    CandidateList list = new CandidateList((String)from.get("GC_QUALITY"), (String)from.get("DESCRIPTION"));
    // this should be the best match
    PostalAddress norm = getNormAddress(from, country, "");

    // run through the entries returned
    for (int i = 1; i <= numCandidates; ++i)
    {
      // the new address
      PostalAddress addr = getStandardAddress(from, ""+i, country);
      // the new coordinate
      Coordinate crd = getCoordinate(from, ""+i);
      // the score
      double scr = Double.parseDouble((String)from.get("SCORE"+i));
      // put them together
      Candidate candNew = new Candidate(crd, addr, norm, scr, list.getQuality());
      // the display name
      String displayName = (String)from.get("DISPLAY_NAME"+i);
      candNew.setDisplayName(displayName);            
      // add this to the list
      list.add(candNew);
    }
    return list;
  }

/**
   * Returns Map of UniqueIds as Keys and Values as CandidateLists.  If the
   * address could not be geocoded an empty Candidate list is returned.
   * CandidateList could have zero or more candidates depending on the 
   * returnType and CandidateList quality.
   * @param from will be of format returned by the geocoder
   * @param country the country used when the response names none
   */
  protected Map doFindBatchCandidates(Map from, String country) throws ChatException, DataException 
  {
      // If error raise an exception
      checkBatchClean(from);
      Map batchResults = new HashMap();
      
      int totalRecords = Integer.parseInt((String)from.get("BATCH_RECORDS_PROCESSED"));
      
      for (int i = 1; i <= totalRecords; i++) {
          // Batch keys carry the record and candidate numbers: record 2, candidate 3 reads LAT_2_3
          // and SCORE_2_3.
          String _i = "_"+i;
          
          int numCandidates = 1;
          String uniqueId = (String)from.get("UNIQUE_ID"+ _i);
          
          // this should be the best match
          PostalAddress normAddr = getNormAddress(from, country, _i);
          
       // If the address could not be geocoded
          if (from.get("RETURN_TYPE" + _i) == null) {
              // A record without RETURN_TYPE_n was not geocoded; it still gets a list, with no
              // candidates, holding the normalized address read above.
              CandidateList emptyList = new CandidateList((String)from.get("GC_QUALITY"+_i),
                      "NO CANDIDATES RETURNED",
                      (String)from.get("GC_RESOLUTION"+_i));
              emptyList.setNormAddr(normAddr);
              // Results are keyed by the id the server echoes back, so a repeated id keeps only
              // the last record.
              batchResults.put(uniqueId, emptyList);
          } else {
              
              // what does the user want to get?
              if (from.get("RETURN_TYPE" + _i).equals("1"))
              {
                numCandidates = 0;
              }
              // if only candidates are returned
              if (from.get("RETURN_TYPE" + _i).equals("4"))
              {
                // the number of candidates
                numCandidates =
                        Integer.parseInt((String)from.get("NUM_CANDIDATES"+_i));
              }
              
              // set up the return
              CandidateList list = 
                  new CandidateList((String)from.get("GC_QUALITY"+_i), 
                          (String)from.get("DESCRIPTION" + _i),
                          (String)from.get("GC_RESOLUTION" + _i));
              // Adding normalized address to the result object.
              list.setNormAddr(normAddr);
              
              for (int j = 1; j <= numCandidates; ++j)
              {
                String _j = "_" + j;
                // the new address
                PostalAddress addr = getStandardAddress(from, _i + _j, country);
                // the new coordinate
                Coordinate crd = getCoordinate(from, _i + _j);
                // the score
                double scr = Double.parseDouble((String)from.get("SCORE"+_i+_j));
                
                // put them together
                Candidate candNew = new Candidate(crd, addr, normAddr, scr, list.getQuality());
                // the display name
                String displayName = (String)from.get("DISPLAY_NAME"+_i+_j);
                candNew.setDisplayName(displayName);        
                
                // Adding candidate to the CandidateList
                list.add(candNew);
              }
              // adding the CandidateList to the result map
              batchResults.put(uniqueId, list);
          }
      }
      return batchResults;
  }


  
  /**
   * Get the candidates from a phone lookup response.
   * @param from the info from the address server
   * @return a CandidateList
   * @exception GeoException something went wrong
   */
  private CandidateList doFindCandidates(Map from) throws ChatException, DataException, GeoException
  {
    // is it OK?
    checkAddrResp(from);
    // A missing ADDR_MATCH or CO_MATCH also lands in the catch below, since Integer.parseInt(null)
    // throws NumberFormatException.
    try
    {
      // do the 2 types of matches match
      int addr_match = Integer.parseInt((String)from.get("ADDR_MATCH"));
      int co_match = Integer.parseInt((String)from.get("CO_MATCH"));
      // If neither the address nor the company matched, this empty list is returned.
      CandidateList list = new CandidateList();
      // the address itself match
      if (addr_match == 1)
      {
        // An unknown country code falls back to "USA". The address found is then geocoded again
        // through findCandidates, a second server request.
        Country ctry =
                Country.getInstanceByCode((String)from.get("CO_COUNTRY"));
        // create a new address to geocode with
        PostalAddress addr = new PostalAddress(
                (String)from.get("ADDRESS"),
                (String)from.get("CITY"),
                (String)from.get("STATE"),
                ctry != null ? ctry.getAbbrev() : "USA",
                (String)from.get("POSTAL"));
        // and look it up
        list = findCandidates(addr);
        // go to a high quality
        if (list.getQuality() >= 9)
        {
          // At quality 9 or above the geocoded candidates are replaced by one candidate at the
          // phone server's own coordinates, score 100, quality 9.
          double lat = Double.parseDouble((String)from.get("CO_LAT"));
          double lon = Double.parseDouble((String)from.get("CO_LON"));
          Coordinate crd = new Coordinate(lat, lon);

          // we clear it always because we only have to have 1
          list.clear();
          // we tell it to put out a confirmed address in case the user wants to cheat
          list.add(new Candidate(crd, addr, 100.0, 9));
        }
      }
      else if (co_match == 1)
      {
        // A company-only match has no street, so the single candidate carries quality 10 and the
        // phone server's coordinates.
        Country ctry =
                Country.getInstanceByCode((String)from.get("CO_COUNTRY"));
        // create an address with basic geocode info
        PostalAddress addr = new PostalAddress(
                "", (String)from.get("CO_CITY"), (String)from.get("CO_STATE"),
                ctry != null ? ctry.getAbbrev() : "USA",
                (String)from.get("CO_ZIP_1"));

        double lat = Double.parseDouble((String)from.get("CO_LAT"));
        double lon = Double.parseDouble((String)from.get("CO_LON"));
        Coordinate crd = new Coordinate(lat, lon);
        list.add(new Candidate(crd, addr, 100.0, 10));
      }
      return list;
    }
    catch (NumberFormatException exp)
    {
      throw new ChatException("improper match result from address server ");
    }
  }

  /**
   * Get a standard address.
   * @param from the hash from which the info is fetched
   * @param i determines which answer, if it is candidates
   * @return the address turned into a mortar common object.
   */
  private PostalAddress getStandardAddress(Map from, String i, String ctry) throws DataException
  {
    // the old address
    String street = (String)from.get("STREET"+i);
    String intersection = (String)from.get("INTERSECTION"+i);
    String city = (String)from.get("CITY"+i);
    String state = (String)from.get("STATE"+i);
    String postal = (String)from.get("POSTAL_CODE"+i);
    String county = (String)from.get("COUNTY"+i);
    // A country named in the response replaces the passed one; in batch mode the passed one is
    // null, so without COUNTRY_n the address has no country.
    Country country = Country.getInstance((String)from.get("COUNTRY"+i));
    if (country != null) ctry = country.getAbbrev();

    // make a new address if you can
    if (intersection != null)
      return new Intersection(street, intersection, "",
              city, county, state, ctry, postal);
    else
      return new PostalAddress(street, "", city, county, state, ctry, postal);
  }

  /**
   * Get a normalized (standard) address.
   * @param from the hash from which the info is fetched
   * @return the "new" address turned into a mortar common object.
   */
  private PostalAddress getNormAddress(Map from, String ctry, String i) throws DataException
  {
    // the (potential) new address
    String street = (String)from.get("STAN_STREET"+i);
    // Unlike getStandardAddress, the normalized address carries no county.
    String intersection = (String)from.get("STAN_INTERSECTION"+i);
    String city = (String)from.get("STAN_CITY"+i);
    String state = (String)from.get("STAN_STATE"+i);
    String postal = (String)from.get("STAN_POSTAL_CODE"+i);
    Country country = Country.getInstance((String)from.get("STAN_COUNTRY"+i));
    if (country != null) ctry = country.getAbbrev();

    // do we have an intersection?
    if (intersection != null)
      return new Intersection(street, intersection, city, state, ctry, postal);
    else
      return new PostalAddress(street, city, state, ctry, postal);
  }

  /**
   * Get a latitude/longitude coordinate.
   * @param from the hash from which the info is fetched
   * @return the Coordinate
   * @exception DataException cannot convert the lat/lon
   */
  private Coordinate getCoordinate(Map from, String i) throws DataException
  {
    // A missing LAT or LON makes Double.parseDouble throw NullPointerException rather than
    // DataException.
    double lat = Double.parseDouble((String)from.get("LAT"+i));
    double lon = Double.parseDouble((String)from.get("LON"+i));
    
    return new Coordinate(lat, lon);
  }

  /**
   * Fix error return.
   * @param from a HashMap which should have the geocoder response
   * @exception ChatException geocoder failed
   */
  protected void checkClean(Map from) throws ChatException, DataException
  {
    String rettype = (String)from.get("RETURN_TYPE");
    if (rettype == null)
    {
      throw new ChatException("return type not found!");
    }
    try
    {
      // Parsing comes before the "5" test, so a non-numeric value is reported as a ChatException,
      // not as a server problem.
      int i = Integer.parseInt(rettype);
      // Single-address responses accept 0 to 5; 5 means the server reported a failure and becomes
      // a DataException with code 5.
      if (i > 5 || i < 0)
      {
        throw new ChatException("unexpected return from geocoder: " + rettype);
      }
    }
    catch (NumberFormatException ne)
    {
      throw new ChatException("improper return type from geocoder: " + rettype);
    }
  
    if (rettype.equals("5"))
    {
      throw new DataException("geocoder had a problem", 5);
    }
  }

  protected void checkBatchClean(Map from) throws ChatException, DataException {
    String rettype = (String)from.get("RETURN_TYPE");
    if (rettype == null)
    {
      throw new ChatException("return type not found!");
    }
    try
    {
      int i = Integer.parseInt(rettype);
      // Batch responses use their own range, 6 to 8, with 8 meaning the server failed.
      if (i < 6 || i > 8)
      {
        throw new ChatException("unexpected return from geocoder: " + rettype);
      }
    }
    catch (NumberFormatException ne)
    {
      throw new ChatException("improper return type from geocoder: " + rettype);
    }
  
    if (rettype.equals("8"))
    {
      throw new DataException("geocoder had a problem", 8);
    }    
  }
  
  /**
   * Fix the error return.
   * @param from the HashMap from which the response is drawn
   * @exception ChatException
   */
  private void checkAddrResp(Map from) throws ChatException, DataException 
  {
    String rettype = (String)from.get("RETURN_TYPE");
    if (rettype == null)
    {
      throw new ChatException("return type not found!");
    }
    try
    {
      int i = Integer.parseInt(rettype);
      // Phone responses accept only 0 and -1; -1 becomes a DataException.
      if (i > 0 || i < -1)
      {
        throw new ChatException("unexpected return from geocoder: " + rettype);
      }
    }
    catch (NumberFormatException ne)
    {
      throw new ChatException("improper return type from geocoder: " + rettype);
    }
    
    if (rettype.equals("-1"))
    {
      throw new DataException("address server had a problem", -1);
    }
  }
}
