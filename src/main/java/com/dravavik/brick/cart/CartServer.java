package com.dravavik.brick.cart;

import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.HexInputStream;
import com.dravavik.util.auxil.HexOutputStream;
import com.dravavik.util.auxil.ID;
import com.dravavik.util.sql.InowDBUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * A Cart server object which persists Carts
 *
 *
 */
public class CartServer implements Serializable {

        private String visibility;
        // set by update: insert then removes the cart's old rows in its own transaction
        private boolean replaceStored = false;
        public static final String CART_TABLE = "CART";
        // the maximum chunk size for inserts
        public final int MAX_ORA_CHUNK = 1800;
        public static final String CART_TABLE_COLUMNS =
                        "CART_ID," +
                        "CART_STATE," +
                        "CUSTOMER_ID," + 
                        "SESSION_ID," +
                        "RESELLER_ID," +
                        "PORTAL," +
                        "VISIBILITY," +
                        "CREATE_DATE," +
                        "MOD_DATE," +
                        "OBJECT";
    public static final String STATE_LOCKED = "LOCKED";
    public static final String STATE_UNLOCKED = "UNLOCKED";
    public static final String STATE_DELETED = "DELETED";

    /**
    * Returns a cartId string
    *
    *
    * @param cart  the cart object to insert into the database
    * @exception IOException is thrown if the insert cannot be completed
    */
    public String insert(Context cxt, Cart cart )
        throws IOException, SQLException {
        // Stores the cart as hex text of deflated serialized data, split across rows of at most
        // 1800 characters that share one CART_ID. Every failure, SQL errors included, is rethrown
        // as IOException.
        Connection conn = null;
        PreparedStatement is = null;

        try {
            conn = InowDBUtil.getConnection(cxt);
            // The rows are written as one transaction, together with the removal of the old rows
            // on an update, so a failure keeps what was stored.
            conn.setAutoCommit(false);
            if (replaceStored) {
                is = conn.prepareStatement("DELETE FROM " + CART_TABLE + " WHERE cart_id=?");
                is.setString(1, cart.getId().toString());
                is.executeUpdate();
            }
            is = conn.prepareStatement("insert into " + CART_TABLE
                    + " (CART_ID,CART_STATE,CUSTOMER_ID,SESSION_ID,RESELLER_ID,PORTAL,VISIBILITY,TOTAL,SEQ_NUM,OBJECT)"
                    + " values (?,?,?,?,?,?,?,?,?,?)");

            // The layers run object output, then deflate, then hex. retrieve must unwrap them in
            // reverse order: hex, inflate, object input.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            HexOutputStream hos = new HexOutputStream(baos);
            DeflaterOutputStream dos = new DeflaterOutputStream(hos);
            ObjectOutputStream out = new ObjectOutputStream(dos);
            cart.writeExternal(out);
            out.flush();
            // Closing finishes the deflater's output, so baos.size() is complete only after this.
            out.close();

            if(cart.getId() != null)
                is.setString(1, cart.getId().toString());
            else
                is.setString(1, null);

            is.setString(2, String.valueOf(cart.getState()));

            if(cart.getCustomerId() != null)
                is.setString(3, cart.getCustomerId().toString());
            else
                is.setString(3, null);

            is.setString(4, cxt.getSessionId().toString());

            if(cart.getEStoreId() != null)
                is.setString(5, cart.getEStoreId().toString());
            else
                is.setString(5, null);


            is.setString(6, String.valueOf(cart.getPortal()));
            is.setString(7, String.valueOf(cxt.getVisibility()));
            // Every row stores this count. For 4000 characters, (4000 + 1799) / 1800 = 3, matching
            // rows that start at 0, 1800 and 3600.
            int tot = (baos.size() + MAX_ORA_CHUNK - 1)/MAX_ORA_CHUNK;
            is.setString(8, String.valueOf(tot));

            // the serialized cart is stored in chunks, one row per chunk
            for(int i=0; i < baos.size(); i+=MAX_ORA_CHUNK){

                // SEQ_NUM starts at 1, and retrieve orders by it to rejoin the chunks.
                is.setString(9, String.valueOf((i/MAX_ORA_CHUNK)+1));

                // The last chunk takes whatever remains, which may be shorter than 1800
                // characters.
                if(i + MAX_ORA_CHUNK > baos.size())
                    is.setString(10, baos.toString().substring(i));
                else
                    is.setString(10, baos.toString().substring(i, i+MAX_ORA_CHUNK) );

                // add to batch
                is.addBatch();

            }
            // do the batch
            is.executeBatch();
            conn.commit();
            return cart.getId().toString();
        }
        catch(Exception e)
        {
            try { conn.rollback(); } catch (Exception exp) { }
            throw new IOException("Error inserting the cart: "+e.toString());
        } finally {
              replaceStored = false;
              // conn is null if getConnection failed. The empty catch absorbs that as well as any
              // close error.
              try { conn.close(); } catch (Exception exp) { }
        }
    }

    /**
     * The old rows are removed first, so chunks from an earlier, longer save do not remain under
     * the same CART_ID; the removal and the insert are one transaction.
     */
    public String update(Context cxt, Cart cart )
        throws IOException, SQLException {

        //delete any remnants, within the insert
        replaceStored = true;

        // put the new object into the cart table
        return insert(cxt, cart);
    }




    /**
     * Removes every chunk row stored under the cart id.
     */
    public static void delete(Context cxt, ID cartId )
        throws IOException, SQLException
    {

        Connection conn = null;
        PreparedStatement is = null;

        try  {
            conn = InowDBUtil.getConnection(cxt);
            is = conn.prepareStatement("DELETE FROM " + CART_TABLE + " WHERE cart_id=?");
            is.setString(1, cartId.toString());
            is.addBatch();
            // do the batch
            is.executeBatch();
        }
        catch(Exception e)
        {
            throw new IOException("Error deleting the cart: "+e.toString());
        } finally {
             try { conn.close(); } catch (Exception exp) { }
        }
        return;
    }

    /**
     * Rebuilds the cart from its chunk rows and sets its date from the CHANGE_DATE of the first
     * row.
     */
    public static Cart retrieve(Context cxt, ID cartId )
        throws IOException, SQLException
    {
        Cart myCart = null;
        String idStr = cartId.toString();
        Connection conn = null;
        PreparedStatement is = null;
        try {
              conn = InowDBUtil.getConnection(cxt);
            is = conn.prepareStatement("select CHANGE_DATE,TOTAL from "+CART_TABLE+" where CART_ID=?");
            is.setString(1, cartId.toString());
            ResultSet rs = null;

            System.out.println("CART_SERVER: before query");
            rs = is.executeQuery();
            System.out.println("CART_SERVER: after query");

            int total = 0;
            String dateStr = null;

            // With no row for the id, dateStr stays null and the parsing below fails, which is
            // reported as an IOException.
            if(rs.next()){
                dateStr = rs.getString(1);
                total = new Integer(rs.getString(2)).intValue();
            }

            // CHANGE_DATE is read as "year/month/day hour:min:sec"
            String cal = dateStr.substring(0,dateStr.indexOf(" ")).trim();
            String time = dateStr.substring(dateStr.indexOf(" "), dateStr.length()).trim();
            int year = Integer.parseInt(cal.substring(0,cal.indexOf("/")));
            int mo = Integer.parseInt(cal.substring(cal.indexOf("/") + 1,cal.lastIndexOf("/")));
            int day = Integer.parseInt(cal.substring(cal.lastIndexOf("/") + 1, cal.length()));
            // For example, a time part of 14:05:09 gives hour 14, min 5 and sec 9.
            int hour = Integer.parseInt(time.substring(0,time.indexOf(":")));
            int min = Integer.parseInt(time.substring(time.indexOf(":") + 1,time.lastIndexOf(":")));
            int sec = Integer.parseInt(time.substring(time.lastIndexOf(":") + 1, time.length()));
            Calendar date = Calendar.getInstance();
            // Calendar months are zero-based
            date.set(year, mo - 1, day, hour, min, sec);

            System.out.println("CART_SERVER: change_date = "+rs.getString(1));
            is = conn.prepareStatement("select SEQ_NUM,dbms_lob.substr(object),CHANGE_DATE,TOTAL FROM "+CART_TABLE+" where CART_ID=? order by SEQ_NUM");
            is.setString(1, idStr);
            rs = is.executeQuery();
            String hexStr = "";

            while(rs.next()){
                // Chunks arrive in SEQ_NUM order, so joining them restores the stored hex text.
                hexStr += rs.getString(2).trim();
            }

            byte [] ba = hexStr.trim().getBytes();
            ByteArrayInputStream bais =
                new ByteArrayInputStream(ba);
            HexInputStream his = new HexInputStream(bais);
            InflaterInputStream iis = new InflaterInputStream(his);
            ObjectInputStream in = new ObjectInputStream(iis);
            myCart = new Cart();
            myCart.readExternal(in);
            myCart.setDate(date);
            in.close();
        } catch ( Exception e) {
            throw new IOException("Error retrieving the cart: "+e.toString());
        } finally {
            try { conn.close(); } catch (Exception exp) { }
        }
        return myCart;
    }

}
