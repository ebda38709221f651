package com.dravavik.brick.shipping;

import com.dravavik.mortar.ChatException;
import com.dravavik.mortar.CxtKeyValueDriver;
import com.dravavik.mortar.DataException;
import com.dravavik.util.auxil.ConnectionException;
import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.ID;
import com.dravavik.util.commerce.Money;
import com.dravavik.util.commerce.Specie;
import com.dravavik.util.log.Log;
import com.dravavik.util.sql.InowDBUtil;
import com.dravavik.util.user.Phone;
import com.dravavik.util.user.PostalAddress;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * A Carrier represents a shipping options holder for a {@link com.dravavik.brick.content.Product}.
 * The <code>Carrier</code> itself is atomic, meaning it doesn't contain other carriers.
 * It <b>DOES</b>, however, contain one (or more) freight company's services and rates. 
 * For more information read the explanation in the
 * {@link com.dravavik.brick.shipping.ServiceLevel ServiceLevels}.
 * Also take a look at the classes
 * {@link com.dravavik.brick.shipping.RateType RateType},
 * {@link com.dravavik.brick.shipping.Rate Rate},
 * {@link com.dravavik.brick.content.Product Product}, and
 * {@link com.dravavik.brick.shipping.CommercialCarrier CommercialCarrier}.
 *
 * @see com.dravavik.brick.shipping.RateType
 * @see com.dravavik.brick.content.Product
 * @see com.dravavik.brick.shipping.ServiceLevel
 * @see com.dravavik.brick.shipping.Rate
 * @see com.dravavik.brick.shipping.CommercialCarrier 
 */
public abstract class Carrier implements Serializable 
{

  /** Name of the carrier */
  private String myName = null;
  
  /** PostalAddress of Carrier */
  private PostalAddress myAddr = null;
  
  /** Phone number for the Carrier */
  private Phone myPhone = null;
  
  /** Fax number for the Carrier */
  private Phone myFax = null;
  
  /** ID of the Carrier in the persistent storage */
  private ID myId = null;
  
  /** ID of the Store if known */
  private ID myStoreId = null;
  
  /** Charge levied by carrier for product sold in the store */
  private Money myHandlingCharge = null;
  
  /** Type of this carrier */
  private CarrierType myCarrierType = null;
  
  /** Context in which to do things */
  protected Context myContext;
  


  /**
   * New carriers get a freshly generated ID and a zero US-dollar handling charge, so calcShipping
   * in subclasses can add the charge straight away.
   */
  protected Carrier( String name, ID storeId, CarrierType cType, Context cntxt )
  {
    myId        = new ID( ID.Type.USER );
    myName      = name; 
    myStoreId   = storeId;
    myCarrierType = cType;
    myContext   = cntxt;
    myHandlingCharge = new Specie( 0., Locale.US );
  }


  /**
   * Same defaults as the shorter constructor plus contact details.
   */
  protected Carrier( String name, PostalAddress addr, Phone phone, Phone fax,
                     ID storeId, CarrierType cType, Context cntxt )
  {
    myId        = new ID( ID.Type.USER );
    myName      = name;
    myAddr      = addr;
    myPhone     = phone;
    myFax       = fax;
    myStoreId   = storeId;
    myCarrierType = cType;
    myContext   = cntxt;
    myHandlingCharge = new Specie( 0., Locale.US );
  }

 /**
  * Package level (read-only) constructor for persistance use
  */

  Carrier( String name, ID storeId, CarrierType cType, Context cntxt, ID carId )
  {
    // The handling charge is left null on this path, unlike the public constructors; set it before
    // any calcShipping that adds it.
    myName        = name;
    myStoreId     = storeId;
    myCarrierType  = cType;
    myContext     = cntxt;
    myId          = carId;
  }


  public ID getId()
  {
    return myId;
  }

  public ID getStoreId()
  {
    return myStoreId;
  } 
  
  public String getName()
  {
    return myName;
  }

  public PostalAddress getPostalAddress()
  {
    return myAddr;
  }

  public Phone getPhone()
  {
    return myPhone;
  }

  public Phone getFax()
  {
    return myFax;
  }

  public CarrierType getCarrierType()
  {
    return myCarrierType;
  }

  public void setName( String name )
  {
    myName = name;
  } 
  
  public void setPostalAddress( PostalAddress addr )
  {
    myAddr = addr;
  }
  
  public void setPhone( Phone phone )
  {
    myPhone = phone;
  }
  
  public void setFax( Phone fax )
  {
    myFax = fax;
  }

  public void setHandlingCharge( Money hCharge )
  {
    myHandlingCharge = hCharge;
  }

  /**
  * The handling charge is the cost, that you the store, place on an order
  * in addition to the shipping charge.
  */
  public Money getHandlingCharge()
  {
    return myHandlingCharge;
  }

  /**
   * After this, getHandlingCharge returns null, and CommercialCarrier.calcShipping adds the charge
   * to every level total without checking.
   */
  public void removeHandlingCharge()
  {
    myHandlingCharge = null;
  }

  /**
   * Base carriers report no service levels; CommercialCarrier overrides this with its own list.
   */
  public Vector getServiceLevels()            { return null; }

  /**
  * Return a Hashtable whose keys are the names of the specific
  * levels for this Carrier, and whose values are the cost of
  * of shipping to the indicated destination. 
  *
  */
  public abstract Hashtable calcShipping( Vector items, PostalAddress to, PostalAddress from );

  /**
  * Return the Money figure that is the cost of shipping the order
  * specified by these items, given a level of service, as defined
  * in this object.
  *
  */
  public abstract Money reCalcShipping( String level, Vector items, PostalAddress to, PostalAddress from );

/*
* Serializable interface support
*/
  public void writeExternal( ObjectOutput out ) {}
  public void readExternal( ObjectInput in ) {}


/**
 * Removes this carrier and its rates from persistent storage, using the
 * default context.
 */
  public void delete() 
  {
  Connection conn = null;
  try {
    // The default context is used, not myContext, so the carrier's own context does not choose the
    // database.
    Context cxt = Context.getDefaultContext();
    conn = InowDBUtil.getConnection( cxt );
    //delete carriers
    PreparedStatement carrierStmt = conn.prepareStatement( "delete from ind_carrier where carrier_id=?" );
    // Both deletes key on the string form of the carrier ID. Any exception is logged and
    // swallowed, so callers cannot tell whether either delete ran.
    carrierStmt.setString( 1, myId.toString() );
    carrierStmt.executeUpdate();
    //delete rates
    PreparedStatement rateStmt = conn.prepareStatement( "delete from ind_rate where carrier_id=?" );
    rateStmt.setString( 1, myId.toString() );
    rateStmt.executeUpdate();
    } catch ( Exception e ) { Log.out.warn( "unable to delete carrier", e );
    } finally { try { conn.close(); } catch ( Exception e ) {} }
  }

/**
 * Removes the store's carrier of that ID and its rates from persistent storage, using the
 * default context.
 */
  public void delete(String storeId, String carrierId) 
  {
  Connection conn = null;
  try {
    conn = InowDBUtil.getConnection( Context.getDefaultContext() );
    //delete rates first, while the carrier row still tells the store
    PreparedStatement rateStmt = conn.prepareStatement( "delete from ind_rate where carrier_id in"
        + " (select carrier_id from ind_carrier where store_id=? and carrier_id=?)" );
    rateStmt.setString( 1, storeId );
    rateStmt.setString( 2, carrierId );
    rateStmt.executeUpdate();
    //delete carriers
    PreparedStatement carrierStmt = conn.prepareStatement( "delete from ind_carrier where store_id=? and carrier_id=?" );
    carrierStmt.setString( 1, storeId );
    carrierStmt.setString( 2, carrierId );
    carrierStmt.executeUpdate();
    } catch ( Exception e ) { Log.out.warn( "unable to delete carrier", e );
    } finally { try { conn.close(); } catch ( Exception e ) {} }
  }

  /**
   * Always returns a new, empty Vector.
   */
  public static Vector getAllAvailableExternalCarriers()
  {
      return new Vector();
  }



  /**
  * Send the hashtable to the Freight server and receive a hashtable
  * in return
  */
  protected Hashtable sendRequest( Hashtable request )
          throws ShippingServerException
  {
    CxtKeyValueDriver driver;

    try {
      // The driver is looked up under the context key "ship.driver"; a connection failure becomes
      // a ShippingServerException.
      driver = (CxtKeyValueDriver)myContext.getDriver( "ship.driver" );
    } catch( ConnectionException ex ) {
      throw new ShippingServerException( "unable to establish shipping connection: " + ex );
    } 

    HashMap recv = new HashMap();
    try {  
      // The reply is cast to HashMap and copied into a Hashtable. Chat and data failures become
      // ShippingServerException, keeping only the message text.
      recv = (HashMap)driver.chat( request, myContext.contextProperties() );
      return new Hashtable( recv );
    } catch( ChatException exp ) {
      throw new ShippingServerException( "ChatException: " + exp.getMessage() );
    } catch( DataException exp ) {
      throw new ShippingServerException( "DataException: " + exp.getMessage() );
    }
  }


}
