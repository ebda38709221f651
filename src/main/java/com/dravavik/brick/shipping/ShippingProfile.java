package com.dravavik.brick.shipping;

import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.ID;
import com.dravavik.util.commerce.Money;
import com.dravavik.util.commerce.MoneyException;
import com.dravavik.util.commerce.Specie;
import com.dravavik.util.log.Log;
import com.dravavik.util.sql.InowDBUtil;
import com.dravavik.util.user.Intersection;
import com.dravavik.util.user.PostalAddress;
import com.dravavik.util.user.PostalAddressType;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * <p>
 * ShippingProfile stores and manages shipping data for a store.
 * </p>
 *
 * <p>
 * To perform any database operation you must first have a ShippingProfile object.
 * Each store will have only one ShippingProfile object. Although the constructor
 * is public a programmer should use the <code>retrieve</code>
 * method to construct a ShippingProfile object. Retrieve will return existing
 * shipping data from BrickDB if it exists. Otherwise it will return null.
 * </p>
 *
 */
public class ShippingProfile implements Serializable
{
   /** true if customer pick up is available */
   private boolean storePickUpAvailable;

   /** store Id */
   private ID myStoreId;

   /** carriers keyed by carrier ID */
   private Hashtable myCarriers;
   /** carrier IDs keyed by carrier name */
   private Hashtable nameId;

   /** shipping location of the store */
   private PostalAddress myShippingAddress;

   private ShippingProfile(ID storeId) throws SQLException
   {
      storePickUpAvailable = false;
      myStoreId = storeId;
      myCarriers = new Hashtable();
      nameId = new Hashtable();
      myShippingAddress = null;
   }

   /**
    * constructor used when creating a new shipping profile
    */
   public ShippingProfile(ID storeId, Context cntxt)
           throws ShipProfileExistsException, SQLException
   {
      Connection conn = InowDBUtil.getConnection(cntxt);

      try {
         Statement stmt = conn.createStatement();
         String vis = cntxt.getVisibility();

         String selStr = new String();
         selStr = "select STORE_ID from CARRIER where STORE_ID = '"
                 + storeId.toString() + "'"
                 + " AND VISIBILITY = '" + vis + "'";

         ResultSet res = stmt.executeQuery(selStr);
         if (res.next()) { throw new ShipProfileExistsException("Shipping Profile already exists."); }
         stmt.close();
      }
      finally
      {
         try{ conn.close(); }catch(Exception exp) {}
      }

      storePickUpAvailable = false;
      myStoreId = storeId;
      myCarriers = new Hashtable();
      nameId = new Hashtable();
      myShippingAddress = null;
   }

   /**
    * helper method to insert a commercial carriers type and rate method into the database
    */
   private void insertIntoRate(Carrier c, String vis, Statement stmt)
           throws SQLException
   {
      CommercialCarrier comCarrier = ( CommercialCarrier ) c;
      Vector serviceLevels = comCarrier.getServiceLevels();
      Enumeration slEnum = serviceLevels.elements();
      String inStr = new String();

      while (slEnum.hasMoreElements())
      {
         double flatRatePerOrder = 0;
         double perItem = 0;
         double percentOfOrder = 0;
         double weightLb = 0;
         double weightKg = 0;
         double distanceMiPerOrder = 0;
         double distanceKmPerOrder = 0;
         ServiceLevel sl = ( ServiceLevel )slEnum.nextElement();
         String slName = sl.getName();
         Rate rate = sl.getRate();
         Hashtable rateMethods = rate.getMethods();
         Enumeration rateTypeEnum = rateMethods.keys();

         while(rateTypeEnum.hasMoreElements()) {
            RateType key = ( RateType )rateTypeEnum.nextElement();

            if      (key.getType().equals("FLAT_RATE_PER_ORDER"))
               flatRatePerOrder = (( Double )rateMethods.get(key) ).doubleValue();
            else if (key.getType().equals("PER_ITEM"))
               perItem = (( Double )rateMethods.get(key) ).doubleValue();
            else if (key.getType().equals("PERCENT_OF_ORDER"))
               percentOfOrder = (( Double )rateMethods.get(key) ).doubleValue();
            else if (key.getType().equals("WEIGHT_LB"))
               weightLb = (( Double )rateMethods.get(key) ).doubleValue();
            else if (key.getType().equals("WEIGHT_KG"))
               weightKg = (( Double )rateMethods.get(key) ).doubleValue();
            else if (key.getType().equals("DISTANCE_MI_PER_ORDER"))
               distanceMiPerOrder = (( Double )rateMethods.get(key) ).doubleValue();
            else if (key.getType().equals("DISTANCE_KM_PER_ORDER"))
               distanceKmPerOrder = (( Double )rateMethods.get(key) ).doubleValue();
            else
               Log.out.warn("Invalid RateType sent to insertIntoRate.");
          }

         inStr = "insert into RATE " +
                 "( CARRIER_ID, VISIBILITY, SERVICE_LEVEL, FLAT_RATE_PER_ORDER, " +
                 "PER_ITEM, PERCENT_OF_ORDER, WEIGHT_LB, WEIGHT_KG, " +
                 "DISTANCE_MI_PER_ORDER, DISTANCE_KM_PER_ORDER ) " +
                 "values ( '"
                 + c.getId()
                 + "', '"
                 + vis
                 + "', "
                 + InowDBUtil.quote(slName, 8001)
                 + ", '"
                 + flatRatePerOrder
                 + "', '"
                 + perItem
                 + "', '"
                 + percentOfOrder
                 + "', '"
                 + weightLb
                 + "', '"
                 + weightKg
                 + "', '"
                 + distanceMiPerOrder
                 + "', '"
                 + distanceKmPerOrder + "')";

         stmt.addBatch(inStr);
         inStr = "";
      }
      stmt.executeBatch();
   }

   private void insertCarrierIntoDB(Carrier c, Context cntxt)
           throws SQLException
   {
      Connection conn = InowDBUtil.getConnection(cntxt);

      try {
         Statement stmt = conn.createStatement();
         String vis = cntxt.getVisibility();
         String inStr = new String();
         String carrierName = new String();
         CarrierType ct = c.getCarrierType();

         if (!ct.equals( CarrierType.COMMERCIAL )) {
            carrierName = ct.toString();
         }
         else {
            carrierName = c.getName();
         }

         try{
            inStr = "insert into CARRIER (" +
                    " CARRIER_ID, " +
                    "VISIBILITY, " +
                    "STORE_ID, " +
                    "NAME, " +
                    "HANDLE_CHARGE )" +
                    " values ( '"
                    + c.getId()
                    + "', '"
                    + vis
                    + "', '"
                    + myStoreId.toString()
                    + "', "
                    + InowDBUtil.quote(carrierName, 8001)
                    + ", '"
                    + (c.getHandlingCharge()).getAmount(Locale.US)
                    + "')";
         }catch(MoneyException me)
         {
            Log.out.warn("unable to insert carrier", me);
         }

         stmt.addBatch(inStr);
         inStr = "";

         if((ct.equals(CarrierType.COMMERCIAL) && (!carrierName.equals("Customer Pickup"))))
         {
            insertIntoRate(c, vis, stmt);
         }
         else stmt.executeBatch();

         if( carrierName.equals("Customer Pickup") )
         {
            setStorePickUp(true);
         }

         stmt.close();
      }
      finally
      {
         try{ conn.close(); }catch(Exception exp) {}
      }
   }

   /**
    *  helper method to update a Carrier.  Removes old carrier from db,
    *  then inserts the new one.
    */
   private void updateCarrierInDB(Carrier c, Context cntxt) throws SQLException
   {
      removeCarrierFromDB(c.getName(), c.getId(), cntxt);
      insertCarrierIntoDB(c, cntxt);
   }

   private void removeCarrierFromDB(String name, ID carrierId, Context cntxt)
           throws SQLException
   {
      Connection conn = InowDBUtil.getConnection(cntxt);

      try {
         Statement stmt = conn.createStatement();
         String vis = cntxt.getVisibility();

         stmt.addBatch("delete from CARRIER where " +
                       "CARRIER_ID ='" + carrierId.toString() +
                       "' AND VISIBILITY = '" + vis + "'");

      // also delete the carrier's service levels, if any
         stmt.addBatch("delete from RATE where " +
                                 "CARRIER_ID ='" + carrierId.toString() +
                                 "' AND VISIBILITY = '" + vis + "'");

         stmt.executeBatch();

         if( name.equals("Customer Pickup") )
         {
            setStorePickUp(false);
         }

         stmt.close();
      }
      finally
      {
         try{ conn.close(); }catch(Exception exp) {}
      }
   }

   /**
    * helper used to query the db to see if a particular carrier exists
    */
   private boolean retrieveCarrierFromDB(ID carrierId, Context cntxt)
           throws SQLException
   {
      Connection conn = InowDBUtil.getConnection(cntxt);
      boolean carrierExists = false;

      try {
         Statement stmt = conn.createStatement();
         String vis = cntxt.getVisibility();
         String selStr = " select * from CARRIER where CARRIER_ID='"
                 + carrierId.toString() + "' and VISIBILITY='"
                 + vis + "'";
         ResultSet res = stmt.executeQuery(selStr);

         if (res.next()) { carrierExists = true; }
         stmt.close();
      }
      finally
      {
         try{ conn.close(); }catch(Exception exp) {}
      }
      return carrierExists;
   }

   /**
    * Return the specified carrier.
    *
    * @param name The carrier name you want object of
    */
   public Carrier retrieveCarrier(String name)
   {
      ID id = getID(name);

      if( id != null ) {
         return (Carrier)myCarriers.get(id);
      }
      else {
         return null;
      }
   }

   /**
    * Return the specified carrier.
    *
    * @param carrId The carrier ID you want object of
    */
   public Carrier retrieveCarrier(ID carrId)
   {
      return (Carrier)myCarriers.get(carrId);
   }

   /**
    * Update an existing carrier
    *
    * @param c
    * @throws Exception
    */
   public void updateCarrier(Carrier c) throws Exception
   {
      String name = c.getName();
      ID id = c.getId();

      if( myCarriers.get(id) == null ) {
         throw new Exception("Use \"insertCarrier\" to add this new carrier.");
      }

      Enumeration e = nameId.keys();

      while( e.hasMoreElements() ) {
         String key = (String)e.nextElement();
         ID tmpId = (ID)nameId.get(key);

         if( tmpId.equals(id) ) {
            nameId.remove(key);
            myCarriers.remove(tmpId);
         }
      }

      nameId.put(name, id);
      myCarriers.put(id, c);
   }

   /**
    * insert a carrier into the ShippingProfile inventory
    *
    * @param c
    * @throws CarrierExistsException
    */
   public void insertCarrier(Carrier c) throws CarrierExistsException
   {
      String name = c.getName();
      ID id = c.getId();

      if( myCarriers.get(id) != null ) {
         throw new CarrierExistsException("Please use \"updateCarrier\" to modify this carrier, as it already exists.");
      }
      else if ( nameId.get(name) != null) {
         throw new CarrierExistsException(name + " already a carrier name " +
                                          "for this store.\n Please use \"update\" to modify.");
      }
      else {
            nameId.put(name, id);
            myCarriers.put(id, c);
      }
   }

   /**
    * remove a carrier from the shipping profile inventory
    *
    * @param c
    */
   public void removeCarrier(Carrier c)
   {
      String name = c.getName();
      ID id = c.getId();
      myCarriers.remove(id);
      nameId.remove(name);
   }

   /**
    * get a UPS carrier from the ShippingProfile inventory.
    */
   public UPSCarrier getUPS()
   {
      ID id = getID("United Parcel Service");

      if( id == null ) {
         return null;
      }
      else {
         return ( UPSCarrier )myCarriers.get(id);
      }
   }

   /**
    *  get a Federal Express carrier from ShippingProfile inventory
    */
   public FedExCarrier getFedEx()
   {
      ID id = getID("Federal Express");

      if( id == null ) {
         return null;
      }
      else {
         return ( FedExCarrier )myCarriers.get(id);
      }
   }

   /**
    * get Commercial carrier object from ShippingProfile inventory.
    *@param   name The carrier name you want object of
    */
   public CommercialCarrier getCommercial(String name)
   {
      ID id = getID(name);

      if( id == null ) {
         return null;
      }
      else {
         return ( CommercialCarrier )myCarriers.get(id);
      }
   }

   /**
    * return the carrier id from the shipping profile inventory
    *@param   name carrier name to search for
    */
   public ID getID(String name)
   {
      return ( ID )nameId.get(name);
   }

   /**
    * returns a vector consisting of all available carrier names this store.
    */
   public Vector getAvailableCarriers()
   {
      Vector carrierNames = new Vector();
      Enumeration e = nameId.keys();

      while( e.hasMoreElements() ) {
         carrierNames.add((String)e.nextElement());
      }

      return carrierNames;
   }

   /**
    * sets whether the option for customer to come and pick up their
    * order should be available to the customer. This function can be used
    * on its own if you would like to store the information without saving
    * it in the database.
    * @param pickUp True if the option for customer to pick up order should
    *        be available. False otherwise.
    */
   public void setStorePickUp(boolean pickUp)
   {
      storePickUpAvailable = pickUp;
   }

   /**
    * determines whether the option for customer pickup is available
    * @return true if customer pickup is available, false otherwise
    */
   public boolean getStorePickUp()
   {
      return storePickUpAvailable;
   }

   /**
    * set store ID in shipping profile
    * @param storeId
    */
   public void setStoreId(ID storeId)
   {
      myStoreId = storeId;
   }

   /**
    * obtain store Id set in shipping profile
    */
   public ID getStoreId()
   {
      return myStoreId;
   }

   /**
    * set the shipping location in shipping profile
    * @param addr Shipping location to store.
    */
   public void setShippingAddress(PostalAddress addr)
   {
      myShippingAddress = addr;
   }

   /**
    * Retrieve shipping address specified in shipping profile
    */
   public PostalAddress getShippingAddress()
   {
      return myShippingAddress;
   }

   /**
    * Inserts the ShippingProfile into brickdb. Will throw a ShipProfileNotSaved
    * exception if the shipping profile cannot be saved without a valid shipping
    * address and at least one carrier. Nothing is saved if this exception is thrown.
    *
    * @param cntxt
    * @throws SQLException
    * @throws ShipProfileNotSavedException
    */
   public void insert(Context cntxt) throws SQLException, ShipProfileNotSavedException
   {
      Connection conn = null;

      try {
         Statement stmt = null;
         conn = InowDBUtil.getConnection(cntxt);
         stmt = conn.createStatement();

         if( myShippingAddress == null || getAvailableCarriers().isEmpty() ) {
            throw new ShipProfileNotSavedException("ShippingProfile additions/changes not saved: either no shipping address available\n or no carriers were selected.");
         }

         String inStr = new String();
         inStr = "insert into ADDRESS ( "
                 + "STREET, "
                 + "STREET2, "
                 + "INTERSECTION, "
                 + "CITY, "
                 + "COUNTY, "
                 + "STATEPROV, "
                 + "COUNTRY, "
                 + "POSTAL, "
                 + "BUILDING, "
                 + "TYPE, "
                 + "OWNER ) "
                 + "values ( "
                 + InowDBUtil.quote(myShippingAddress.getStreet(), 8001)
                 + ", "
                 + InowDBUtil.quote(myShippingAddress.getStreet2(), 8001)
                 + ", "
                 + InowDBUtil.quote(myShippingAddress.getIntersection(), 8001)
                 + ", "
                 + InowDBUtil.quote(myShippingAddress.getCity(), 8001)
                 + ", "
                 + InowDBUtil.quote(myShippingAddress.getCounty(), 8001)
                 + ", "
                 + InowDBUtil.quote(String.valueOf(myShippingAddress.getStateProv()), 8001)
                 + ", "
                 + InowDBUtil.quote(String.valueOf(myShippingAddress.getCountry()), 8001)
                 + ", "
                 + InowDBUtil.quote(String.valueOf(myShippingAddress.getPostalCode()), 8001)
                 + ", "
                 + InowDBUtil.quote(myShippingAddress.getBuilding(), 8001)
                 + ", "
                 + "'"
                 + PostalAddressType.SHIPPING.toString()
                 + "', "
                 + "'"
                 + myStoreId.toString()
                 + "' )";

         stmt.addBatch(inStr);

         Enumeration e = myCarriers.elements();

         while( e.hasMoreElements() ) {
            Carrier carrier = ( Carrier )e.nextElement();
            insertCarrierIntoDB(carrier, cntxt);
         }

         stmt.executeBatch();
         stmt.close();
      }
      finally
      {
         try{ conn.close(); }catch(Exception exp) {}
      }
   }


   /**
    * Updates the ShippingProfile in brickdb. Will throw a ShipProfileNotSaved
    * exception if the shipping profile cannot be saved without a valid shipping
    * address and at least one carrier. Nothing is saved if this exception is thrown.
    *
    * @param cntxt
    * @throws SQLException
    * @throws ShipProfileNotSavedException
    */
   public void update(Context cntxt) throws SQLException, ShipProfileNotSavedException
   {
      Connection conn = null;

      try {
         Statement stmt = null ;
         conn = InowDBUtil.getConnection(cntxt);
         stmt = conn.createStatement();
         String vis = cntxt.getVisibility();
         String upStr = new String();

         if( myShippingAddress == null || getAvailableCarriers().isEmpty() ) {
            throw new ShipProfileNotSavedException("ShippingProfile additions/changes not saved: either no shipping address was available\n or no carriers were selected.");
         }

         upStr = "update ADDRESS set "
                 + "STREET="
                 + InowDBUtil.quote(myShippingAddress.getStreet(), 8001)
                 + ", STREET2="
                 + InowDBUtil.quote(myShippingAddress.getStreet2(), 8001)
                 + ", INTERSECTION="
                 + InowDBUtil.quote(myShippingAddress.getIntersection(), 8001)
                 + ", CITY="
                 + InowDBUtil.quote(myShippingAddress.getCity(), 8001)
                 + ", COUNTY="
                 + InowDBUtil.quote(myShippingAddress.getCounty(), 8001)
                 + ", STATEPROV="
                 + InowDBUtil.quote(String.valueOf(myShippingAddress.getStateProv()), 8001)
                 + ", COUNTRY="
                 + InowDBUtil.quote(String.valueOf(myShippingAddress.getCountry()), 8001)
                 + ", POSTAL="
                 + InowDBUtil.quote(String.valueOf(myShippingAddress.getPostalCode()), 8001)
                 + ", BUILDING="
                 + InowDBUtil.quote(myShippingAddress.getBuilding(), 8001)
                 + ", TYPE='"
                 + PostalAddressType.SHIPPING.toString()
                 + "', OWNER='"
                 + myStoreId.toString()
                 + "' where OWNER ='"
                 + myStoreId.toString()
                 + "' and TYPE='"
                 + PostalAddressType.SHIPPING.toString()
                 + "'";

         stmt.executeUpdate(upStr);
         upStr = "";

         /*
          Remove carrier if in db, but not in updated shippingProfile
          */
         upStr = "select NAME, CARRIER_ID from carrier where STORE_ID='" + myStoreId +
                 "' and VISIBILITY='" + vis + "'";
         ResultSet res = stmt.executeQuery(upStr);

         while( res.next() ) {
            String name = res.getString("NAME");
            ID carId = new ID( res.getString("CARRIER_ID") );

            if( myCarriers.get(carId) == null ){
               removeCarrierFromDB(name, carId, cntxt);
            }
         }

         /*
          Insert carrier that isn't in the database.
          Update carrier that is in the database.
          */
         Enumeration e = myCarriers.elements();

         while( e.hasMoreElements() ) {
            Carrier carrier = ( Carrier )e.nextElement();
            ID carId = carrier.getId();
            boolean carrierExists = retrieveCarrierFromDB(carId, cntxt);

            if (carrierExists) {
               updateCarrierInDB(carrier, cntxt);
            }
            else {
               insertCarrierIntoDB(carrier, cntxt);
            }
         }

         stmt.close();
      }
      finally
      {
         try{ conn.close(); }catch(Exception exp) {}
      }
   }

   /**
    * Will remove all entries for this store from brickdb. If you are using
    * this profile and want to delete
    * one of the carriers, here are a couple options:
    * <BR>
    * If you want to delete a carrier, update the shipping profile, remove
    * the carrier, then update the db.
    * <BR>
    * If you are trying to delete a carrier, and replace it with a new carrier,
    * delete the carrier from the shipping profile, and then re-add the carrier with
    * the new settings. Then use the update method to update the db carrier
    * entry.
    * <BR>
    * Do not delete the shipping profile just to delete a carrier. This is much more
    * costly than using the update method, which will actually delete carriers parated from
    * thier master shipping profile
    *
    * @param cntxt
    * @throws SQLException
    */
   public void delete(Context cntxt) throws SQLException
   {
      Connection conn = InowDBUtil.getConnection(cntxt);

      try {
         Statement stmt = conn.createStatement();
         String vis = cntxt.getVisibility();
         Enumeration carrierNames = nameId.keys();

         while( carrierNames.hasMoreElements() ) {
            String key = ( String )carrierNames.nextElement();

            if( !(key.equals("United Parcel Service") || key.equals("Federal Express") || key.equals("Customer Pickup")) ) {
               ID carId = getID(key);
               stmt.addBatch("delete from RATE where " +
                             "CARRIER_ID='" + carId.toString() +
                             "' and VISIBILITY='" + vis + "'");
            }
         }

         stmt.addBatch("delete from CARRIER where " +
                       "STORE_ID='" + myStoreId +
                       "' and VISIBILITY='" + vis + "'");
         stmt.addBatch("delete from ADDRESS where " +
                 "OWNER = '" + myStoreId +
                 "' and type = '" + PostalAddressType.SHIPPING.toString() + "'");
         stmt.executeBatch();

         myCarriers.clear();
         nameId.clear();
         setStorePickUp(false);
         stmt.close();
      }
      finally
      {
         try{ conn.close(); }catch(Exception exp) {}
      }
   }

   /**
    * return a new ShippingProfile object, or null if the store has no carriers
    *
    * @param   storeId  ID of store associated with shipping profile
    * @param   cntxt    current user context
    * @return The shippingProfile value
    * @exception  SQLException  If problem occurs
    */
   public static ShippingProfile retrieve(ID storeId, Context cntxt)
           throws SQLException
   {
      ShippingProfile profile = null;
      Connection conn = InowDBUtil.getConnection(cntxt);

      try {
         Statement stmt = conn.createStatement();
         String vis = cntxt.getVisibility();
         String selStr = new String();
         String whereClause = new String(" where ");
         whereClause += "STORE_ID   = '"
                        + storeId.toString()
                        + "' AND "
                        + "VISIBILITY = '"
                        + vis
                          + "'";

         selStr = "select CARRIER_ID from CARRIER "
                 + whereClause;

          ResultSet res = stmt.executeQuery(selStr);

          selStr = "";

         if (res.next()) {
            profile = new ShippingProfile(storeId);

            selStr = "select * from ADDRESS where OWNER = '" + storeId.toString() + "' and type = '"
                     + PostalAddressType.SHIPPING.toString() + "'";

            res = stmt.executeQuery(selStr);
            selStr = "";

            if( res.next() ) {
               // The second street, county and cross street are loaded too, so update writes them
               // back; no PostalAddress keeps a building.
               String cross = res.getString("INTERSECTION");
               PostalAddress addr = (cross == null) ? new PostalAddress(
                       res.getString("STREET"), res.getString("STREET2"), res.getString("CITY"),
                       res.getString("COUNTY"), res.getString("STATEPROV"), res.getString("COUNTRY"),
                       res.getString("POSTAL"))
                       : new Intersection(res.getString("STREET"), cross, res.getString("STREET2"),
                       res.getString("CITY"), res.getString("COUNTY"), res.getString("STATEPROV"),
                       res.getString("COUNTRY"), res.getString("POSTAL"));
               profile.setShippingAddress(addr);
            }

            selStr = "select CARRIER_ID, NAME, HANDLE_CHARGE from CARRIER " + whereClause;
            res = stmt.executeQuery(selStr);
            selStr = "";

            Statement stmtForRate = conn.createStatement();

            while (res.next()) {
               String carrierName = res.getString("NAME");
               ID carrierId = new ID(res.getString("CARRIER_ID"));
               String hCharge = res.getString("HANDLE_CHARGE");

               double dTmp = (new Double(hCharge)).doubleValue();
               Money handleCharge = new Specie(dTmp, Locale.US);
               Carrier c;

               if( carrierName.equals("United Parcel Service") ) {
                  c = new UPSCarrier(storeId, CarrierType.UPS, cntxt, carrierId);
                  c.setHandlingCharge(handleCharge);
               } else if( carrierName.equals("Federal Express") ) {
                  c = new FedExCarrier(storeId, CarrierType.FEDEX, cntxt, carrierId);
                  c.setHandlingCharge(handleCharge);
               } else if( carrierName.equals("Customer Pickup") ) {
                  c = new CommercialCarrier(carrierName, storeId, CarrierType.COMMERCIAL, cntxt, carrierId);
                  c.setHandlingCharge(handleCharge);
                  profile.setStorePickUp(true);
               } else {
                  c = new CommercialCarrier(carrierName, storeId, CarrierType.COMMERCIAL, cntxt, carrierId);
                  c.setHandlingCharge(handleCharge);
                  CommercialCarrier comCarr = (CommercialCarrier) c;
                  selStr = "select SERVICE_LEVEL, FLAT_RATE_PER_ORDER, PER_ITEM, PERCENT_OF_ORDER, WEIGHT_LB, WEIGHT_KG, DISTANCE_MI_PER_ORDER, DISTANCE_KM_PER_ORDER from RATE where CARRIER_ID = '" + carrierId.toString() + "' and VISIBILITY = '" + vis + "'";
                  ResultSet rateRes = stmtForRate.executeQuery(selStr);
                  selStr = "";
                  Double zero = new Double(0);

                  while(rateRes.next()) {
                     String slName = rateRes.getString("SERVICE_LEVEL");
                     ServiceLevel aServLevel = new ServiceLevel(slName);
                     Rate aRate = new Rate();

                     try {
                        double flatRatePerOrder = rateRes.getDouble("FLAT_RATE_PER_ORDER");
                        if (!(new Double(flatRatePerOrder).equals(zero))) { aRate.addMethod(new RateType("FLAT_RATE_PER_ORDER"), flatRatePerOrder); }

                        double perItem = rateRes.getDouble("PER_ITEM");
                        if (!(new Double(perItem).equals(zero))) { aRate.addMethod(new RateType("PER_ITEM"), perItem); }

                        double percentOfOrder = rateRes.getDouble("PERCENT_OF_ORDER");
                        if (!(new Double(percentOfOrder).equals(zero))) { aRate.addMethod(new RateType("PERCENT_OF_ORDER"), percentOfOrder); }

                        double weightLb = rateRes.getDouble("WEIGHT_LB");
                        if (!(new Double(weightLb).equals(zero))) { aRate.addMethod(new RateType("WEIGHT_LB"), weightLb); }

                        double weightKg = rateRes.getDouble("WEIGHT_KG");
                        if (!(new Double(weightKg).equals(zero))) { aRate.addMethod(new RateType("WEIGHT_KG"), weightKg); }

                        double distanceMiPerOrder = rateRes.getDouble("DISTANCE_MI_PER_ORDER");
                        if (!(new Double(distanceMiPerOrder).equals(zero))) { aRate.addMethod(new RateType("DISTANCE_MI_PER_ORDER"), distanceMiPerOrder); }

                        double distanceKmPerOrder = rateRes.getDouble("DISTANCE_KM_PER_ORDER");
                        if (!(new Double(distanceKmPerOrder).equals(zero))) { aRate.addMethod(new RateType("DISTANCE_KM_PER_ORDER"), distanceKmPerOrder); }
                     }catch(IllegalRateTypeException irte){
                        Log.out.warn("cannot retrieve", irte);
                     }

                     aServLevel.setRate(aRate);

                     comCarr.addServiceLevel(aServLevel);
                  }
               }

               profile.nameId.put(carrierName, carrierId);
               profile.myCarriers.put(carrierId, c);
            }

            stmt.close();
            stmtForRate.close();
         }
      }
      finally
      {
         try{ conn.close(); }catch(Exception exp) {}
      }

      return profile;
   }
}
