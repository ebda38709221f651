package com.dravavik.brick.payment;

import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.ID;
import com.dravavik.util.commerce.CcType;
import com.dravavik.util.commerce.Money;
import com.dravavik.util.commerce.MoneyException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 *  VerisignTransaction.java
 *
 *  <br>  Base class that brokers transactions with verisign
 *  (credit card, echeck and ACH)
 *
 *  <br>  VERY simplified version of verisign payment interface 
 *
 */

public class VerisignTransaction extends PmtTransaction implements Serializable {


    // private static member data

    private static char               amp = '&';
    private static char               equal = '=';



    // protected member data

    protected ID                      myStoreId;   // store used for Verisign parameters
    protected String                  myPartner;   // Verisign authorized partner
    protected String                  myRequest;   // Full request string to send to Verisign
    protected String                  myLogin;     // Verisign-assigned login name
    protected String                  myPassword;  // Verisign-assigned password
    protected String                  myHost;      // Verisign host
    protected String                  myPort;      // Verisign port
    protected String                  myTimeout;   // Verisign connection timeout



    // protected static member data
    protected static String           PNREF;
    protected static String           RESULT;
    protected static String           RESPMSG;
    protected static String           AUTHCODE;
    static {
        VerisignTransaction.PNREF = "PNREF";
        VerisignTransaction.RESULT = "RESULT";
        VerisignTransaction.RESPMSG = "RESPMSG";
        VerisignTransaction.AUTHCODE = "AUTHCODE";
    }

    // protected transaction result data
    protected String                  myPnref;    // Verisign unique transaction identifier
    protected String                  myResult;   // Result code returned by verisign
    protected String                  myRespmsg;  // Response from verisign
    protected String                  myAuthcode; // Authcode returned for cc transaction

    // constructor
    public VerisignTransaction(ID storeId, Context cntxt) {

        super(cntxt);

        myStoreId = storeId;
        myRequest = new String();

        // Only the first character of the visibility is used. 'T' and 'D' select the partner name
        // "VeriSign"; every other character selects "infonow".
        char        vis = cntxt.getVisibility().charAt(0);

        if ((vis == 'T') || (vis == 'D')) {
            // if testing, use verisign-assigned
            myPartner = new String("VeriSign");
        } else {
            // else private label
            myPartner = new String("infonow");
        }

        // Host, port and timeout come from the test or live instance. 'D' gets the test host here
        // as well.
        VeriSignPmt           vp = VeriSignPmt.getInstance(vis);
        myHost = vp.getHost();
        myPort = vp.getPort();
        // Stored as text because sendRequest() passes every parameter to process() as a string.
        myTimeout = Integer.toString(vp.getTimeout());
    }





    // accessor methods
    public String getPnref()  throws TransactionException {
        
        // return Verisign unique id
        if (myPnref != null) {

            return myPnref;

        } else {

            throw new TransactionException("No transaction has been performed.");
        }
    }

    public String getResult() throws TransactionException {
        
        if (myResult != null) {

            return myResult;

        } else {

            throw new TransactionException("No transaction has been performed.");
        }
    }

    public String getRespmsg() throws TransactionException {
        
        if (myRespmsg != null) {

            return myRespmsg;

        } else {

            throw new TransactionException("No transaction has been performed.");
        }
    }


    // protected methods
    protected VendorLogin getLogin(CcType type) throws TransactionException {

        VendorLogin           login = null;

        try {

            // The SQLException message is not carried into the TransactionException.
            login = VendorLogin.retrieve(myStoreId, type, myContext);

        } catch (SQLException exp) {

            throw new TransactionException("Unable to retrieve VeriSign login");
        }

        if (login == null) {

            throw new TransactionException("No VeriSign login for " + type);
        }
        
        return login;
    }

    protected String getAmt(Money amt) throws TransactionException {

        String                amount = new String();

        try {

            // US-locale plain decimal text. For example, 12.5 is sent as "12.5", not "12.50".
            amount = BigDecimal.valueOf(amt.getAmount(Locale.US)).toPlainString();

        } catch (MoneyException exp) {

            throw new TransactionException("Unable to get the amount");
        }

        return amount;
    }




    protected Hashtable sendRequest() throws TransactionException {

        Hashtable             send = new Hashtable();

        send.put("SERVICE_TYPE","9");
        send.put("SERVER_ID","2");
        send.put("REQUEST_TYPE","1");

        send.put("VERISIGN_REQ", myRequest);
        send.put("VERISIGN_USR", myLogin);
        send.put("VERISIGN_PWD", myPassword);
        send.put("VERISIGN_HOST", myHost);
        send.put("VERISIGN_PORT", myPort);
        send.put("VERISIGN_TIME", myTimeout);

        // Everything other than a RETURN_TYPE of "0" is reported as a failure to communicate. On
        // "0", VERISIGN_RESP holds the name=value reply.
        Hashtable             hash = process(send);

        // get the return type
        String                rtn_type = (String)hash.get("RETURN_TYPE");

        // got a happy return from process...
        if (rtn_type.equals("0")) {

            /*
             *   Now parse the verisign response string
             */
            Hashtable         rslt = parseStr((String)hash.get("VERISIGN_RESP"));

            Enumeration       e = hash.keys();

            while (e.hasMoreElements()) {
                
                String        key = (String)e.nextElement();
            }

            e = rslt.keys();
    
            while (e.hasMoreElements()) {

                String        key = (String)e.nextElement();
            }

            // load up my stuff
            myPnref = (String)rslt.get(PNREF);
            myRespmsg = (String)rslt.get(RESPMSG);
            myResult = (String)rslt.get(RESULT);


            return rslt;

        } else {

            throw new TransactionException("Unable to communicate with VeriSign");
        }
    }

    /**
     * A blank or whitespace-only comment becomes null, so no empty COMMENT field is sent. After
     * trimming, anything over 128 characters keeps only its first 128.
     */
    protected String cleanCmt(String cmt) {

        if (cmt != null) {

            cmt = cmt.trim();  

            // if blank, then set to null
            if (cmt.equals("")) {

                cmt = null;

            } else {

                // truncate to 128
                if (cmt.length() > 128) {

                    cmt = cmt.substring(0, 128);
                }
            }
        }

        return cmt;
    }

    /**
     * Appends to myRequest, so it must run after the rest of the request is built. For example,
     * "hi" adds "&COMMENT1[2]=hi".
     */
    protected void addComments(String cmt1, String cmt2) { 

        // clean the comments
        cmt1 = cleanCmt(cmt1);
        cmt2 = cleanCmt(cmt2);
            
        if (cmt1 != null) {

            int               len = cmt1.length();

            myRequest = myRequest.concat("&COMMENT1[" + len + "]=" + cmt1);
        }

        if (cmt2 != null) {

            int               len = cmt2.length();

            myRequest = myRequest.concat("&COMMENT2[" + len + "]=" + cmt2);
        }
    }

    // Convert a response string from Verisign into a hash
    protected Hashtable parseStr(String str) {
    
        // Example: "RESULT=0&PNREF=V1" yields RESULT→"0" and PNREF→"V1". A string with no '='
        // yields an empty table.
        int                   keyIdx = 0;
        int                   ampIdx = 0;

        Hashtable             tbl = new Hashtable();

        int                   equalIdx = str.indexOf(equal);

        while (equalIdx != -1) {
            
            ampIdx = str.indexOf(amp, equalIdx);

	        // The last pair has no trailing '&', so its value runs to the end of the string.
	        if (ampIdx == -1) {

                ampIdx = str.length();
            }
            
            String            key = str.substring(keyIdx, equalIdx);
            String            value = str.substring((equalIdx+1), ampIdx);
                
            keyIdx = ampIdx + 1;
            tbl.put(key, value);
            // The next '=' is searched from the '&', so the next key begins right after that '&'.
            equalIdx = str.indexOf(equal, ampIdx);
        }
        
        return tbl;
    }

    public static void main(String[] args) {
    }
}
