package com.dravavik.brick.payment;

import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.ID;
import com.dravavik.util.commerce.CcType;
import com.dravavik.util.commerce.CreditCard;
import com.dravavik.util.commerce.Money;

import java.io.Serializable;
import java.util.Hashtable;

/**
 *  VerisignCC.java
 *
 */

public class VerisignCC extends VerisignTransaction implements CCTransaction, Serializable {

    /**
     *  Constructor
     *
     *  @param      storeId   store id
     *  @param      cntxt     context
     */
    public VerisignCC(ID storeId, Context cntxt) {
                
        super(storeId, cntxt);
    }

    // methods used to create pmt transactions

    /**
     *  Perform a CC authorization
     *
     *  @param      cc      CC object
     *  @param      amt     amount
     *  @param      cmt1    comment 1
     *  @param      cmt2    comment 2
     *
     *  @return     trx id
     *  @throws     TransactionException
     */
    @Override
    public String authorize(CreditCard cc, Money amt, String cmt1, String cmt2) throws TransactionException {
            
        try {

            // 'A' marks an authorization. The card number and expiry date go in the request.
            return transaction(cc, amt, cmt1, cmt2, 'A');

        } catch (TransactionException exp) {

            throw exp;
        }

    }

    /**
     *  Accept a CC transaction
     *
     *  @param      origId      original id (from another transaction)
     *  @param      ccType      CC type
     *  @param      amt         amount
     *  @param      cmt1        comment 1
     *  @param      cmt2        comment 2
     *
     *  @return     trx id
     *  @throws     TransactionException
     */
    @Override
    public String accept(String origId, CcType ccType, Money amt, String cmt1, String cmt2) throws TransactionException {
            
        try {

            // 'D' marks the follow-up to an earlier transaction, identified by origId.
            return transaction(origId, ccType, amt, cmt1, cmt2, 'D');

        } catch (TransactionException exp) {

            throw exp;
        }
    }

    /**
     *  Reject a CC transaction
     *
     *  @param      origId      original id
     *  @param      ccType      CC type
     *  @param      cmt1        comment 1
     *  @param      cmt2        comment 2
     *
     *  @return     trx id
     *  @throws     TransactionException
     */
    @Override
    public String reject(String origId, CcType ccType, String cmt1, String cmt2) throws TransactionException {

        try {

            // 'V' sends no amount, because a null amt leaves AMT out of the request.
            return transaction(origId, ccType, null, cmt1, cmt2, 'V');

        } catch (TransactionException exp) {

            throw exp;
        }

    }


    /**
     *  Credit a CC transaction
     *
     *  @param      origId      original id
     *  @param      ccType      CC type
     *  @param      amt         amount
     *  @param      cmt1        comment 1
     *  @param      cmt2        comment 2
     *
     *  @return     trx id
     *  @throws     TransactionException
     */
    @Override
    public String credit(String origId, CcType ccType, Money amt, String cmt1, String cmt2) throws TransactionException {


        try {

            // 'C' refers back to origId and includes the amount being credited.
            return transaction(origId, ccType, amt, cmt1, cmt2, 'C');

        } catch (TransactionException exp) {

            throw exp;
        }
    }

    /**
     *  Sale a CC transaction
     *
     *  @param      cc          CreditCard to sale
     *  @param      amt         amount
     *  @param      cmt1        comment 1
     *  @param      cmt2        comment 2
     *
     *  @return     trx id
     *  @throws     TransactionException
     */
    @Override
    public String sale(CreditCard cc, Money amt, String cmt1, String cmt2) throws TransactionException {


        try {

            // 'S' is a one-step sale built from the card itself.
            return transaction(cc, amt, cmt1, cmt2, 'S');

        } catch (TransactionException exp) {

            throw exp;
        }
    }

    


    /**
     *  Return an authorization code
     *
     *  @return     authorization code
     *  @throws     TransactionException
     */
    @Override
    public String getAuthCode() throws TransactionException {

        // make sure we have performed a transaction
        if (myAuthcode != null) {

            return myAuthcode;

        } else {

            // Also thrown when the last reply carried no AUTHCODE, since the field is then null.
            throw new TransactionException("No transaction has been performed.");
        }
    }




    // private methods
    private String transaction(CreditCard cc, Money amt, String cmt1, String cmt2, char trxtype) throws TransactionException {

        Hashtable             result;
        String                amount;
        // The login is chosen by the card's own type, so each card brand can use its own stored
        // login.
        VendorLogin           login = getLogin(cc.getType());

        myPassword = login.getPassword();
        myLogin = login.getLogin();
        amount = getAmt(amt);

        // The card number and expiry date are length-tagged; the partner and amount are sent
        // without tags.
        myRequest = "TRXTYPE=" + trxtype 
            + "&TENDER=C"
            + "&PARTNER=" + myPartner
            + lengthTagged("ACCT", cc.getNumber())
            + lengthTagged("EXPDATE", cc.getExpString())
            + "&AMT=" + amount;            

        addComments(cmt1, cmt2);
        result = sendRequest();

        // Replaces any earlier auth code on this object. It becomes null when the reply has none.
        myAuthcode = (String)result.get(AUTHCODE);

        return myPnref;
    }

    private String transaction(String origId, CcType ccType, Money amt, String cmt1, String cmt2, char trxtype) throws TransactionException {
        
        Hashtable             result;
        VendorLogin           login;

        // Follow-up transactions need the original reference. Spaces are trimmed before the length
        // is computed, so " V12 " is sent as ORIGID[3]=V12.
        if (origId == null) {
            throw new TransactionException("Cannot accept a null origid");
        } else {
            origId = origId.trim();
        }

        login = getLogin(ccType);
        myLogin = login.getLogin();
        myPassword = login.getPassword();

        myRequest = "TRXTYPE=" + trxtype
            + "&TENDER=C"
            + "&PARTNER=" + myPartner
            + lengthTagged("ORIGID", origId);

        // A null amount leaves AMT out of the request.
        if (amt != null) {

            String                amount = getAmt(amt);

            myRequest += "&AMT=" + amount;
        }

        addComments(cmt1, cmt2);
        result = sendRequest();

        myAuthcode = (String)result.get(AUTHCODE);

        return myPnref;
    }

    // Build a length-tagged name/value pair for the request string
    private static String lengthTagged(String name, Object value) {

        // A null value is sent as "null" with length 4.
        String                str = String.valueOf(value);

        return "&" + name + "[" + str.length() + "]=" + str;
    }
}
