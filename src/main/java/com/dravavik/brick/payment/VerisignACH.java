package com.dravavik.brick.payment;

import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.ID;
import com.dravavik.util.commerce.CcType;
import com.dravavik.util.commerce.Money;

import java.io.Serializable;

/**
 *  VerisignACH.java
 *
 *
 */


public class VerisignACH extends VerisignTransaction implements Serializable, ACHTransaction {

    /**
     *  Constructor
     *
     *  @param      storeId   store id
     *  @param      cntxt     context
     */
    public VerisignACH(ID storeId, Context cntxt) {
        
        super(storeId, cntxt);
    }


    // methods used to create pmt transactions

    /**
     *  Perform an ACH transaction
     *
     *  @param      amt         amount to transact
     *  @param      acct        account number
     *  @param      route       transit route number
     *  @param      type        account type
     *  @param      name        customer name
     *
     *  @return     trx id
     *  @throws     TransactionException
     */
    @Override
    public String sale(Money amt, String acct, String route, char type, String name) throws TransactionException {

        try {

            // Only forwards the call; a TransactionException passes through unchanged.
            return transaction(amt, acct, route, type, name);

        } catch (TransactionException exp) {

            throw exp;
        }
    }


    // private methods

    private String transaction(Money amt, String acct, String route, char type, String name) throws TransactionException {
    
        // ACH has no card type, so the store's login stored under VISA is used.
        VendorLogin           login = getLogin(CcType.VISA);
        String                amount;

        myLogin = login.getLogin();
        myPassword = login.getPassword();
        amount = getAmt(amt);

        // Always a sale (S) with tender A. Free-text fields are length-tagged so that '&' or '='
        // inside a value does not split the request.
        myRequest = "TRXTYPE=S&TENDER=A"
            + "&PARTNER=" + myPartner
            + lengthTagged("ACCT", acct)
            + lengthTagged("ABA", route)
            + lengthTagged("ACCTTYPE", String.valueOf(type))
            + lengthTagged("NAME", name)
            + "&AMT=" + amount;      

        sendRequest();

        // This line is reached only when sendRequest() did not throw, that is, when the return
        // type was "0".
        return myPnref;
    }

    // Build a length-tagged name/value pair for the request string
    private static String lengthTagged(String name, Object value) {

        // A null value becomes "null" with length 4. For example, ("NAME", "Ann") gives
        // "&NAME[3]=Ann".
        String                str = String.valueOf(value);

        return "&" + name + "[" + str.length() + "]=" + str;
    }



}
