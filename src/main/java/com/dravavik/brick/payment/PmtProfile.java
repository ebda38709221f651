package com.dravavik.brick.payment;

import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.ID;
import com.dravavik.util.commerce.CcType;
import com.dravavik.util.commerce.PmtMethod;
import com.dravavik.util.log.Log;
import com.dravavik.util.sql.InowDBUtil;

import java.io.InvalidClassException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents information for a single payment profile
 */
public class PmtProfile implements Serializable{

    /**
     * Storeid associated with this payment profile
     * @link aggregation
     */
    private ID myStoreId;

    /**
     * types of credit cards this store accepts
     * @link aggregation
     * @supplierCardinality 0..* */
    private Vector myCCsAccepted;

    /**
     * array of payment methods available to store
     * @link aggregatio
     * @supplierCardinality 0..*
     */
    private Vector myPmtMethods;

  /**
   * array of CC logins available from vendor
   * @link aggregation
   * @supplierCardinality 0..*
   */
   private Vector myLogins;

    /**
     * @link aggregation
     */
   private PmtVendor myPmtVendor;

    /**
     * Constructor.
     * Creates a new payment profile with specified store ID.
     * @param storeId store associated with this profile
     */
    public PmtProfile(ID storeId)
    {
      // The vendor starts null; insert and PmtTransactionFactory both read its name, so it must be
      // set before either.
      myStoreId = storeId;
      myCCsAccepted = new Vector();
      myPmtMethods = new Vector();
      myLogins = new Vector();
      myPmtVendor = null;
    }

    /**
     * Returns the CCs accepted.
     * CC buyers will only be able to purchase products from
     * this store with an accepted CC.
     *
     * @return Returns a Vector of "CcType"s objects.  ALWAYS returns an object
     */
    public Vector getCCsAccepted()
    {
      // Shallow copy: callers can add to or reorder the list without touching the profile, but
      // they share the CcType elements.
      return (Vector)myCCsAccepted.clone();
    }

    /**
     * Returns the payment methods available
     *
     * @return  Returns a copy of the Vector of available payment methods;
     * it is empty if there are none
     */
    public Vector getPmtMethods()
    {
      return (Vector)myPmtMethods.clone();
    }

    /**
     * Returns Vector of logins for the vendor
     *
     * @return returns collection of vendor logins
     */
    public Vector getLogins()
    {
      return (Vector)myLogins.clone();
    }

    /**
     * Returns the default payment vendor
     *
     * @return payment vendor object
     */
    public PmtVendor getPmtVendor()
    {
      return myPmtVendor;
    }

    /**
     * Returns the store ID
     *
     * @return store id to which this profile belongs
     */
    public ID getStoreId()
    {
      return myStoreId;
    }

    /**
     * Sets the CCs which are accepted
     *
     * @param CCs the vector of CcTypes to use; null or empty clears the collection
     * @throws InvalidClassException if the vector is not a vector of
     * CcType Objects
     */
    public void setCCsAccepted(Vector CCs)
      throws InvalidClassException
    {
      //does this vector exist?
      //does it have something in it?
      if (CCs == null || CCs.isEmpty())
      { //if empty or null then clear the existing collection
        myCCsAccepted.clear();
        return;
      }
      //make sure the vector elements are correct type
      if (!(CCs.get(0) instanceof CcType))
        throw new InvalidClassException("This must be a collection of CcTypes");
      //empty whatever is already in the collection
      if (!myCCsAccepted.isEmpty())
        myCCsAccepted.clear();
      // Only the first element's type was checked. A copy is kept, so the caller's Vector is
      // never cleared by a later call.
      myCCsAccepted = (Vector)CCs.clone();
      return;
    }

   /**
    * Sets the payment methods available from pmt vendor
    *
    * @param methods vector of payement methods; null or empty clears the collection
    * @throws InvalidClassException if the vector is not a collection
    * of PmtMethod Objects
    */
   public void setPmtMethods(Vector methods)
       throws InvalidClassException
   {
     //is there anything in vector??
     if (methods == null || methods.isEmpty())
     { //if it is null, then clear the existing collection
       myPmtMethods.clear();
       return;
     }
    //check to make sure the vector elements are correct type
     if (!(methods.get(0) instanceof PmtMethod))
       throw new InvalidClassException("This must be a collection of PmtMethod");
     //get rid leftover junk
     if (!myPmtMethods.isEmpty())
       myPmtMethods.clear();
     // Same rule: only the first element is checked and a copy of the caller's Vector is kept.
     myPmtMethods = (Vector)methods.clone();
     return;
   }

   /**
    * Sets the vendor logins
    *
    * @param logins a vector of vendor logins
    * @throws InvalidClassException if the objects in the vector
    * are not all VendorLogin Objects
    */

   public void setLogins(Vector logins)
   throws InvalidClassException
 {
   //is there anything in vector??
   if (logins == null || logins.isEmpty())
   { //if it is null, then clear the existing collection
     myLogins.clear();
     return;
   }
  //check to make sure the vector elements are correct type
   if (!(logins.get(0) instanceof VendorLogin))
     throw new InvalidClassException("This must be a collection of VendorLogin");
   //get rid leftover junk
   if (!myLogins.isEmpty())
     myLogins.clear();
   // Same rule: only the first element is checked and a copy of the caller's Vector is kept.
   myLogins = (Vector)logins.clone();
   return;
 }

   /**
    * Sets the payment vendor associated w/ profile
    *
    * @param pmtVendor the payment vendor chosen for this store
    *
    */
   public void setPmtVendor(PmtVendor pmtVendor)
   {
     myPmtVendor = pmtVendor;
     return;
   }


   /**
    *  Inserts a copy of this object into the database
    *  @param cntxt context for this operation
    * @throws SQLException if unable to perform operation
    */
   public void insert(Context cntxt)
   throws SQLException
 {
   Connection conn = null;
   PreparedStatement stmt = null;
   String vis;
   try
   {
     conn = InowDBUtil.getConnection(cntxt);

     vis = cntxt.getVisibility();
     String inStr = new String();

     inStr = "insert into PMT_PROFILE ( VISIBILITY, STORE_ID, PMT_VENDOR ) "+
                     "values ( ?, ?, ?)";

     stmt = conn.prepareStatement(inStr);
     stmt.setString(1, vis);
     stmt.setString(2, myStoreId.toString());
     // Throws NullPointerException if no vendor was set; this name is what retrieve later matches
     // against "VeriSign" or "Exact".
     stmt.setString(3, myPmtVendor.getName());
     stmt.executeUpdate();
     stmt.close();
     inStr = "";

     //go through ccs
     inStr = "insert into STORE_CC ( VISIBILITY, STORE_ID, CC_TYPE ) "+
                     "values (?, ?, ?)";
     // One prepared statement is reused, with all three parameters rebound for each row.
     stmt = conn.prepareStatement(inStr);
     Enumeration e = myCCsAccepted.elements();
     while (e.hasMoreElements())
     {
       CcType cc = (CcType)e.nextElement();
       stmt.setString(1, vis);
       stmt.setString(2, myStoreId.toString());
       stmt.setString(3, cc.toString());
       stmt.executeUpdate();
     }
     stmt.close();
     inStr = "";

 //go through payment methods
     inStr =   "insert into STORE_PMT_METHOD "+
                   "( VISIBILITY, STORE_ID, PMT_METHOD ) "+
                   " values " + "(?, ?, ?)";
     stmt = conn.prepareStatement(inStr);
     Enumeration e1 = myPmtMethods.elements();
     while (e1.hasMoreElements())
     {
       PmtMethod pmt = (PmtMethod)e1.nextElement();
       stmt.setString(1, vis);
       stmt.setString(2, myStoreId.toString());
       stmt.setString(3, pmt.toString());
       stmt.executeUpdate();
     }
     stmt.close();
     inStr = "";

      //go through vendor logins
     Enumeration e2 = myLogins.elements();
     while (e2.hasMoreElements())
     {
       VendorLogin login = (VendorLogin)e2.nextElement();
       // Each login writes its own rows through its own insert with the context, not through this
       // connection.
       login.insert(cntxt);
     }
   }
   finally
   {
     try
     {
       // Catching Exception also absorbs the NullPointerException raised when getConnection failed
       // and conn is still null.
       conn.close();
     }
     catch (Exception exp) {}
   }
   return;
 }

 /**
  * Retrieves a payment profile object for specified store ID
  *
  * @param storeId ID to check DB with
  * @param cntxt context for operation
  * @return payent profile object or null if not found
  * @throws SQLException if the database operation failed
  */
 public static PmtProfile retrieve(ID storeId, Context cntxt)
    throws SQLException
 {
   PmtProfile profile = null;
   String vis;
   Connection conn = null;
   PreparedStatement stmt = null;
   try
   {
     conn = InowDBUtil.getConnection(cntxt);

     vis = cntxt.getVisibility();
     String selStr = new String();

     // STORE_ID comes before VISIBILITY so the placeholders match prepareForStore's binding order,
     // parameter 1 then 2. All four queries share this clause.
     String whereClause = new  String(" where ");
     whereClause += "STORE_ID   = ? AND ";
     whereClause += "VISIBILITY = ?";

     //go through pmt vendor collection
     selStr ="select PMT_VENDOR from PMT_PROFILE " + whereClause;

     stmt = prepareForStore(conn, selStr, storeId, vis);
     ResultSet res = stmt.executeQuery();
     selStr = "";

     // The PMT_PROFILE row decides existence: no row, or a vendor name other than "VeriSign" or
     // "Exact", gives null and the other tables are not read.
     if (res.next())
     {
       profile = new PmtProfile(storeId);
       // The first character of the visibility selects the test or live vendor instance.
       String vendorName = res.getString("PMT_VENDOR");
       //determine the pmt vendor
       if (vendorName.equals("VeriSign"))
         profile.setPmtVendor(VeriSignPmt.getInstance(vis.charAt(0)));
       else if (vendorName.equals("Exact"))
         profile.setPmtVendor(ExactPmt.getInstance(vis.charAt(0)));
       else
         return null;
     }

     // Every early return, here and below, still runs the finally block that closes the
     // connection.
     if (profile == null)
       return null;

     selStr = "select CC_TYPE from STORE_CC " + whereClause;
     // Each earlier statement is closed before its variable is reused.
     stmt.close();
     stmt = prepareForStore(conn, selStr, storeId, vis);
     res = stmt.executeQuery();
     selStr = "";

     Vector ccs = new Vector();
     String ccName = new String();
     //now go thru the selects for the CCs
     while (res.next())
     {
       ccName = res.getString("CC_TYPE");
       ccs.add(CcType.getByName(ccName));
     }
     try
     {
     // An empty result leaves the accepted list empty rather than failing.
     profile.setCCsAccepted(ccs);
   }
     catch (InvalidClassException exp)
     { //shouldn't have this problem
       Log.out.warn("Unable to set the CCs", exp);
       return null;
     }
     //get the payment methods
     selStr = "select PMT_METHOD from STORE_PMT_METHOD " + whereClause;
     stmt.close();
     stmt = prepareForStore(conn, selStr, storeId, vis);
     res = stmt.executeQuery();
     selStr = "";

     Vector meth = new Vector();
     String methName = new String();
     while (res.next())
     {
       methName = res.getString("PMT_METHOD");
       meth.add(PmtMethod.getByName(methName));
     }
     try
     {
       profile.setPmtMethods(meth);
     }
     catch (InvalidClassException exp)
     {
       Log.out.warn("Unable to store payment methods", exp);
       return null;
     }

     //get the logins for each one of the credit cards
     selStr = "select CC_TYPE from VENDOR_LOGIN " + whereClause;
     stmt.close();
     stmt = prepareForStore(conn, selStr, storeId, vis);
     res = stmt.executeQuery();
     selStr = "";
     // Only the card type is read here; each full login is then loaded by VendorLogin.retrieve for
     // store and card type, one lookup per row.
     Vector logins = new Vector();

   //now go thru the selects for the CCs
   while (res.next())
     {
       ccName = res.getString("CC_TYPE");

       VendorLogin vl = VendorLogin.retrieve(storeId, CcType.getByName(ccName), cntxt);
       logins.add(vl);
     }
     try
     {
       profile.setLogins(logins);
     }
     catch (InvalidClassException exp)
     {
       Log.out.warn("Unable to set logins.", exp);
       return null;
     }

     stmt.close();
   }
   finally
   {
     try
     {
       conn.close();
     }
     catch (Exception exp)
     {
     }
   }
   return profile;
 }

 /**
  * Prepares a query bound to the given store id and visibility.
  */
 private static PreparedStatement prepareForStore(Connection conn, String sql, ID storeId, String vis)
    throws SQLException
 {
   PreparedStatement stmt = conn.prepareStatement(sql);
   stmt.setString(1, storeId.toString());
   stmt.setString(2, vis);
   return stmt;
 }

 /**
  * Replaces the existing instances of this payment profile if one
  * exists.  Otherwise a new one is created
  *
  * @param cntxt context for this operations
  * @throws SQLException if database operation fails
  */
 public void update(Context cntxt)
            throws SQLException
 {
   // The profile is rewritten as a whole: every row for the store in this visibility is removed,
   // then the current contents are inserted, so nothing is merged.
   this.delete(cntxt);
   this.insert(cntxt);
 }

   /**
    * Delete the info for this ID.
    * @param cntxt context
    * @throws SQLException if executing database operation fails
    */
   public void delete(Context cntxt)
       throws SQLException
   {
     Connection conn = null;
     try
     {
       // Rows are removed for this store in the context's visibility only. Dependent tables go
       // first and PMT_PROFILE last.
       conn = InowDBUtil.getConnection(cntxt);
       String vis = cntxt.getVisibility();

       //add delete ALL  the logins
       deleteByStore(conn, "delete from VENDOR_LOGIN where STORE_ID=? and VISIBILITY=?", vis);
       //delete all the CCs for this one
       deleteByStore(conn, "delete from STORE_CC where STORE_ID=? and VISIBILITY=?", vis);
       //delete all the payment methods
       deleteByStore(conn, "delete from STORE_PMT_METHOD where STORE_ID=? and VISIBILITY=?", vis);
      //delete the store from the profile
       deleteByStore(conn, "delete from PMT_PROFILE where STORE_ID=? and VISIBILITY=?", vis);
     }
     finally
     {
       try
       {
         conn.close();
       }
       catch (Exception exp)
       {
       }
     }

    return;
   }

   /**
    * Runs a delete statement bound to this profile's store id and the visibility.
    */
   private void deleteByStore(Connection conn, String sql, String vis)
       throws SQLException
   {
     PreparedStatement stmt = conn.prepareStatement(sql);
     try
     {
       // String.valueOf binds the text "null" instead of throwing when the store id is null.
       stmt.setString(1, String.valueOf(myStoreId));
       stmt.setString(2, vis);
       stmt.executeUpdate();
     }
     finally
     {
       stmt.close();
     }
   }
}
