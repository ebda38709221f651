package com.dravavik.brick.billing;

import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.ID;
import com.dravavik.util.commerce.Cipher;
import com.dravavik.util.commerce.CipherException;
import com.dravavik.util.commerce.CreditCard;
import com.dravavik.util.commerce.CreditCardException;
import com.dravavik.util.commerce.Money;
import com.dravavik.util.commerce.MoneyException;
import com.dravavik.util.commerce.PmtMethod;
import com.dravavik.util.commerce.Specie;
import com.dravavik.util.sql.InowDBUtil;
import com.dravavik.util.user.PostalAddress;
import com.dravavik.util.user.PostalAddressType;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * <p>
 * The <code>BillingProfile</code> class provides the mechanism
 * for holding the relevant billing information for a system user.
 * A user may have a <b>primary</b> and <b>secondary</b> 
 * credit card.  
 * </p>
 *  
 * <p>
 * An instance of this class also holds a <code>Vector</code> of
 * <code>BillableFeature</code> objects.  
 * </p>
 */

public class BillingProfile implements Serializable {

    private ID                	myStoreId;
    private String			myAccountId;
    private CreditCard		myPrimaryCC;
    private CreditCard		mySecondaryCC;
    private String 		myPricePlan;    
    private Vector		myFeatures;
    private boolean		myLiveFlag;
    private PostalAddress	myBillingAddress;
    // the connection of a running update, shared by its delete and insert
    private transient Connection	myUpdateConn;

    /**
     * <p>Constructs an empty instance of the <code>BillingProfile</code>
     * class.
     * </p>
     * @param storeId the store identifier associated with the account
     */
    public BillingProfile(ID storeId) {
	myStoreId = storeId;
	myAccountId = null;
	myPrimaryCC = null;
	mySecondaryCC = null;
	myPricePlan = null;
	myFeatures = new Vector();
	myBillingAddress = null;
    }

    /**
     * 
     * <p>
     * Constructs a populated instance of the <code>BillingProfile</code>
     * class given a <code>StoreID</code> and a <code>PricePlan</code>.
     * The newly created object has a <code>BillableFeature</code> 
     * for each of the fees stored in the <code>Hashtable</code> retrieved
     * from the <code>getFees</code> method of the <code>PricePlan</code>.
     * </p>
     * <p>
     * If this constructor finds a profile for this storeId already exists,
     * an exception will be thrown.
     * </p>
     * 
     * @param storeId the ID of the store
     * @param plan the pricing plan for the new profile
     * @param cxt the data and caller context
     * @throws ProfileExistsException
     * @throws SQLException
     */ 
    public BillingProfile(ID storeId, PricePlan plan, Context cxt)
	throws ProfileExistsException, SQLException {
	
        Connection conn = null;
        ResultSet         res  = null;

        try {
            conn = InowDBUtil.getConnection(cxt);
            String vis = cxt.getVisibility();

            String selStr = new String();

            selStr = "select STORE_ID from BILL_PROFILE "
                + "where STORE_ID = ? " +
                "AND VISIBILITY = ?";
            PreparedStatement stmt = conn.prepareStatement (selStr);
            stmt.setString (1, storeId.toString());
            stmt.setString (2, vis);
            res = stmt.executeQuery ();

            if (res.next()) {
                throw new ProfileExistsException ("Billing Profile "
                                                  + "already exists.");
            }
            stmt.close();  // closes the ResultSet as well

        }
        finally {
            try {
                conn.close();
            } 
            catch (Exception exp) {  }
        }

	myStoreId = storeId;
	myPricePlan = plan.getPlanId();
	myAccountId = null;
	myPrimaryCC = null;
	mySecondaryCC = null;
	myFeatures = new Vector();
	myBillingAddress = null;

	Hashtable planFees = plan.getFees();
	Enumeration e = planFees.elements();
	while (e.hasMoreElements()) {
	    Fee fee = (Fee)e.nextElement();
            BillableFeature bf = new BillableFeature (storeId);
	    bf.setFee (fee);
	    bf.setPayee (fee.getPayee());
	    bf.setPmtMethod (PmtMethod.CC);
	    bf.setBillCycle (BillCycle.getInstance(BillCycle.MONTH));
	    bf.setNextBillDate (bf.getBillCycle().findNextDay(
		Calendar.getInstance()));
	    myFeatures.add (bf);
	}

    }

    /**
     * Returns the primary <code>CreditCard</code> object for this
     * billing profile.
     * 
     * @return the primary <code>CreditCard</code>
     */
    public CreditCard getPrimaryCC() {
	return myPrimaryCC;
    }

    /**
     * Returns the secondary <code>CreditCard</code> object for this
     * billing profile.
     * 
     * @return the secondary <code>CreditCard</code>
     */
    public CreditCard getSecondaryCC() {
	return mySecondaryCC;
    }

    /**
     * Returns the ID for the pricing plan associated with this
     * billing profile
     * 
     * @return the price plan's ID
     */
    public String getPricePlan() {
	return myPricePlan;
    }

    /**
     * Returns a copy of the list of <code>BillableFeature</code> objects
     * for this billing profile.  Keep in mind that the objects in the
     * list are the object references, and not copies.
     * 
     * @return the list of <code>BillableFeatures</code>
     */

    public Vector getFeatures() {
	return (Vector)myFeatures.clone();
    }

    /**
     * Returns the unique billing account identifier (Account ID) 
     * associated with this billing profile.
     * 
     * @return the Account ID string
     */
    public String getAccountId() {
	return myAccountId;
    }

    /**
     * Returns the ID of the store associated with this billing
     * profile.
     * 
     * @return the store ID
     */
    public ID getStoreId() {
	return myStoreId;
    }

    /**
     * Returns the billing address associated with this billing
     * profile
     * 
     * @return the billing address
     */

    public PostalAddress getBillingAddress() {
	return myBillingAddress;
    }

    /**
     * Returns a boolean flag that indicates if this user's 
     * account is live or inactive.
     * 
     * @return a value of <code>true</code> if the account
     * is live and <code>false</code> if not.
     */
    public boolean isLive() {
	return myLiveFlag;
    }

    /**
     * Sets the primary <code>CreditCard</code> object for this
     * billing profile
     * 
     * @param cc the new primary <code>CreditCard</code>
     */
    public void setPrimaryCC(CreditCard cc) {
	myPrimaryCC = cc;
    }

    /**
     * Sets the secondary <code>CreditCard</code> object for this
     * billing profile.
     * 
     * @param cc the new secondary <code>CreditCard</code>
     */
    public void setSecondaryCC(CreditCard cc) {
	mySecondaryCC = cc;
    }

    /**
     * Sets the list of <code>BillableFeature</code> objects associated
     * with this billing profile.  Keep in mind that this is a
     * copy of the <code>Vector</code> passed in via a <code>clone</code>
     * operation and not a reference.
     * 
     * @param features pointer to the new list of <code>BillableFeatures</code>
     */
    public void setFeatures(Vector features) {
	if (features != null && !features.isEmpty()) {
	    myFeatures = (Vector)features.clone();
	}
	else if (myFeatures != null) {
	    myFeatures.clear();
	}
	else {
	    myFeatures = new Vector();
	}
    }

    /**
     * <p>
     * Sets the pricing plan ID for this billing profile.  If a plan ID
     * is already set, it is not changed and an exception is thrown.
     * </p>
     * 
     * @param plan the ID of the new pricing plan
     * @throws PlanConversionException if a plan is already set
     */
    public void setPricePlan(String plan) throws PlanConversionException {
	if (myPricePlan == null) {
	    myPricePlan = plan;
	}
	else {
	    throw new PlanConversionException ("Must use the convertPlan method");
	}
    }

    /**
     * Sets the boolean flag that indicates whether or not 
     * this account is in production.
     * 
     * @param flag <code>true</code> if in production or 
     * <code>false</code> if not
     */
    public void setLiveFlag(boolean flag) {
	myLiveFlag = flag;
    }

    /**
     * Sets the billing address for this profile.
     * 
     * @param addr the new postal address
     */
    public void setBillingAddress(PostalAddress addr) {
	myBillingAddress = addr;
    }

    /**
     * Sets the unique account identifier (Account ID) for
     * this billing profile.
     * 
     * @param id the new Account ID
     */
    public void setAccountId(String id) {
	myAccountId = id;
    }

    /**
     * Inserts this objects data as a row in the <b>billing profile</b> 
     * table, together with its credit cards, features and billing address.
     * This call assumes that the row does not already exist.
     * 
     * @param cntxt environment information
     * @throws SQLException
     * @throws MoneyException
     */
    public void insert (Context cntxt)
	throws SQLException, MoneyException {

        Connection        conn = null;
        PreparedStatement stmt = null;

        try {
            conn = myUpdateConn != null ? myUpdateConn : InowDBUtil.getConnection (cntxt);
            String vis = cntxt.getVisibility();
            String inStr = new String();
            char live = 'F';

            if (myLiveFlag) {
                live = 'T';
            }

            inStr = "insert into BILL_PROFILE ( " +
                "VISIBILITY, STORE_ID, PLAN_ID, ACCT_ID, LIVE_FLAG ) values ( " +
                "?, ?, ?, ?, ? )";

            stmt = conn.prepareStatement (inStr);
            stmt.setString (1, vis);
            stmt.setString (2, myStoreId.toString());
            stmt.setString (3, myPricePlan);
            stmt.setString (4, myAccountId);
            stmt.setString (5, String.valueOf (live));
            stmt.executeUpdate();
            stmt.close();

            inStr = "";

            if (myPrimaryCC != null && myPrimaryCC.getNumber() != null) {
                Calendar exp = myPrimaryCC.getExpDate();
                int month = exp.get(Calendar.MONTH) + 1;
                int year = exp.get(Calendar.YEAR);
                String acct_num = Cipher.getInstance (cntxt).encryptString (
                    myPrimaryCC.getNumber());

                inStr = "insert into BILL_CC ( " +
                    "VISIBILITY, STORE_ID, PRIMARY_FLAG, NAME,    " +
                    "EXP_MONTH, EXP_YEAR, ACCT_NUM ) values ("
                    + "?, ?, 'T', ?, ?, ?, ?)";
                stmt = conn.prepareStatement (inStr);
                stmt.setString (1, vis);
                stmt.setString (2, myStoreId.toString());
                stmt.setString (3, myPrimaryCC.getName());
                stmt.setInt (4, month);
                stmt.setInt (5, year);
                stmt.setString (6, acct_num);
                stmt.executeUpdate();
                stmt.close();
            }

            inStr = "";

            if (mySecondaryCC != null && mySecondaryCC.getNumber() != null) {
                Calendar exp = mySecondaryCC.getExpDate();
                int month = exp.get(Calendar.MONTH) + 1;
                int year = exp.get(Calendar.YEAR);
                String acct_num = Cipher.getInstance (cntxt).encryptString (
                    mySecondaryCC.getNumber());

                inStr = "insert into BILL_CC ( " +
                    "VISIBILITY, STORE_ID, PRIMARY_FLAG, NAME,    " +
                    "EXP_MONTH, EXP_YEAR, ACCT_NUM ) values ("
                    + "?, ?, 'F', ?, ?, ?, ?)";
                stmt = conn.prepareStatement (inStr);
                stmt.setString (1, vis);
                stmt.setString (2, myStoreId.toString());
                stmt.setString (3, mySecondaryCC.getName());
                stmt.setInt (4, month);
                stmt.setInt (5, year);
                stmt.setString (6, acct_num);
                stmt.executeUpdate();
                stmt.close();
            }
            Calendar nextCal = Calendar.getInstance();

            Enumeration e = myFeatures.elements();
            while (e.hasMoreElements()) {
                BillableFeature bf = (BillableFeature)e.nextElement();
                double amt;

                amt = bf.getFee().getAmount().getAmount(Locale.US);

                inStr = "insert into BILL_FEATURE ( " +
                    "VISIBILITY, STORE_ID, FEE_TYPE, FEE, PMT_METHOD, " +
                    " BILL_CYCLE, BILL_TIME, BILL_MODE, PAYER, PAYEE, " +
                    " ATTEMPTS, NEXT_BILL_DATE, LAST_BILL_DATE) " +
                    " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                    + bf.getAttempts() + ",";

                if (bf.getNextBillDate() != null) {
                    inStr += InowDBUtil.dateQuote 
                        (bf.getNextBillDate().getTime()) + ",";
                }
                else {
                    inStr += "NULL,";
                }

                if (bf.getLastBillDate() != null) {
                    inStr += InowDBUtil.dateQuote
                        (bf.getLastBillDate().getTime());
                }
                else {
                    inStr += "NULL";
                }

                inStr += ")";
                stmt = conn.prepareStatement (inStr);
                stmt.setString (1, vis);
                stmt.setString (2, bf.getStoreId().toString());
                stmt.setString (3, bf.getFeeType().toString());
                stmt.setDouble (4, amt);
                stmt.setString (5, bf.getPmtMethod().toString());
                stmt.setString (6, bf.getBillCycle ().toString());
                stmt.setString (7, bf.getBillTime().toString());
                stmt.setString (8, String.valueOf (bf.getBillMode()));
                stmt.setString (9, bf.getPayer().toString());
                stmt.setString (10, bf.getPayee().toString());
                stmt.executeUpdate();
                stmt.close();
                inStr = "";
            }

            // Now add the billing address information, if there is one

            if (myBillingAddress != null) {
                inStr = "insert into ADDRESS ( STREET, STREET2, INTERSECTION," +
                    " CITY, COUNTY, STATEPROV, COUNTRY, POSTAL, BUILDING," +
                    " TYPE, OWNER ) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";

                stmt = conn.prepareStatement (inStr);
                stmt.setString (1, myBillingAddress.getStreet());
                stmt.setString (2, myBillingAddress.getStreet2());
                stmt.setString (3, myBillingAddress.getIntersection());
                stmt.setString (4, myBillingAddress.getCity());
                stmt.setString (5, myBillingAddress.getCounty());
                stmt.setString (6, myBillingAddress.getStateProv());
                stmt.setString (7, myBillingAddress.getCountry());
                stmt.setString (8, myBillingAddress.getPostalCode());
                stmt.setString (9, myBillingAddress.getBuilding());
                stmt.setString (10, PostalAddressType.BILLING.toString());
                stmt.setString (11, myStoreId.toString());
                stmt.executeUpdate();
                stmt.close();
            }
        }
        catch (CipherException exp) {
            throw new SQLException (exp.toString());
        }
        finally {
            try {
                if (conn != myUpdateConn) conn.close();
            } 
            catch (Exception exp) {  }
        }

    }

    /**
     * Builds an object that corresponds to the information in the
     * database for a given store's ID.  If the store has not been
     * assigned a billing profile, the <code>null</code> pointer
     * will be returned.
     * 
     * @param storeId the ID of the store
     * @param cntxt the data and caller context
     * 
     * @return the new <code>BillingProfile</code> object or
     * <code>null</code> if not found
     * @throws SQLException
     */
    public static BillingProfile retrieve (ID storeId, Context cntxt)
	throws SQLException {

        Connection        conn = null;
        PreparedStatement stmt = null;

        try {

            conn = InowDBUtil.getConnection (cntxt);
            String vis = cntxt.getVisibility();
            String selStr = new String();
            String whereClause = new String (" where ");

            whereClause += "STORE_ID   = ? AND "
                + "VISIBILITY = ?";

            selStr = "select PLAN_ID, ACCT_ID, LIVE_FLAG from BILL_PROFILE "
                + whereClause;
            stmt = conn.prepareStatement (selStr);
            stmt.setString (1, storeId.toString());
            stmt.setString (2, vis);
            ResultSet res = stmt.executeQuery ();

            BillingProfile profile = null;
            selStr = "";

            if (res.next()) {
                boolean live = false;
                String liveStr;

                liveStr = res.getString ("LIVE_FLAG");

                profile = new BillingProfile (storeId);

                if (liveStr != null && liveStr.equals("T")) {
                    live = true;
                }

                try {
                    profile.setPricePlan (res.getString ("PLAN_ID"));
                } 
                catch (PlanConversionException exp) {  }

                profile.setAccountId (res.getString ("ACCT_ID"));
                profile.setLiveFlag (live);
            }

            if (profile != null) {
                // Get the Primary Credit Card information
                String tmpWhere = whereClause + " AND PRIMARY_FLAG = 'T'";

                selStr = "select NAME, EXP_MONTH, EXP_YEAR, ACCT_NUM "
                    + "from BILL_CC " + tmpWhere;
                stmt.close();
                stmt = conn.prepareStatement (selStr);
                stmt.setString (1, storeId.toString());
                stmt.setString (2, vis);
                res = stmt.executeQuery ();
                selStr = "";
                tmpWhere = "";

                CreditCard prim = new CreditCard();

                if (res.next()) {
                    try {
                        prim.setName (res.getString("NAME"));
                        prim.setExpDate (res.getInt("EXP_MONTH"), res.getInt("EXP_YEAR"));
                        prim.setNumber (Cipher.getInstance (cntxt).decryptString (
                            res.getString("ACCT_NUM")));
                    }
                    catch (CreditCardException exp) {}
                }

                profile.setPrimaryCC (prim);

                // Get the Secondary Credit Card information
                tmpWhere = whereClause + " AND PRIMARY_FLAG = 'F'";

                selStr = "select NAME, EXP_MONTH, EXP_YEAR, ACCT_NUM "
                    + "from BILL_CC " + tmpWhere;
                stmt.close();
                stmt = conn.prepareStatement (selStr);
                stmt.setString (1, storeId.toString());
                stmt.setString (2, vis);
                res = stmt.executeQuery ();
                selStr = "";
                tmpWhere = "";

                CreditCard second = new CreditCard();

                if (res.next()) {
                    try {
                        second.setName (res.getString ("NAME"));
                        second.setExpDate (res.getInt("EXP_MONTH"), res.getInt("EXP_YEAR"));
                        second.setNumber (Cipher.getInstance (cntxt).decryptString (
                            res.getString("ACCT_NUM")));
                    }
                    catch (CreditCardException exp) {}
                }

                profile.setSecondaryCC (second);

                // Now retrieve the BillableFeatures
                Vector features = new Vector();
                selStr = "select * from BILL_FEATURE " + whereClause;
                stmt.close();
                stmt = conn.prepareStatement (selStr);
                stmt.setString (1, storeId.toString());
                stmt.setString (2, vis);
                res = stmt.executeQuery ();
                selStr = "";

                while (res.next()) {
                    PmtMethod meth;
                    meth = PmtMethod.getByName (res.getString ("PMT_METHOD"));

                    FeeType type;
                    type = FeeType.getByName (res.getString ("FEE_TYPE"));

                    BillCycle cycle;
                    cycle = BillCycle.getInstance( res.getString ("BILL_CYCLE"));  

                    BillTime tm = BillTime.getByName (res.getString("BILL_TIME"));

                    String payer = res.getString ("PAYER");
                    String payee = res.getString ("PAYEE");
                    double amt = res.getDouble ("FEE");

                    Calendar date = Calendar.getInstance();

                    SimpleDateFormat sdf = 
                        new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");

                    Money feeAmt = new Specie (amt, Locale.US);

                    Fee fee = new Fee (profile.getPricePlan(), payee, type, feeAmt);

                    BillableFeature bf = new BillableFeature (storeId);

                    bf.setPmtMethod (meth);
                    bf.setBillCycle (cycle);
                    bf.setBillTime (tm);
                    bf.setPayer (payer);
                    bf.setPayee (payee );
                    bf.setFee (fee);
                    bf.setMode (res.getString ("BILL_MODE"));

                    if (res.getString("NEXT_BILL_DATE") != null) {
                        date.setTime (res.getDate("NEXT_BILL_DATE"));
                        bf.setNextBillDate (date);
                    }

                    if (res.getString("CREATE_DATE") != null) {
                        date = Calendar.getInstance();
                        date.setTime (res.getDate("CREATE_DATE"));
                        bf.setCreateDate (date);
                    }	

                    if (res.getString("LAST_BILL_DATE") != null) {
                        date = Calendar.getInstance();
                        date.setTime (res.getDate("LAST_BILL_DATE"));
                        bf.setLastBillDate (date);
                    }	

                    features.add (bf);
                }

                profile.setFeatures (features);

                // Now build the address object

                selStr = "select * from ADDRESS where OWNER = ? and type = ?" ;

                stmt.close();
                stmt = conn.prepareStatement (selStr);
                stmt.setString (1, String.valueOf (storeId));
                stmt.setString (2, PostalAddressType.BILLING.toString());
                res = stmt.executeQuery ();

                if (res.next()) {
                    PostalAddress addr = new PostalAddress (res.getString ("STREET"),
                                                            res.getString ("STREET2"),
                                                            res.getString ("CITY"),
                                                            res.getString ("COUNTY"),
                                                            res.getString ("STATEPROV"),
                                                            res.getString ("COUNTRY"),
                                                            res.getString ("POSTAL"));
                    profile.setBillingAddress (addr);
                }


                stmt.close();
            }
            return profile;
        }
        catch (CipherException exp) {
            throw new SQLException (exp.toString());
        }
        finally {
            try {
                conn.close();
            } 
            catch (Exception exp) {  }
        }
    }

    /**
     * <p>Updates an existing row in the <b>billing profile</b> table.  
     * Since a row for this object may already exist, this routine calls
     * the <code>delete</code> method before inserting the current values,
     * thereby ensuring no duplicate rows.  In addition, the method still
     * works if no row is already present.
     * </p>
     * @param cntxt the data and caller context
     * @throws SQLException
     * @throws MoneyException
     */
    public void update (Context cntxt)
	throws SQLException, MoneyException {

        // delete and insert share one connection and one transaction, so a failed insert
        // leaves the stored rows as they were
        myUpdateConn = InowDBUtil.getConnection (cntxt);
        try {
            myUpdateConn.setAutoCommit (false);
	    delete (cntxt);
	    insert (cntxt);
            myUpdateConn.commit();
        }
        finally {
            try {
                myUpdateConn.rollback();
                myUpdateConn.close();
            } 
            catch (Exception exp) {  }
            myUpdateConn = null;
        }
    }


    /**
     * Physically removes all traces of the row associated with 
     * this <code>BillingProfile</code> object from the database.
     * The removed data spans the BILL_PROFILE, BILL_CC, 
     * BILL_FEATURE and ADDRESS tables.
     * 
     * @param cntxt the data and caller context
     * @throws SQLException
     */
    public void delete (Context cntxt)
	throws SQLException {

        Connection        conn = null;
        PreparedStatement stmt = null;

        try {
            conn = myUpdateConn != null ? myUpdateConn : InowDBUtil.getConnection (cntxt);
            String storeId = String.valueOf (myStoreId);

            stmt = conn.prepareStatement ("delete from BILL_CC where STORE_ID=? and VISIBILITY=?");
            stmt.setString (1, storeId);
            stmt.setString (2, cntxt.getVisibility());
            stmt.executeUpdate();
            stmt.close();

            stmt = conn.prepareStatement ("delete from BILL_FEATURE where STORE_ID=? "
                                          + "and VISIBILITY=?");
            stmt.setString (1, storeId);
            stmt.setString (2, cntxt.getVisibility());
            stmt.executeUpdate();
            stmt.close();

            stmt = conn.prepareStatement ("delete from BILL_PROFILE where STORE_ID=? "
                                          + "and VISIBILITY=?");
            stmt.setString (1, storeId);
            stmt.setString (2, cntxt.getVisibility());
            stmt.executeUpdate();
            stmt.close();

	    stmt = conn.prepareStatement ( "delete from ADDRESS where OWNER = ? and type = ?");
	    stmt.setString (1, storeId);
	    stmt.setString (2, PostalAddressType.BILLING.toString());

            stmt.executeUpdate();
            stmt.close();
        }
        finally {
            try {
                if (conn != myUpdateConn) conn.close();
            } 
            catch (Exception exp) {  }
        }
    }

    public static void main (String[] args) {

    }

}
