/*
 * Represents one fee a store owes on a recurring cycle, mapped to a row of BILL_FEATURE.
 * retrieveBillables joins BILL_FEATURE with BILL_PROFILE to load the features due on or before a
 * given day and under an attempt limit, building each object through its setters; update writes
 * the changeable columns back to the row matching store, fee type and payee. numTimesToBill counts
 * cycle dates between two calendars by stepping the cycle's findNextDay. Fee, payment method and
 * cycle start null and must be set before the getters and methods that reach through them.
 */
package com.dravavik.brick.billing;

import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.ID;
import com.dravavik.util.commerce.Money;
import com.dravavik.util.commerce.PmtMethod;
import com.dravavik.util.commerce.Specie;
import com.dravavik.util.sql.InowDBUtil;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A billable feature of a store, stored in the BILL_FEATURE table.
 */
public class BillableFeature implements Serializable {

    public final static String BILL_MANUAL = "Manual";
    public final static String BILL_AUTOMATIC = "Automatic";

    // Billable feature fields
    private Fee myFee;
    private PmtMethod myPmtMethod;
    private BillCycle myBillCycle;
    private String myBillMode;
    private ID myStoreId;
    private String myPayer;
    private String myPayee;
    private Calendar myLastBillDate;
    private Calendar myNextBillDate;
    private Calendar myCreateDate;
    private String myDescription;

    /**
     * Billing attempts so far; retrieveBillables leaves out rows whose stored count exceeds its
     * limit.
     */
    private int myAttempts = 0;
    
    

    /**
     * Defaults the mode to automatic and the payer to the store id text, and gives the payee a
     * fixed default name.
     */
    public BillableFeature(ID id) {
        myStoreId    = id;
        myFee        = null;
        myPmtMethod  = null;
        myBillCycle  = null;
        myBillMode   = new String(BILL_AUTOMATIC);
        myPayer      = id.toString();
        myPayee      = new String("ExampleCo");
        myLastBillDate  = null;
        myNextBillDate  = null;
        myDescription = null;
        
    }


    public ID getStoreId() {
        return myStoreId;
    }
 

    public Fee getFee() {
        return myFee;
    }
 

    /**
     * Needs a fee set first, else a NullPointerException is thrown.
     */
    public FeeType getFeeType() {
        return myFee.getFeeType();
    }


    public PmtMethod getPmtMethod() {
        return myPmtMethod;
    }


    public BillCycle getBillCycle() {
        return myBillCycle;
    }


    /**
     * Reads the time from the cycle, so setBillCycle must come before this and before setBillTime.
     */
    public BillTime getBillTime() {
        return myBillCycle.getBillTime();
    }


    public String getBillMode() {
        return myBillMode;
    }
    

    public String getPayer() {
        return myPayer;
    }


    public String getPayee() {
        return myPayee;
    }
  

    public Calendar getLastBillDate() {
        return myLastBillDate;
    }
 
    public Calendar getCreateDate() {
      return myCreateDate;
    }


    public Calendar getNextBillDate() {
        return myNextBillDate;
    }

    public String getDescription()
    {
      return myDescription;
    }
    
    public int getAttempts() 
    {
      return myAttempts;
    }
    
    // Counts from the last bill date, or the create date if never billed, up to the next bill date
    public int numTimesToBill() {
        
        // A null last date means never billed; a null next bill date gives 0, since
        // Calendar.before and equals return false for null.
        if ( myLastBillDate == null )
            return numTimesToBill(myCreateDate, myNextBillDate);
        else
            return numTimesToBill(myLastBillDate, myNextBillDate);
    }


    /**
     * Counts cycle dates after the given date up to the current moment.
     */
    public int numTimesToBill(Calendar date) {
        Calendar finalDate = Calendar.getInstance();

        return numTimesToBill(date, finalDate);
    }

 
    /**
     * Counts cycle dates after date1 up to and including date2; date1 is cloned because
     * findNextDay moves the calendar it gets, and the loop then reuses that one calendar. Example
     * with a bi-monthly START cycle, date1 Jan 5 and date2 Feb 16 of a non-leap year at the same
     * time of day: Jan 16, Feb 1 and Feb 16 count, then Mar 1 is past, giving 3. The date2 end
     * counts only when Calendar.equals holds, which also compares calendar settings.
     */
    public int numTimesToBill(Calendar date1, Calendar date2) {
        int billings = 0;
        Calendar newDate = myBillCycle.findNextDay((Calendar) date1.clone());
        
        while ( newDate.before(date2) || newDate.equals(date2) ) {
            billings++;
            newDate = myBillCycle.findNextDay(newDate);
        }
        return billings;
    }


    /**
     * Needs fee, payment method, cycle and both next and last bill dates set; dates are written as
     * yyyy-MM-dd, so time of day is dropped. Store id, fee type and payee pick the row in the
     * where clause and are not among the updated columns.
     */
    public void update(Context cxt) throws Exception 
    {
        String vis = cxt.getVisibility();
        double amt = getFee().getAmount().getAmount(java.util.Locale.US);
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");

        String nextDate = sdf.format(getNextBillDate().getTime());
        String attemptDate = sdf.format(getLastBillDate().getTime());
        String[] cols =
        {"VISIBILITY",
         "FEE",
         "PMT_METHOD",
         "BILL_CYCLE",
         "BILL_TIME",
         "BILL_MODE",
         "PAYER",
         "NEXT_BILL_DATE",
         "LAST_BILL_DATE",
         "DESCRIPTION",
         "ATTEMPTS"
        };

        String[] vals =
        {vis,
         amt + "",
         getPmtMethod().toString(),
         getBillCycle().toString(),
         getBillTime().toString(),
         getBillMode(),
         getPayer().toString(),
         nextDate,
         attemptDate,
         getDescription(),
         getAttempts() + ""
        };

        // Matches cols and vals by position; ATTEMPTS is the only column typed as an integer.
        int[] types = 
        {8001,
         8001,
         8001,
         8001,
         8001,
         8001,
         8001,
         8001,
         8001,
         8001,
         java.sql.Types.INTEGER
        };

        String where = "STORE_ID = " + InowDBUtil.quote(getStoreId().toString(), 8001) 
                    + " and FEE_TYPE = " + InowDBUtil.quote(getFeeType().toString(), 8001)
                    + " and PAYEE = " + InowDBUtil.quote(getPayee(), 8001);

        String upStr = InowDBUtil.makeUpdate("BILL_FEATURE", cols, vals, types, where);
        
        java.sql.Connection conn = null;

        // The connection is closed in finally even when the update throws, and any error while
        // closing is ignored.
        try {
          conn = InowDBUtil.getConnection(cxt);
          java.sql.Statement stmt = conn.createStatement();
          stmt.executeUpdate(upStr);
          stmt.close();
        }
        finally {
              try {conn.close();} catch (Exception exp){}
        }
    }


    /**
     * Shows only store id and bill mode, each on its own line.
     */
    public String toString() {
        String str = new String("Store ID:  " + myStoreId + '\n');
        str = str.concat("Bill Mode:  " + myBillMode + '\n');
        return str;
    }


    public void setFee(Fee fee) {
        myFee = fee;
    }


    public void setPmtMethod(PmtMethod method) {
        myPmtMethod = method;
    }


    public void setBillCycle(BillCycle cycle) {
        myBillCycle = cycle;
    }
    
    public void setBillCycle(int cycle) {
        myBillCycle = BillCycle.getInstance(cycle);
    }

    public void setBillTime(BillTime tm) {
        myBillCycle.setBillTime(tm);
    }

    public void setMode(String mode) {
        myBillMode = mode;
    }


    public void setPayer(String payer) {
        myPayer = payer;
    }


    public void setPayee(String payee) {
        myPayee = payee;
    }


    public void setLastBillDate(Calendar date) {
        myLastBillDate = date;
    }


    public void setNextBillDate(Calendar date) {
        myNextBillDate = date;
    }

    /**
     * Package-private, so only billing-package code such as retrieveBillables sets the create
     * date.
     */
    void setCreateDate(Calendar date) {
        myCreateDate = date;
    }

    public void setDescription(String desc) {
        myDescription = desc;
    }

    public void setAttempts(int attempt) 
    {
      myAttempts = attempt;
    }
    

    /**
     * Loads each feature whose next bill date, truncated to the day, is on or before cal and whose
     * ATTEMPTS is at most numAttempts, when either its profile or the feature row carries the
     * context's visibility. Each feature is joined to its BILL_PROFILE row by store id.
     */
    public static List retrieveBillables(Calendar cal, Context ctx, int numAttempts) throws SQLException 
    {
          String day = InowDBUtil.dateQuote(cal.getTime());
          String vis = String.valueOf(ctx.getVisibility());
          String query =
          "select BILL_FEATURE.STORE_ID, FEE_TYPE, FEE, PMT_METHOD, BILL_CYCLE, " + 
          "BILL_TIME, " + 
          "BILL_MODE, PAYER, PAYEE, " + 
          "LAST_BILL_DATE, NEXT_BILL_DATE, " +
          "ATTEMPTS, DESCRIPTION, PLAN_ID, BILL_FEATURE.CREATE_DATE " +
          "from BILL_FEATURE, BILL_PROFILE where (BILL_PROFILE.STORE_ID = BILL_FEATURE.STORE_ID " +
          "and (BILL_PROFILE.VISIBILITY = ? or BILL_FEATURE.VISIBILITY = ?)) " +
             "and (TRUNC(NEXT_BILL_DATE) <= " + day + "and ATTEMPTS <= " + numAttempts + ")";

          java.sql.Connection conn = null;
          java.sql.ResultSet rs = null;

          List billables = new ArrayList();
          // One calendar parses every date and each stored value is a clone of it, so no two
          // features share a Calendar.
          java.util.Calendar update = java.util.Calendar.getInstance();
          java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

          try
          {
            conn = InowDBUtil.getConnection(ctx);
            java.sql.PreparedStatement stmt = conn.prepareStatement(query);
            // Both placeholders take the same visibility, one for each table named in the or.
            stmt.setString(1, vis);
            stmt.setString(2, vis);
            rs = stmt.executeQuery();

            while ( rs.next() ) 
            {
              // Translate persistent store values into object fields
              PmtMethod meth = PmtMethod.getByName(rs.getString("PMT_METHOD"));
              FeeType type = FeeType.getByName(rs.getString("FEE_TYPE"));            
              BillCycle cycle = BillCycle.getInstance(rs.getString("BILL_CYCLE"));
              BillTime tm = BillTime.getByName(rs.getString("BILL_TIME"));
              String payer = rs.getString("PAYER");
              String payee = rs.getString("PAYEE");
              double amt = rs.getDouble("FEE");
              String desc = rs.getString("DESCRIPTION");
              int attempts = rs.getInt("ATTEMPTS");

              // The amount is read as a double and wrapped as US-locale money.
              Money feeAmt = new Specie(amt, Locale.US);
              Fee fee = new Fee(rs.getString("PLAN_ID"), payee, type, feeAmt);
              BillableFeature bf = new BillableFeature(new ID(rs.getString("STORE_ID")));
              bf.setPmtMethod(meth);
              // The cycle must be in place before setBillTime, which writes into it; an
              // unrecognized BILL_CYCLE makes getInstance return null and the next call throw
              // NullPointerException.
              bf.setBillCycle(cycle);
              bf.setBillTime(tm);
              bf.setPayer(payer);
              bf.setPayee(payee);
              bf.setFee(fee);
              bf.setMode(rs.getString("BILL_MODE"));
              bf.setAttempts(attempts);
              bf.setDescription(desc);

              try 
              {
                // A null date leaves the field null; for the last bill date this makes
                // numTimesToBill() count from the create date.
                if(rs.getString("NEXT_BILL_DATE") != null)
                {
                  update.setTime(sdf.parse(rs.getString("NEXT_BILL_DATE")));
                  bf.setNextBillDate((Calendar) update.clone());
                }
              }
              catch (java.text.ParseException pe) 
              {
                // A parse failure surfaces as SQLException, ending the whole retrieval with no
                // list returned.
                throw new SQLException("Date string NEXT_BILL_DATE in BILL_FEATURE TABLE not parseable:: " + pe.toString());
              }

              try 
              {
                if(rs.getString("LAST_BILL_DATE") != null)
                {
                  update.setTime(sdf.parse(rs.getString("LAST_BILL_DATE")));
                  bf.setLastBillDate((Calendar) update.clone());
                }
              }
              catch (java.text.ParseException pe) 
              {
                throw new SQLException("Date string LAST_BILL_DATE in BILL_FEATURE TABLE not parseable:: " + pe.toString());
              }

              try
              {
                update.setTime(sdf.parse(rs.getString("CREATE_DATE")));
                bf.setCreateDate((Calendar) update.clone());
              }
              catch (java.text.ParseException pe) 
              {
                throw new SQLException("Date string CREATE_DATE in BILL_FEATURE TABLE not parseable:: " + pe.toString());
              }

              billables.add(bf);
            }
          }
          finally 
          {
                // The connection is closed whether or not reading succeeds, and errors while
                // closing are ignored.
                try {conn.close();} catch (Exception exp){}
          }            
          
          return billables;
    }

    
    /**
     * Empty body, so running the class does nothing.
     */
    public static void main(String[] args) throws Exception
    {
    }
}
