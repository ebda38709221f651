package com.dravavik.brick.shipping;

import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.ID;
import com.dravavik.util.commerce.Money;
import com.dravavik.util.commerce.Specie;
import com.dravavik.util.log.Log;
import com.dravavik.util.user.Phone;
import com.dravavik.util.user.PostalAddress;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * A <code>FedExCarrier</code> object represents the national freight company
 * Federal Express. Rates are requested through the context driver "ship.driver".
 */

public class FedExCarrier extends Carrier implements Serializable 
{
//============================================================
// C O N S T R U C T O R
//============================================================
  FedExCarrier( ID storeId, CarrierType carType, Context cntxt, ID carrierId )
  {
    // The name is fixed, but the type comes from the caller and is not forced to FEDEX.
    super( "Federal Express", storeId, carType, cntxt, carrierId );
  }


  public FedExCarrier( ID storeId, CarrierType carType, Context cntxt ) 
  {
    super( "Federal Express", storeId, carType, cntxt );
  }


  public FedExCarrier( String name, ID storeId, Context cntxt ) 
  {
    super( name, storeId, CarrierType.FEDEX, cntxt );
  }


  public FedExCarrier( String name, PostalAddress addr, Phone phone, Phone fax,
    ID storeId, CarrierType cType, Context cntxt ) 
  {
    super( name, addr, phone, fax, storeId, cType, cntxt );
  }

//============================================================
// S E R V I C E   L E V E L S
//============================================================
  /**
  * Note that the number returned is not supplemented with
  * the HandlingCharge.
  */
  public Hashtable calcShipping( Vector items, PostalAddress to, PostalAddress from ) 
  {
    Hashtable shipCost = new Hashtable();
    Hashtable req = new Hashtable();
    Hashtable resp = new Hashtable();
    String reqStr = new String();
    String respStr = new String();
    int tc1 = 0;
    int tc2 = 0;
    String totalChg = null;
    double charge = 0.0;
    // One request table is reused for every item; only FEDEX_REQ changes between calls.
    req.put( "REQUEST_TYPE", "2" );
    try {
      Enumeration e = items.elements();
      while ( e.hasMoreElements() ) {
        ShippingItem item = (ShippingItem)e.nextElement();
        // One server round trip per item; the item charges are summed.
        reqStr = FedExRequest.formatRequest( from, to, item.getWeight() );
        req.put( "FEDEX_REQ", reqStr );
        resp = sendRequest( req );
        respStr = (String)resp.get( "FEDEX_RESP" );
        tc1 = respStr.indexOf( "<!TotalCharges>" );
        tc2 = respStr.indexOf( "<!/TotalCharges" );
        // If either tag is absent, as in an error reply, the item has no charge and no quote is
        // given.
        if ( tc1 > 0 && tc2 > 0 ) {
          // 15 is the length of "<!TotalCharges>", so the substring is just the value between the
          // tags.
          totalChg = respStr.substring( tc1 + 15, tc2 );
          charge += Double.parseDouble( totalChg );
        } else {
          throw new NumberFormatException( "no total charges for an item" );
        }
      }
      Money cost = new Specie( charge, Locale.US );
      
      
      // The only key is "GND". Any caught failure leaves the table empty rather than partial.
      shipCost.put("GND", cost);
    } catch ( ShippingServerException exc ) { 
      Log.out.warn( "Unable to communicate with the shipping server", exc );
    } catch ( NumberFormatException exc ) {
      Log.out.warn( "Unable to parse response", exc );
    } catch ( FedExReqException exc ) { 
      Log.out.warn( "Unable to format FedEx request", exc );
    }
    return shipCost;
  }
  

  /*
  * Not implemented.
  */
  public Money reCalcShipping( String level, Vector items, PostalAddress to, PostalAddress from ) 
  {
    // Always returns null.
    return null;
  }
}
