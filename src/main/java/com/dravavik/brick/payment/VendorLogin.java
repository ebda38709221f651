/*
 * Saves and loads a store's vendor credentials in the VENDOR_LOGIN table, keyed by store ID, card
 * type and the context's visibility. An object built from plain text encrypts its login and
 * password on its first insert. An object from retrieve holds the stored encrypted text. In both
 * cases the getters return only encrypted values. update runs delete and then insert on one
 * connection kept in myUpdateConn; both methods reuse it and leave it open for update to commit
 * and close.
 */
package com.dravavik.brick.payment;

import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.ID;
import com.dravavik.util.commerce.CcType;
import com.dravavik.util.commerce.Cipher;
import com.dravavik.util.commerce.CipherException;
import com.dravavik.util.sql.InowDBUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 *  VendorLogin.java
 *
 */

public class VendorLogin implements Serializable {

    // private member data
    private String                    myLogin;
    private String                    myPassword;
    private String                    myElogin;
    private String                    myEpassword;
    private CcType                    myCcType;
    private char                      myFraudVerbosity;
    private ID                        myStoreId;
    // the connection of a running update, shared by its delete and insert
    private transient Connection      myUpdateConn;


    // constructor
    public VendorLogin(ID id, String login, String passwd, CcType ccType) {

        // standard, non-encrypted constructor
        myLogin = login;
        myPassword = passwd;
        myCcType = ccType;
        myFraudVerbosity = 'O';
        myStoreId = id;
        myElogin = null;
        myEpassword = null;
    }

    // protected constructor
    protected VendorLogin(ID id, CcType ccType, String login, String passwd) {

        // encrypted constructor
        myElogin = login;
        myEpassword = passwd;
        myCcType = ccType;
        myFraudVerbosity = 'O';
        myStoreId = id;
        myLogin = null;
        myPassword = null;
    }

    /**
     * Returns the encrypted login, or null for an object from the public constructor before insert
     * has run.
     */
    public String getLogin() {
        
        return myElogin;
    }

    public String getPassword() {
        
        return myEpassword;
    }


    public void insert(Context cntxt) throws SQLException {

        Connection            conn = null;
        String                vis = cntxt.getVisibility();
        String                cc = myCcType.toString();

        // Encrypts only when no ciphertext is held yet, so a later insert or update stores the
        // same ciphertext.
        if (myElogin == null) {

            try {

                Cipher            cipher = Cipher.getInstance(cntxt);

                myEpassword = cipher.encryptString(myPassword);
                myElogin = cipher.encryptString(myLogin);

            } catch (CipherException exp) {

                // Cipher errors are rethrown as SQLException, so callers handle a single exception
                // type.
                throw new SQLException(exp.toString());
            }
        }

        try {

            // Inside update this reuses the open transactional connection; otherwise it opens its
            // own.
            conn = myUpdateConn != null ? myUpdateConn : InowDBUtil.getConnection(cntxt);

            PreparedStatement stmt = conn.prepareStatement("insert into VENDOR_LOGIN "
                + " (VISIBILITY, STORE_ID, LOGIN, PASSWORD, CC_TYPE ) "
                + "values (?,?,?,?,?)");

            stmt.setString(1, vis);
            stmt.setString(2, myStoreId.toString());
            stmt.setString(3, myElogin);
            stmt.setString(4, myEpassword);
            stmt.setString(5, cc);

            stmt.executeUpdate();
            stmt.close();
        } finally {

            try {
                // Only a connection opened here is closed, because update's shared connection must
                // stay open for its commit. Close errors are ignored.
                if (conn != myUpdateConn) conn.close();
            } catch (Exception exp) {}
        }


    }

    /**
     * Returns null when no row matches; if several rows match, only the first one read is used.
     */
    public static VendorLogin retrieve(ID storeId, CcType ccType, Context cntxt) throws SQLException {
        
        VendorLogin           login = null;
        Connection            conn = null;

        try {

            conn = InowDBUtil.getConnection(cntxt);
            String                vis = cntxt.getVisibility();
            String                cc = ccType.toString();

            PreparedStatement stmt = conn.prepareStatement("select LOGIN, PASSWORD from VENDOR_LOGIN where STORE_ID = ? "
                + "and VISIBILITY = ? and CC_TYPE = ?");
            stmt.setString(1, storeId.toString());
            stmt.setString(2, vis);
            stmt.setString(3, cc);

            ResultSet             res = stmt.executeQuery();

            if (res.next()) {

                login = new VendorLogin(storeId, ccType,
                    res.getString("LOGIN"),
                    res.getString("PASSWORD"));
            }
        } finally {

            try {
                conn.close();
            } catch (Exception exp) {}
        }

        return login;
    }

    public void update(Context cntxt) throws SQLException {
    
        // Delete and insert share one connection and one transaction. If the insert fails, the
        // earlier row stays.
        myUpdateConn = InowDBUtil.getConnection(cntxt);
        try {
            myUpdateConn.setAutoCommit(false);
            delete(cntxt);
            insert(cntxt);
            myUpdateConn.commit();
        } finally {

            try {
                // After a successful commit the rollback has nothing to undo; after a failure it
                // discards the delete.
                myUpdateConn.rollback();
                myUpdateConn.close();
            } catch (Exception exp) {}
            // Cleared so that later standalone insert or delete calls open their own connections.
            myUpdateConn = null;
        }
    }

    public void delete(Context cntxt) throws SQLException {

        Connection           conn = null;

        try {

            conn = myUpdateConn != null ? myUpdateConn : InowDBUtil.getConnection(cntxt);
            PreparedStatement stmt = conn.prepareStatement("delete from VENDOR_LOGIN where STORE_ID=? and CC_TYPE=? "
                + "and VISIBILITY=?");

            // String.valueOf writes "null" for a missing store ID instead of throwing.
            stmt.setString(1, String.valueOf(myStoreId));
            stmt.setString(2, myCcType.toString());
            stmt.setString(3, cntxt.getVisibility());
            // A batch of one statement, removing every row for this store, card type and
            // visibility.
            stmt.addBatch();
            stmt.executeBatch();
            stmt.close();
        } finally {

            try {
                if (conn != myUpdateConn) conn.close();
            } catch (Exception exp) {}
        }

    }

    @Override
    public String toString() {
            
        // Prints the encrypted fields, which show as null for an unsaved object from the public
        // constructor.
        String                str = new String("Store ID:  " + myStoreId + '\n');

        str = str.concat("Login:  " + myElogin + '\n');
        str = str.concat("Password:  " + myEpassword + '\n');
        str = str.concat("CC Type:  " + myCcType.toString());

        return str;
    }
}
