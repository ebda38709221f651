package com.dravavik.brick.billing;

import com.dravavik.util.auxil.Context;
import com.dravavik.util.commerce.Money;
import com.dravavik.util.commerce.MoneyException;
import com.dravavik.util.commerce.Specie;
import com.dravavik.util.log.Log;
import com.dravavik.util.sql.InowDBUtil;

import java.io.InvalidClassException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * <p>
 * Collection of <strong>Fee</strong>s for a particular <strong>Account</strong>.
 * </p>
 */
public class PricePlan implements Serializable
{
	private String myPlanId;
	private String myPlanName;
	private String myClient;
	private String myDescription;
	private Vector myFees;			//of Fee
	private Vector myConversionOptions;	//of String IDs
	
	/**
	 * Constructs a new empty <strong>PricePlan</strong>. In order for the 
	 * <code>PricePlan</code> to persist the <code>insert(Context)</code>
	 * method must be called.
	 * @param	plan new plan id
	 * @param	client client id
	 * @param	cxt context
	 * @throws PlanExistsException
	 */
	public PricePlan( String plan, String client, Context cxt ) throws PlanExistsException, SQLException
	{
		//check existence of this id for this client
                Connection conn = InowDBUtil.getConnection(cxt);

                // The id is checked only within the context's visibility. The client is not part
                // of the query, so ids must be unique across clients there.
                try
                {
                    String vis = cxt.getVisibility();
                    String selStr = new String();
                    selStr = "select PLAN_ID from PRICE_PLAN where PLAN_ID = ?" +
                             " AND VISIBILITY = ?";
                    PreparedStatement stmt = conn.prepareStatement( selStr );
                    stmt.setString( 1, plan );
                    stmt.setString( 2, vis );
                    ResultSet res = stmt.executeQuery();

                    if ( res.next() )
                    {
                        // The finally block still closes the connection before this reaches the
                        // caller.
                        throw new PlanExistsException( "Price plan " + plan + " already exists." );
                    }
                    else
                    {
                        // Fields are set only when the id is free. Nothing is stored until insert
                        // is called, so another caller can pass the same check for this id until
                        // then.
                        myPlanId = plan;
                        myClient = client;
                        myDescription = new String();
                        myFees = new Vector();
                        myConversionOptions = new Vector();
                    }
                }
                finally
                {
                    // Close failures are swallowed so they cannot hide an exception thrown in the
                    // try block.
                    try { conn.close(); } catch ( Exception exp ) {}
                }
	}//PricePlan
        
        /**
         * Used by retrieve for a plan read from the store, so it skips the existence check and its
         * extra connection.
         */
        private PricePlan( String plan, String client )
        {
            myPlanId = plan;
            myClient = client;
            myDescription = new String();
            myFees = new Vector();
            myConversionOptions = new Vector();
        }//PricePlan
	
	/**
	 * Returns the id of this <strong>PricePlan</strong>
	 */
	public String getPlanId()
	{
		return myPlanId;
	}//getPlanId
	
	/**
	 * Returns the name of this <strong>PricePlan</strong>
	 */
	public String getPlanName()
	{
		return myPlanName;
	}//getPlanName
	
	/**
	 * Returns the id of the client for which this is the plan
	 */
	public String getClient()
	{
		return myClient;
	}//getClient
	
	/**
	 * Gets a description of this plan.
	 */
	public String getDescription()
	{
		return myDescription;
	}//getDescription
	
	/**
	 * Returns the <strong>Fees</strong> of this <strong>PricePlan</strong>
	 * in a new <code>Hashtable</code> keyed by fee type.
	 */
	public Hashtable getFees()
	{
		Hashtable feeTable = new Hashtable();
		
		Enumeration e = myFees.elements();
		while( e.hasMoreElements() )
		{
			Fee fee = (Fee) e.nextElement();
			// Keyed by fee type, so if two fees share a type only the later one in the list stays
			// in the table.
			feeTable.put( fee.getFeeType(), fee );
		}//while
		
		return feeTable;
	}//getFees
	
	/**
	 * Returns a clone of the conversion options of this <strong>PricePlan</strong>.
	 * The <code>Vector</code> contains numeric <code>String IDs</code> rather than
	 * actual <strong>PricePlans</strong>.
	 */
	public Vector getConversionOptions()
	{
		// The copy is shallow: the caller may change the list without touching the plan, but the
		// id Strings are shared.
		return ( (Vector) myConversionOptions.clone() );
	}//getConversionOptions
	
	/**
	 * Loads all the available <strong>PricePlans</strong> for this client and
	 * returns a <code>Hashtable</code> of id <code>String</code>s associated
	 * with plan name <code>String</code>s.
	 * @param 	client the client id
         * @param   cxt context
	 * @return Hashtable of plan id keys and name values
	 */
	public static Hashtable getAvailablePlans( String client, Context cxt )
        {
            // A failed query is logged and gives an empty table, the same result as a client with
            // no plans.
            Hashtable plans = new Hashtable();
            Connection conn = null;
            PreparedStatement stmt = null;
            
            try
            {
                conn = InowDBUtil.getConnection(cxt);
                String vis = cxt.getVisibility();
                String selStr = new String();
                String whereClause = new String( " where " );
                
                whereClause += "CLIENT = ? AND " +
                               "VISIBILITY = ?";
                
                selStr = "select PLAN_NAME, PLAN_ID from PRICE_PLAN " + whereClause;
                
                stmt = conn.prepareStatement( selStr );
                stmt.setString( 1, client );
                stmt.setString( 2, vis );
                ResultSet res = stmt.executeQuery();

                while ( res.next() )
                {
                    // Keyed by PLAN_ID; two plans with the same name both appear.
                    plans.put( res.getString( "PLAN_ID" ), res.getString( "PLAN_NAME" ) );
                }
            }
            catch ( SQLException exp )
            {
                Log.out.warn( "unable to retrieve available plans for " + client, exp );
                return plans;
            }
            finally
            {
                try { conn.close(); } catch ( Exception exp ) { }
            }
            
            return plans;
        }//getAvailablePlans

	/**
	 * Sets the description of this <strong>PricePlan</strong>.
	 * @param	desc Description
	 */
	public void setDescription( String desc )
	{
		myDescription = desc;
	}//setDescription
	
	/**
	 * Sets the name of this <strong>PricePlan</strong>. A human 
	 * readable string for describing the <strong>PricePlan</strong>.
	 */
	public void setPlanName( String name )
	{
		myPlanName = name;
	}//setPlanName
	
	/**
	 * Sets the <strong>Fees</strong> that this <strong>PricePlan</strong>
	 * is composed of.
	 * @param	fees <code>Vector</code>
	 * @throws InvalidClassException
	 */
	public void setFees( Vector fees ) throws InvalidClassException
	{
		// Null or empty clears the current list rather than storing null, so myFees is never null.
		if( fees == null || fees.isEmpty() )
		{
			myFees.clear();
			return;
		}//if
		
		// getFees and insert cast every element to Fee; only the first element's type is tested
		// here.
		Object obj = fees.get( 0 );
		if( !( obj instanceof Fee ) )
		{
			throw new InvalidClassException( "This must be a collection of Fees" );
		}//if
		
		//we get here only if everything is in order
		if( !myFees.isEmpty() )
		{
			myFees.clear();
		}//if
		// The caller's vector is kept, not copied. The old vector was emptied first, so a list
		// passed in an earlier call is emptied too.
		myFees = fees;
	}//setFees
	
	/**
	 * Sets the conversion options of this price plan. The options should 
	 * be the price plan IDs that the <code>Account</code> is allowed to choose
	 * from when switching plans. The attribute passed in is a <code>Vector</code>
	 * of <code>String</code> with numeric IDs as the contents
	 * @throws InvalidClassException
	 */
	public void setConversionOptions( Vector options ) throws InvalidClassException
	{
		// Null or empty clears the current list rather than storing null, so myConversionOptions
		// is never null.
		if( options == null || options.isEmpty() )
		{
			myConversionOptions.clear();
			return;
		}//if
		
		// insert casts every element to String; only the first element's type is tested here.
		Object obj = options.get( 0 );
		if( !( obj instanceof String ) )
		{
			throw new InvalidClassException( "This must be a collection of Strings" );
		}//if
		
		//we get here only if everything is in order
		if( !myConversionOptions.isEmpty() )
		{
			myConversionOptions.clear();
		}//if
		// The caller's vector is kept, not copied, with the same emptying of the previous one as
		// in setFees.
		myConversionOptions = options;
	}//setConversionOptions
	
	/**
	 * Writes out the <strong>PricePlan</strong> to the persistent store.
         * @param   cntxt context
	 */
	public void insert( Context cntxt ) throws SQLException
	{
            Connection conn = null;
            PreparedStatement stmt = null;

            try
            {
                // The plan row, its fee rows and its conversion rows are written in that order,
                // all with the same visibility and plan id. If a later step throws, rows from
                // earlier steps are not removed here.
                conn = InowDBUtil.getConnection(cntxt);
                String vis = cntxt.getVisibility();
                String inStr = new String();

                inStr = "insert into PRICE_PLAN ( VISIBILITY, PLAN_ID, PLAN_NAME, " +
                        "CLIENT, DESCRIPTION ) values ( ?, ?, ?, ?, ? )";
                stmt = conn.prepareStatement( inStr );
                stmt.setString( 1, vis );
                stmt.setString( 2, myPlanId );
                stmt.setString( 3, myPlanName );
                stmt.setString( 4, myClient );
                stmt.setString( 5, myDescription );
                stmt.executeUpdate();
                stmt.close();

                inStr = "insert into FEE ( VISIBILITY, PLAN_ID, " +
                        "PAYEE, FEE_TYPE, FEE, FEE_PERCENT ) " +
                        "values ( ?, ?, ?, ?, ?, ? )";
                stmt = conn.prepareStatement( inStr );

                Enumeration e = myFees.elements();
                while ( e.hasMoreElements() )
                {
                    Fee fee = (Fee)e.nextElement();
                    double amt;
                    try
                    {	
                        // The amount is read in the US locale. A MoneyException stores 0 for this
                        // fee instead of stopping the insert.
                        amt = fee.getAmount().getAmount( Locale.US );				
                    }//try
                    catch( MoneyException exp )
                    {
                        amt = 0;
                    }//catch

                    stmt.setString( 1, vis );
                    stmt.setString( 2, myPlanId );
                    stmt.setString( 3, fee.getPayee() );
                    // The fee type is stored in its string form, which retrieve maps back with
                    // FeeType.getByName.
                    stmt.setString( 4, fee.getFeeType().toString() );
                    stmt.setDouble( 5, amt );
                    stmt.setDouble( 6, fee.getPercent() );
                    stmt.addBatch();
                }
                stmt.executeBatch();
                stmt.close();
                
                inStr = "insert into PLAN_CONVERSION ( VISIBILITY, PLAN_ID, " +
                        "CONV_ID ) values ( ?, ?, ? )";
                stmt = conn.prepareStatement( inStr );
                String opt = new String();
                
                Enumeration e1 = myConversionOptions.elements();
                while ( e1.hasMoreElements() )
                {
                    opt = (String)e1.nextElement();
                    stmt.setString( 1, vis );
                    stmt.setString( 2, myPlanId );
                    stmt.setString( 3, opt );
                    stmt.addBatch();
                }

                stmt.executeBatch();
                stmt.close();
            }
            finally
            {
                try { conn.close(); } catch ( Exception exp ) { }
            }
	}//insert

	/**
	 * Retrieves from the persistent store a <strong>PricePlan</strong> for 
         * the specified planId. Returns null if none can be found or
         * the <strong>PricePlan</strong> cannot be successfully retrieved.
	 * @param	plan A plan id
         * @param   cntxt context
	 * @return PricePlan
	 */
	public static PricePlan retrieve( String plan, Context cntxt ) throws SQLException
	{
            PricePlan pricePlan = null;
            PreparedStatement stmt = null;
            Connection conn = null;

            try
            {
                conn = InowDBUtil.getConnection(cntxt);
                String vis = cntxt.getVisibility();
                String selStr = new String();
                String whereClause = new String( " where " );
                whereClause += "PLAN_ID = ? AND " +
                               "VISIBILITY = ?";
                selStr = "select PLAN_NAME, CLIENT, DESCRIPTION from PRICE_PLAN " +
                         whereClause;
                stmt = conn.prepareStatement( selStr );
                stmt.setString( 1, plan );
                stmt.setString( 2, vis );
                ResultSet res = stmt.executeQuery();
                selStr = "";

                // Returns null when no plan row matches this id and visibility.
                if ( ! res.next() )
                {
                    return pricePlan;
                }
                else
                {
                    String planName = res.getString( "PLAN_NAME" );
                    String client = res.getString( "CLIENT" );
                    String desc = res.getString( "DESCRIPTION" );
                    // The private constructor is used because the plan already exists in the
                    // store.
                    pricePlan = new PricePlan( plan, client );
                    pricePlan.setPlanName( planName );
                    pricePlan.setDescription( desc );
                    
                    //get Fees out
                    Vector fees = new Vector();
            
                    // The same where clause, with plan id then visibility as parameters, is reused
                    // for the fee and conversion queries.
                    selStr = "select FEE_TYPE, PAYEE, FEE, FEE_PERCENT from " +
                             "PLAN_FEE " + whereClause;
                    stmt = conn.prepareStatement( selStr );
                    stmt.setString( 1, plan );
                    stmt.setString( 2, vis );
                    res = stmt.executeQuery();
                    selStr = "";

                    while ( res.next() )
                    {
                        String type = res.getString( "FEE_TYPE" );
                        String payee = res.getString( "PAYEE" );
                        double amt = res.getDouble( "FEE" );
                        double percent = res.getDouble( "FEE_PERCENT" );
                        FeeType feeType = FeeType.getByName( type );
                        // Amounts are rebuilt as US-locale Specie, matching the locale insert
                        // writes them with.
                        Money feeAmt = new Specie( amt, Locale.US );
                        Fee fee = new Fee( plan, payee, feeType, feeAmt );
                        // The percent is set on its own because the Fee constructor takes only the
                        // fixed amount.
                        fee.setPercent( percent );
                        fees.add( fee );
                    }

                    // With no fee rows this clears the list, leaving a plan with no fees.
                    pricePlan.setFees( fees );
                
                    //get Conversion Options out
                    Vector options = new Vector();
            
                    selStr = "select CONV_ID from PLAN_CONVERSION " + whereClause;
                    stmt = conn.prepareStatement( selStr );
                    stmt.setString( 1, plan );
                    stmt.setString( 2, vis );
                    res = stmt.executeQuery();
                    selStr = "";
		
                    while ( res.next() )
                    {
                        options.add( res.getString( "CONV_ID" ) );
                    }
		
                    pricePlan.setConversionOptions( options );
                    stmt.close();
                }
            }
            catch ( InvalidClassException exp )
            {
                // Only the two setters throw this here. It is logged and null is returned, as for
                // a missing plan, while SQLException still reaches the caller.
                Log.out.warn( "Unable to retrieve the price plan for " + plan, exp );
                return null;
            }
            finally
            {
                try { conn.close(); } catch ( Exception exp ) { }
            }

            return pricePlan;
	}//retrieve

}//class PricePlan
