/*
 * Quotes shipping costs by sending one rate request per item to a shipping server and totalling
 * the charges per service level. calcShipping fills a UPSRequest with an item's weight, dimensions
 * and postal codes and sends it through the inherited sendRequest. It then cuts the raw reply into
 * per-level segments with parseWholeResponse and turns them into a name-to-ServiceLevel table with
 * parseEachServLev. After every item is quoted, sumCostPerSL merges the tables into one Money
 * total per level. The packaging type is stored separately and only changes through
 * setPackagingType.
 */
package com.dravavik.brick.shipping;

import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.ID;
import com.dravavik.util.commerce.Money;
import com.dravavik.util.commerce.Specie;
import com.dravavik.util.log.Log;
import com.dravavik.util.user.Phone;
import com.dravavik.util.user.PostalAddress;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class UPSCarrier extends Carrier { 

	// valid packaging types - these must match the ones in the setPackagingType() method
	public static final String YOUR_PACKAGING = "00";
	public static final String UPS_LETTER_ENVELOPE = "01";
	public static final String UPS_EXPRESS_BOX = "02";
	public static final String UPS_TUBE = "03";
	public static final String UPS_PAK = "04";
	public static final String UPS_WORLDWIDE_EXPRESS_10_KG_BOX = "05";
	public static final String UPS_WORLDWIDE_EXPRESS_20_KG_BOX = "06";
	/**
	 * Null after the first three constructors and YOUR_PACKAGING after the one that takes an
	 * address; being private, only setPackagingType changes it afterwards.
	 */
	private String myPackagingType;

	/**
	 * Package-private, and the only constructor that passes a carrier ID through to the
	 * superclass.
	 */
	UPSCarrier (ID storeId,
						CarrierType carType,
						Context cntxt,
						ID carrierId)  {

	    // All UPS Carriers have the name "United Parcel Service"
		super("United Parcel Service", storeId, carType, cntxt, carrierId);
		myPackagingType = null;
	}


	public UPSCarrier (ID storeId, 
					   CarrierType carType,
					    Context cntxt) {
		// All UPS Carriers have the name "United Parcel Service"
		super("United Parcel Service", storeId, carType, cntxt);
		myPackagingType = null;
	}


	public UPSCarrier ( String name,
						ID storeId,
						Context cntxt) {

		// The carrier type is fixed to CarrierType.UPS here, while the other constructors take it
		// from the caller.
		super( name, storeId, CarrierType.UPS, cntxt);
		myPackagingType = null;
	}


	public UPSCarrier (String name,
						CarrierType cType,
						PostalAddress addr,
						Phone phone,
						Phone fax,
						ID storeId,
						Context cntxt) {
		super (name,
				addr,
				phone,
				fax, 
				storeId,
				cType,
				cntxt);
		myPackagingType = YOUR_PACKAGING;
	}


  /**
   * Each segment runs from a "UPSOnLine" marker up to just before the next "--UPSBOUNDARY", so
   * "UPSOnLine%a--UPSBOUNDARY UPSOnLine%b--UPSBOUNDARY" yields "UPSOnLine%a" and "UPSOnLine%b".
   * The reply must hold at least one marker, and each marker needs a boundary after it, or indexOf
   * returns -1 and substring throws StringIndexOutOfBoundsException.
   */
  private Vector parseWholeResponse(String resp) {
	String wholeResponse = resp;
	int index = wholeResponse.indexOf("UPSOnLine");
	int endIndex = wholeResponse.indexOf("--UPSBOUNDARY", index);
	String partResponse = wholeResponse.substring(index, endIndex);

	/* Using a Vector to hold each service levels contributions to the
	   response
	*/
	Vector indivServiceLevels = new Vector();

	indivServiceLevels.add(partResponse);

	// Searching from the previous segment's end keeps segments from overlapping and ends the loop
	// once no marker remains.
	while (wholeResponse.indexOf("UPSOnLine", endIndex) != -1) {
		index = wholeResponse.indexOf("UPSOnLine", endIndex);
		endIndex = wholeResponse.indexOf("--UPSBOUNDARY", index);
		partResponse = wholeResponse.substring(index, endIndex);
		indivServiceLevels.add(partResponse);
	}
	return indivServiceLevels;

  }

  /* Splits each service level's response on '%' and builds a hashtable of
     (service level name, ServiceLevel) pairs.  Throws as soon as a
     response carries the error code 6920.
  */

  private Hashtable parseEachServLev(Vector v) throws UPSResponseException {

	Hashtable servLevAvailPerItem= new Hashtable();	
	// Declared outside the segment loop, so it is not reset when the next segment starts.
	boolean errorMessage = false;
	String tmp;

	Enumeration e = v.elements();
	while (e.hasMoreElements()) {
		tmp = (String) e.nextElement();
		StringTokenizer st = new StringTokenizer(tmp, "%");
		ServiceLevel sl = new ServiceLevel();
			
			// Tokens are numbered from 1: the third is checked for the error code, the fourth is
			// the message, the sixth the level name and the fifteenth the charge. StringTokenizer
			// skips empty fields between adjacent '%' signs, so an empty field shifts every later
			// position.
			int count = 1;
			while (st.hasMoreTokens() ) {
				String token = st.nextToken();

				if (  (count == 3) && (token.equals("6920")) ) 
					errorMessage = true;

				if (count == 4) {
					sl.setMessage(token);
					// Thrown after setMessage so the exception carries the reply's message text;
					// any later segments are not parsed.
					if (errorMessage) throw new UPSResponseException(token);
				}

				if (count == 6) {
					sl.setName(token);
				}

				if (count == 15) {

				   try {
				   	RateType type = new RateType("EXTERNAL_CARRIER_CHARGE");
				   	// The charge token is passed to Rate unchanged; if the RateType cannot be
				   	// built, the failure is only logged and the level keeps no rate.
				   	sl.setRate(new Rate(type, token));
				   }
				   catch (IllegalRateTypeException irte) {
				    Log.out.warn("IllegalRateTypeException", irte);
				   }

				} //end if count==15

				count = count + 1;
		  }
		
		// A segment with fewer than six tokens has no name and is dropped, and a repeated name
		// replaces the earlier entry.
		if (sl.getName() != null) {
			servLevAvailPerItem.put(sl.getName(), sl);
		}
	}

	return servLevAvailPerItem;

  } 


  /**
   * v holds one name-to-ServiceLevel table per item and must be non-empty, or elementAt(0) throws.
   * Returns the summed cost only for levels every item offers with a readable charge. Example:
   * item A offers GND 5.00 and 1DA 20.00, item B offers GND 7.00 only, giving GND = 12.00 plus
   * handling.
   */
  private Hashtable sumCostPerSL(Vector v) {

	Hashtable costPerAllowableSL = new Hashtable();	
	boolean slAvailable;
	int numItems = v.size();
	double cost = 0;
	ServiceLevel tmpSL;
	Hashtable tmpHash;
	Rate tmpRate;

	// Only levels offered for the first item are considered, because its keys drive the loop.
	Enumeration e = ( (Hashtable) v.elementAt(0)).keys();
	while (e.hasMoreElements()) {
		Object aKey = e.nextElement();
		slAvailable = true;

		tmpHash = (Hashtable) v.elementAt(0);
		tmpSL = (ServiceLevel) tmpHash.get(aKey);
		// A level with no rate makes getRateFactor throw NullPointerException, which the generic
		// catch turns into an unavailable level.
		tmpRate = tmpSL.getRate();
		try {
			cost = tmpRate.getRateFactor(new RateType("EXTERNAL_CARRIER_CHARGE"));
		}
		catch (IllegalRateTypeException irte) {
		    Log.out.warn("can't sum cost", irte);
		}
		catch (Exception exc) {
		    Log.out.warn("can't sum cost", exc);
		    slAvailable = false;
		}

		// Starts at 1 because item 0's charge is already in cost.
		for (int i=1; i < numItems; i++) {
			if(! (((Hashtable) v.elementAt(i)).containsKey(aKey)) ) {
				slAvailable = false;
				break;
			}
			tmpHash = (Hashtable) v.elementAt(i);
			tmpSL = (ServiceLevel) tmpHash.get(aKey);
			tmpRate = tmpSL.getRate();
			try {
				cost += tmpRate.getRateFactor(new RateType("EXTERNAL_CARRIER_CHARGE"));
			}
			catch (IllegalRateTypeException irte) {
			    Log.out.warn("unable to sum cost", irte);
			}
			catch (Exception exc) {
			    Log.out.warn("unable to sum cost", exc);
			    slAvailable = false;
			}
		}

		if (slAvailable == true) {
		    // The handling charge is added once per level, not once per item.
		    Money tmpCost = new Specie(cost, Locale.US);
		    tmpCost = tmpCost.add(getHandlingCharge());
			costPerAllowableSL.put(aKey, tmpCost);
		}
	}

	return costPerAllowableSL;

  } 


	/**
	 * Returns a table from level name to total Money; items must hold ShippingItem objects, and an
	 * empty vector makes sumCostPerSL's elementAt(0) throw ArrayIndexOutOfBoundsException.
	 */
	public Hashtable calcShipping (Vector items,
								   PostalAddress to,
								   PostalAddress from) {
	  UPSRequest upsReq;
	  Hashtable req = new Hashtable();
	  Hashtable resp = new Hashtable();
	  String wholeResponse;
	  Vector serviceLevelStrings;
	  Hashtable parsedSL = null;
	  Vector servLevlsForAllItems = new Vector();
	  String tmpZip;

	  // Set once and kept for every item; only UPS_REQ is replaced on each pass.
	  req.put ("REQUEST_TYPE", "1");

	  Enumeration e = items.elements();

	  while ( e.hasMoreElements() ) {
		  upsReq = new UPSRequest();
		  ShippingItem tmp = (ShippingItem) e.nextElement();
		  // Double.toString yields text such as "2.5", and a zero value becomes "0.0", which
		  // getRequestString still sends because it only omits the exact string "0".
		  upsReq.setPackageActualWeight(new Double(tmp.getWeight().getWeight(0)).toString());
		  upsReq.setLength(new Double(tmp.getLength().convert(0)).toString());
		  upsReq.setWidth(new Double(tmp.getWidth().convert(0)).toString());
		  upsReq.setHeight(new Double(tmp.getHeight().convert(0)).toString());

		  tmpZip = from.getCleanPostalCode();
		  // Longer codes are cut to their first five characters, so "123456789" is sent as
		  // "12345".
		  if (tmpZip.length() > 5) tmpZip = tmpZip.substring(0,5); 
		  upsReq.setShipperPostalCode(tmpZip);

		  tmpZip = to.getCleanPostalCode();
		  if (tmpZip.length() > 5) tmpZip = tmpZip.substring(0,5); 
		  upsReq.setConsigneePostalCode(tmpZip);

		  req.put("UPS_REQ", upsReq.getRequestString());

		  try {		
		      resp = sendRequest(req);
		  }
		  catch (ShippingServerException  exc) {
              Log.out.warn("unable to calc shipping", exc);
              // Without every item's quote no level can be priced.
              return new Hashtable();
		  }

		  wholeResponse = (String) resp.get("UPS_RESP");

	  	  /* parseWholeResponse splits the raw response from the shipping
		     server into one string per service level.
		  */
		  serviceLevelStrings = parseWholeResponse(wholeResponse);


		  try {
			   parsedSL = parseEachServLev(serviceLevelStrings);
		  }
		  catch (UPSResponseException ure) {
			   Log.out.warn("UPS responded with an error message" + ure);
			   // An item UPS refuses offers no service level.
			   parsedSL = new Hashtable();
		  }

		  servLevlsForAllItems.add(parsedSL);

		  // Clearing both tables stops the next item from seeing this item's request or reply.
		  req.remove("UPS_REQ");
		  resp.clear();

		} //end while

		// servLevlsForAllItems holds one table per item, in item order.
		return sumCostPerSL(servLevlsForAllItems);
	}



  public Money reCalcShipping(String level,
							   Vector items,
							   PostalAddress to,
							   PostalAddress from) {

    return null;
  }


  /**
   * Accepts seven exact, case-sensitive names; any other value throws and leaves the stored type
   * unchanged, and a null argument throws NullPointerException from equals.
   */
  public void setPackagingType(String packagingType) throws UnsupportedPackagingTypeException {

      if (
      (packagingType.equals("YOUR_PACKAGING"))
	  || (packagingType.equals("UPS_WORLDWIDE_EXPRESS_20_KG_BOX"))
	  || (packagingType.equals("UPS_WORLDWIDE_EXPRESS_10_KG_BOX"))
	  || (packagingType.equals("UPS_PAK"))
	  || (packagingType.equals("UPS_TUBE"))
	  || (packagingType.equals("UPS_EXPRESS_BOX"))
	  || (packagingType.equals("UPS_LETTER_ENVELOPE"))
	  ) {
	     myPackagingType = packagingType;
	 } else {
	    throw new UnsupportedPackagingTypeException("UPS_CARRIER: an invalid packaging type, \"" + packagingType + "\"," + " was entered");
	 }
  }

  public String getPackagingType() {
      return this.myPackagingType;
  }
} // end class
