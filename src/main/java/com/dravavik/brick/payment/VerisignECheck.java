/*
 * Sends a check sale to VeriSign. sale delegates to transaction, which loads the store's vendor
 * login and formats the amount. It then builds a TRXTYPE=S, TENDER=K request from the check and
 * customer fields and calls the inherited sendRequest. The login, password and request fields must
 * all be set before that call, because sendRequest reads them. The method returns the PNREF that
 * sendRequest stored.
 */
package com.dravavik.brick.payment;

import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.ID;
import com.dravavik.util.commerce.CcType;
import com.dravavik.util.commerce.Money;
import com.dravavik.util.user.InternetAddressType;
import com.dravavik.util.user.Person;
import com.dravavik.util.user.PostalAddress;
import com.dravavik.util.user.PostalAddressType;

import java.io.Serializable;

import javax.mail.internet.InternetAddress;

/**
 *  VerisignECheck.java
 *
 */


public class VerisignECheck extends VerisignTransaction implements Serializable, ECheckTransaction {

    public VerisignECheck(ID id, Context cntxt) {
                
        super(id, cntxt);
    }

    // methods used to create pmt transactions
    @Override
    public String sale(Money amt, String micr, String chknum, Person customer, String dl) throws TransactionException {


        try {

            return transaction(amt, micr, chknum, customer, dl);

        } catch (TransactionException exp) {

            // Rethrown unchanged, so callers see the same exception as from transaction itself.
            throw exp;
        }
    }


    // private methods

    private String transaction(Money amt, String micr, String chknum, Person customer, String dl) throws TransactionException {
    
        // Check payments use the login stored under the VISA card type.
        VendorLogin           login = getLogin(CcType.VISA);
        String                amount;

        myLogin = login.getLogin();
        myPassword = login.getPassword();
        amount = getAmt(amt);

        // Both the address and the email are dereferenced while the request is built, so the
        // customer must have each of them.
        PostalAddress         addr = customer.getPostalAddress(PostalAddressType.PHYSICAL);
        InternetAddress       email = customer.getInternetAddress(InternetAddressType.HOME);

        myRequest = "TRXTYPE=S&TENDER=K"
            + "&PARTNER=" + myPartner
            + lengthTagged("MICR", micr)
            + lengthTagged("CHKNUM", chknum)
            + lengthTagged("NAME", customer.getName())
            + lengthTagged("STREET", addr.getStreet())
            + lengthTagged("CITY", addr.getCity())
            + lengthTagged("STATE", addr.getStateProv())
            + lengthTagged("ZIP", addr.getPostalCode())
            + lengthTagged("EMAIL", email.getAddress())
            + lengthTagged("DL", dl)
            + "&AMT=" + amount;

        // The returned table is not needed here, because sendRequest already set myPnref.
        sendRequest();

        return myPnref;
    }

    // Build a length-tagged name/value pair for the request string
    private static String lengthTagged(String name, Object value) {

        // String.valueOf turns null into "null"; for example, lengthTagged("DL", null) gives
        // "&DL[4]=null", and lengthTagged("CHKNUM", "1001") gives "&CHKNUM[4]=1001".
        String                str = String.valueOf(value);

        return "&" + name + "[" + str.length() + "]=" + str;
    }
}
