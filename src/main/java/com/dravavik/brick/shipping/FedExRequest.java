package com.dravavik.brick.shipping;

import com.dravavik.util.auxil.Weight;
import com.dravavik.util.user.PostalAddress;

/**
  * Static methods for interfacing with FedEx server
  */
public class FedExRequest 
{
//===========================================================
// S T A T I C   P A R S I N G   M E T H O D S
//===========================================================
  static public String formatRequest( PostalAddress orig, PostalAddress dest, Weight wt )
   throws FedExReqException 
   {
  	String  request = new String();
  	String origZip = orig.getPostalCode();
  	String origCountry = orig.getCountry();
  	String destZip = dest.getPostalCode();
  	String destCountry = dest.getCountry();

	// FedEx takes country codes specifically so USA should be US
  	if (origCountry.equals("USA")) origCountry = "US";
  	if (destCountry.equals("USA")) destCountry = "US";
  	
  	double dWt = 0.0;
  	try {
      // Weight is always sent in pounds, matching WeightUnit=LBS below.
      dWt = wt.getWeight( 0 ); // weight in pounds
    } catch (IllegalArgumentException exp) {
      throw new FedExReqException("Invalid Weight");
    }
  	  	
  	// Empty fields are rejected here; a null postal code or country throws NullPointerException
  	// instead.
  	if (origZip.equals(""))
      throw new FedExReqException("Origin Postal Code Missing");
  	if (origCountry.equals(""))
      throw new FedExReqException("Origin Country Missing");
  	if (destZip.equals(""))
      throw new FedExReqException("Destination Postal Code Missing");
  	if (destCountry.equals(""))
      throw new FedExReqException("Destination Country Missing");
  	if (dWt <= 0.0)
      throw new FedExReqException("Invalid Weight <= 0");

  	String weight = (java.lang.Double.toString(dWt));  	

    // Fields are appended unencoded in fixed order, e.g.
    // "?func=Rate&Screen=HomeD&OriginZip=80202&OriginCountryCode=US&DestZip=10001&DestCountryCode=US&Weight=2.5&WeightUnit=LBS".
    request = "?func=Rate";
    request += "&Screen=HomeD";
    
	  request += "&OriginZip=";
    request += origZip;
    
	  request += "&OriginCountryCode=";
    request += origCountry;
    
	  request += "&DestZip=";
    request += destZip;
    
	  request += "&DestCountryCode=";
    request += destCountry;
    
	  request += "&Weight=";
    request += weight;
    
	  request += "&WeightUnit=LBS";
		
  	return request;
  }
}
