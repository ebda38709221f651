package com.dravavik.brick.shipping;

import com.dravavik.brick.geocode.CandidateList;
import com.dravavik.brick.geocode.GeoConnection;
import com.dravavik.brick.geocode.GeoDirector;
import com.dravavik.brick.geocode.GeoException;
import com.dravavik.util.auxil.ConnectionException;
import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.Coordinate;
import com.dravavik.util.auxil.Distance;
import com.dravavik.util.auxil.ID;
import com.dravavik.util.commerce.Money;
import com.dravavik.util.commerce.MoneyException;
import com.dravavik.util.commerce.Specie;
import com.dravavik.util.log.Log;
import com.dravavik.util.user.Phone;
import com.dravavik.util.user.PostalAddress;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Vector;

/**
 * A <code>CommercialCarrier</code> object represents a cost estimator for shipping
 * a particular item, potentially a whole set of items, and is provided as a
 * convenience for local store shipping. This class computes the shipping cost as
 * the sum of various associated cost factors, as defined by the {@link Rate Rate}
 * of each {@link ServiceLevel ServiceLevel}.
 * 
 * @see com.dravavik.brick.shipping.ServiceLevel ServiceLevel
 * @see com.dravavik.brick.shipping.Rate
 */

public class CommercialCarrier extends Carrier 
{

	/** 
  * One of the ways to handle shipping costs is to have the customer pick
  * up the goods. In this case, the carrier cannot deliver it to the customer
  * and the customer instead designates a store as their point of delivery.
  */
  public static final String CUSTOMER_PICKUP = "Customer Pickup";

  public static final String TYPE_STORE_PROFILED = "profiled";

  /**
  * A Vector of type ServiceLevel that comprise this local carrier
  */
  private Vector myServiceLevels = new Vector();

//============================================================
// C O N S T R U C T O R
//============================================================

 /**
  * Package level (read-only) constructor for persistance use
  */
  CommercialCarrier( String name, ID storeId, CarrierType carType,
                     Context cntxt, ID carrierId)
  {
    // Persistence path: the ID comes from storage and the handling charge starts null.
    super(name, storeId, carType, cntxt, carrierId);
  }


  public CommercialCarrier( String name, ID storeId, Context cntxt ) 
  {
    // Type is always COMMERCIAL here.
    super( name, storeId, CarrierType.COMMERCIAL, cntxt );
  }


  public CommercialCarrier( String name, CarrierType cType, PostalAddress addr, Phone phone, Phone fax,
    ID storeId, Context cntxt ) 
  {
    super( name, addr, phone, fax, storeId, cType, cntxt );
  }

//============================================================
// S E R V I C E   L E V E L S
//============================================================

  public Vector getServiceLevels() 
  { 
    return myServiceLevels; 
  }


  /**
  * Returns null if not found 
  */
  public ServiceLevel getServiceLevel( String levelName ) 
  {
    // Matching ignores case, unlike removeServiceLevel(String); the first match wins.
    Enumeration e = myServiceLevels.elements();
    ServiceLevel lev = null;
    while ( e.hasMoreElements() ) {
      lev = (ServiceLevel)e.nextElement();
      if( lev.getName().equalsIgnoreCase( levelName )) return lev;
    }
    return null;   
  }

  /**
  * Add this service level to the available services for this carrier. In this
  * case, if this service level already exists, it will be replaced.
  */
  public void addServiceLevel( ServiceLevel svcLevel ) 
  { 
      // Replacement depends on ServiceLevel's equals; if the new level is not equal to the old
      // one, both stay in the list.
      removeServiceLevel( svcLevel );
      myServiceLevels.add( svcLevel ); 
  }

  
  public void removeServiceLevel( ServiceLevel svcLevel ) 
  { 
      myServiceLevels.remove( svcLevel ); 
  }



  public void removeServiceLevel( String svcLevelName ) 
  { 
    Enumeration levels = myServiceLevels.elements();
    ServiceLevel sl = null;
    while ( levels.hasMoreElements() ) {
      sl = (ServiceLevel)levels.nextElement();
      // Exact, case-sensitive match; only the first level with this name is removed.
      if ( sl.getName().equals(svcLevelName) ) {
        myServiceLevels.remove(sl);  
        break;
      }
    }
  }
  
  
  /*
  * This method is not implemented for CommercialCarriers
  */
  public Money reCalcShipping( String level, Vector items, PostalAddress to, PostalAddress from )
  {
    // Always returns null; use calcShipping for commercial rates.
    return null;
  }
  
//============================================================
// C A L C U L A T I O N
//============================================================

  /**
   * Returns, for each service level name, the sum of its rate methods applied
   * to the items plus the handling charge. A level whose distance could not be
   * found for a geocoding failure is left out.
   */
  public Hashtable calcShipping( Vector items, PostalAddress to, PostalAddress from ) 
  {
    Hashtable hash = new Hashtable();
    Enumeration itemEnum = null;
    Enumeration slEnum = myServiceLevels.elements();
    Enumeration rateMethodEnum = null;
    double total = 0.0;
    boolean priced = true;
    ServiceLevel sl = null;
    Rate rate = null;
    RateType key = null;
    Hashtable rateHash = null;
    ShippingItem shipItem = null;
    Money tmpCost = null;
    // Each level gets its own total: every rate method adds to it, then the handling charge.
    // Example: WEIGHT_LB 0.5 and FLAT_RATE_PER_ORDER 4.0, items of 2 lb and 6 lb, handling 1.00
    // give 0.5*8 + 4.0 + 1.00 = 9.00.
    while ( slEnum.hasMoreElements() ) {
      total = 0.0;
      priced = true;
      sl = (ServiceLevel)slEnum.nextElement();
      rate = sl.getRate();
      rateHash = rate.getMethods();
      rateMethodEnum = rateHash.keys();
      while (rateMethodEnum.hasMoreElements()) {
      	// Restarted for every rate method because each branch consumes the enumeration.
      	itemEnum = items.elements();  //reset the enumerator
      	key = (RateType)rateMethodEnum.nextElement();
      	if ( key.getType().equals( RateType.WEIGHT_LB ) ) {
      	  while (itemEnum.hasMoreElements()) {
            shipItem = (ShippingItem)itemEnum.nextElement();
      	    total += shipItem.getWeight().getWeight( 0 ) * ((Double)rateHash.get(key)).doubleValue(); // weight in pounds
      	  }
        } else if ( key.getType().equals( RateType.WEIGHT_KG ) ) {
      	  while (itemEnum.hasMoreElements()) {
            shipItem = (ShippingItem)itemEnum.nextElement();
      	    total +=  shipItem.getWeight().getWeight( 2 ) * ((Double)rateHash.get(key)).doubleValue(); // weight in kilograms
          }
        } else if ( key.getType().equals( RateType.FLAT_RATE_PER_ORDER ) ) {
          total += ((Double)rateHash.get(key)).doubleValue();
			  } else if ( key.getType().equals( RateType.PERCENT_OF_ORDER ) ) {
			    Money itemCost = new Specie( 0.0, Locale.US );
          while (itemEnum.hasMoreElements()) {
            shipItem = (ShippingItem)itemEnum.nextElement();
            itemCost = itemCost.add( shipItem.getCost() );
          }
          try {
            // The factor is a percentage: items costing 40.00 at factor 5 add 40*5/100 = 2.00. On
            // MoneyException this term is dropped and only logged.
            total += ( itemCost.getAmount( Locale.US ) * ((Double)rateHash.get(key)).doubleValue() )/100.0;   
          } catch ( MoneyException me ) { Log.out.warn( "unable to calculate cost", me ); }
        } else if ( key.getType().equals( RateType.PER_ITEM ) ) {
          while (itemEnum.hasMoreElements()) {
            itemEnum.nextElement();
            // The factor is charged once per item: 3 items at 1.50 add 4.50.
            total += ((Double)rateHash.get(key)).doubleValue();
          }
        } else if ( key.getType().equals( RateType.DISTANCE_MI_PER_ORDER ) ) {
          try {
            GeoConnection conn = GeoDirector.getConnection( myContext );
            CandidateList fromCl = conn.findCandidates( from );
            double distance = 0.0;
            ListIterator clIterator = fromCl.coordinateIterator();
            Coordinate cordFrom = null;
	          // Only the first geocode candidate for each address is used.
	          if ( clIterator.hasNext() ) cordFrom = (Coordinate) clIterator.next();
	          // continue moves to the next rate method, so the level still gets a total without
	          // the distance term.
	          if ( cordFrom == null ) { System.out.println( "cordFrom was null." ); continue; }
	          CandidateList toCl = conn.findCandidates( to );
	          clIterator = toCl.coordinateIterator();
	          Coordinate cordTo = null;
	          if ( clIterator.hasNext() ) cordTo = (Coordinate) clIterator.next();
	          if ( cordTo == null ) { System.out.println( "cordTo was null." ); continue; }
	          Distance dist = Coordinate.distance( cordFrom, cordTo );
            // Any exception in this block is logged and the level is left out: without the
            // distance it has no price.
            distance = dist.convert( 2 ); //now I have the distance in miles
            total += (distance * ((Double)rateHash.get(key)).doubleValue());
          } catch ( ConnectionException exp ) { Log.out.warn( "ConnectionException", exp ); priced = false;
          } catch ( GeoException exp ) { Log.out.warn( "GeoException", exp ); priced = false;
          } catch ( Exception e ) { Log.out.warn( "unable to do geocode stuff", e ); priced = false; }
       
        }  else if ( key.getType().equals( RateType.DISTANCE_KM_PER_ORDER ) ) {
          try {
            GeoConnection conn = GeoDirector.getConnection( myContext );
            CandidateList fromCl = conn.findCandidates( from );
            double distance = 0.0;
            ListIterator clIterator = fromCl.coordinateIterator();
            Coordinate cordFrom = null;
	          if ( clIterator.hasNext() ) cordFrom = (Coordinate) clIterator.next();
	          if ( cordFrom == null ) { System.out.println( "cordFrom was null." ); continue; }
	          CandidateList toCl = conn.findCandidates( to );
	          clIterator = toCl.coordinateIterator();
	          Coordinate cordTo = null;
	          if ( clIterator.hasNext() ) cordTo = (Coordinate) clIterator.next();
	          if ( cordTo == null ) { System.out.println( "cordTo was null." ); continue; }
	          Distance dist = Coordinate.distance( cordFrom, cordTo );
            // Mirrors the mile branch apart from the unit conversion; keep the two in step.
            distance = dist.convert( 5 ); //now I have the distance in KM
            total += (distance * ((Double)rateHash.get(key)).doubleValue());
          } catch ( ConnectionException exp ) { Log.out.warn( "ConnectionException", exp ); priced = false;
          } catch ( GeoException exp ) { Log.out.warn( "GeoException", exp ); priced = false;
          } catch ( Exception e ) { Log.out.warn( "IC: can't do geocode stuff", e ); priced = false; }
        } else {
          // Unhandled types, including EXTERNAL_CARRIER_CHARGE, add nothing to the total.
          Log.out.info( "IC: couldn't resolve this type." );
        }
      }
      // Totals are always built in US dollars.
      tmpCost = new Specie( total, Locale.US );
      tmpCost = tmpCost.add( getHandlingCharge() );      
      // Keyed by level name, so two levels sharing a name keep only the later total.
      if ( priced ) hash.put( sl.getName(), tmpCost );
    }
		return hash;

  }
}
