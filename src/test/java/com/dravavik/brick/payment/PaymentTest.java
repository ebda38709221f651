/*
 * Checks payment profiles and transactions against a stub gateway. approve points the shared
 * "pmt.port" property at a stub whose handler approves each request and keeps the last one;
 * restore puts the old port back after each test. factory stores a profile with one card type, one
 * payment method and one login. It then builds a transaction factory from the stored copy. The
 * tests compare the exact request strings sent for card, ACH and check payments, and check
 * purchase orders, an unreachable server, visibility settings and a missing login.
 */
package com.dravavik.brick.payment;

import com.dravavik.brick.TestContext;
import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.ID;
import com.dravavik.util.commerce.CcType;
import com.dravavik.util.commerce.CreditCard;
import com.dravavik.util.commerce.PmtMethod;
import com.dravavik.util.commerce.Specie;
import com.dravavik.util.user.InternetAddressType;
import com.dravavik.util.user.Person;
import com.dravavik.util.user.PostalAddress;
import com.dravavik.util.user.PostalAddressType;

import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.mail.internet.InternetAddress;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import stubs.PmtHandler;
import stubs.StubServer;

import static org.junit.jupiter.api.Assertions.*;

public class PaymentTest
{
    /** The gateway of the tests: approves every complete request and keeps the last one. */
    static class ApprovingHandler extends PmtHandler
    {
        /**
         * Request map of the most recent call, null until the stub receives one.
         */
        Map last;

        ApprovingHandler()
        {
            super(null);
        }

        protected boolean approves(Map request)
        {
            last = request;
            return true;
        }
    }

    private String myPort;

    /**
     * The old port must be saved before it is overwritten, or restore has nothing to put back. The
     * stub is given 0, and the port it returns becomes pmt.port.
     */
    private ApprovingHandler approve(Context cxt) throws Exception
    {
        ApprovingHandler h = new ApprovingHandler();
        myPort = cxt.contextProperties().getProperty("pmt.port");
        cxt.contextProperties().setProperty("pmt.port", "" + StubServer.serve(h, 0));
        return h;
    }

    /**
     * JUnit 5 makes a new instance per test by default. myPort is therefore null, and nothing is
     * restored, in tests that never redirected the port.
     */
    @AfterEach
    void restore() throws Exception
    {
        if (myPort != null) {
            TestContext.get().contextProperties().setProperty("pmt.port", myPort);
        }
    }

    /**
     * The profile is inserted and then read back, so the factory works from what was stored rather
     * than from the object in memory.
     */
    private PmtTransactionFactory factory(Context cxt, String store) throws Exception
    {
        PmtProfile prof = new PmtProfile(new ID(store));
        prof.setPmtVendor(VeriSignPmt.getInstance('T'));
        Vector cards = new Vector();
        cards.add(CcType.VISA);
        prof.setCCsAccepted(cards);
        Vector methods = new Vector();
        methods.add(PmtMethod.CC);
        prof.setPmtMethods(methods);
        Vector logins = new Vector();
        logins.add(new VendorLogin(new ID(store), "user", "secret", CcType.VISA));
        prof.setLogins(logins);
        prof.insert(cxt);
        return new PmtTransactionFactory(PmtProfile.retrieve(new ID(store), cxt), cxt);
    }

    @Test
    void consoleStoresTheProfileAndPrintsTheGatewaysRefusal() throws Exception
    {
        TestContext.get();
        // Captures what PmtTest's console run prints. The test expects the listed types, the
        // store, the login and an order id, followed by a line saying no transaction ran.
        String out = TestContext.console(PmtTest.class);
        assertTrue(out.contains("   Visa\n   MasterCard\n   American Express\n   Credit Card\n"
                                + "   Purchase Order\n   Store ID:  TestStore\nLogin:  "), out);
        assertTrue(out.contains("CC Type:  American Express\nVeriSign\n"), out);
        assertTrue(out.matches("(?s).*The order id is V\\w+\nNo transaction has been performed.\n"), out);
    }

    @Test
    void cardTransactionsSendTheirRequestAndReadTheApproval() throws Exception
    {
        Context cxt = TestContext.get();
        CCTransaction trans = factory(cxt, "CardStore").getCCTransaction();
        ApprovingHandler gateway = approve(cxt);
        CreditCard cc = new CreditCard();
        cc.setNumber("4111-1111-1111-1111");
        cc.setExpDate(2, 2030);

        // Fields are KEY=value joined by "&", with free-text lengths in brackets. Dashes are
        // removed, giving ACCT[16]. Month 2 of 2030 becomes "0230". " first " is trimmed to
        // COMMENT1[5]=first, and the all-blank second comment is left out.
        String id = trans.authorize(cc, new Specie(54.62, Locale.US), " first ", "    ");
        assertEquals("TRXTYPE=A&TENDER=C&PARTNER=VeriSign&ACCT[16]=4111111111111111"
                     + "&EXPDATE[4]=0230&AMT=54.62&COMMENT1[5]=first", gateway.last.get("VERISIGN_REQ"));
        // The login password must not appear in the request as given.
        assertNotEquals("secret", gateway.last.get("VERISIGN_PWD"));
        assertEquals("0", trans.getResult());
        assertEquals("Approved", trans.getRespmsg());
        assertNotNull(trans.getAuthCode());

        trans.sale(cc, new Specie(12.5, Locale.US), null, null);
        assertTrue(((String)gateway.last.get("VERISIGN_REQ")).startsWith("TRXTYPE=S&TENDER=C&"));
        // The id's trailing space is trimmed, so ORIGID's bracketed length is id.length(). With a
        // null first comment, only COMMENT2 is sent.
        trans.accept(id + " ", CcType.VISA, new Specie(54.62, Locale.US), null, "c2");
        assertEquals("TRXTYPE=D&TENDER=C&PARTNER=VeriSign&ORIGID[" + id.length() + "]=" + id
                     + "&AMT=54.62&COMMENT2[2]=c2", gateway.last.get("VERISIGN_REQ"));
        trans.credit(id, CcType.VISA, new Specie(10, Locale.US), null, null);
        assertTrue(((String)gateway.last.get("VERISIGN_REQ")).startsWith("TRXTYPE=C&"));
        // A reject sends no amount, only the original id.
        trans.reject(id, CcType.VISA, null, null);
        assertEquals("TRXTYPE=V&TENDER=C&PARTNER=VeriSign&ORIGID[" + id.length() + "]=" + id,
                     gateway.last.get("VERISIGN_REQ"));
    }

    @Test
    void bankTransactionsSendTheirRequest() throws Exception
    {
        Context cxt = TestContext.get();
        PmtTransactionFactory f = factory(cxt, "BankStore");
        ApprovingHandler gateway = approve(cxt);

        // Whole amounts are written with one decimal, as AMT=20.0.
        f.getACHTransaction().sale(new Specie(20, Locale.US), "123456", "021000021", 'C', "Sam");
        assertEquals("TRXTYPE=S&TENDER=A&PARTNER=VeriSign&ACCT[6]=123456&ABA[9]=021000021"
                     + "&ACCTTYPE[1]=C&NAME[3]=Sam&AMT=20.0", gateway.last.get("VERISIGN_REQ"));

        Person p = new Person("Sam");
        p.setPostalAddress(PostalAddressType.PHYSICAL,
                           new PostalAddress("1 Main St", "Denver", "CO", "USA", "80202"));
        p.setInternetAddress(InternetAddressType.HOME, new InternetAddress("sam@example.com"));
        // The check request takes name, street, city, state and postal code from the person's
        // physical address, and EMAIL from the home address.
        f.getECheckTransaction().sale(new Specie(30, Locale.US), "m1", "1001", p, "DL9");
        assertEquals("TRXTYPE=S&TENDER=K&PARTNER=VeriSign&MICR[2]=m1&CHKNUM[4]=1001&NAME[3]=Sam"
                     + "&STREET[9]=1 Main St&CITY[6]=Denver&STATE[2]=CO&ZIP[5]=80202"
                     + "&EMAIL[15]=sam@example.com&DL[3]=DL9&AMT=30.0",
                     gateway.last.get("VERISIGN_REQ"));
    }

    @Test
    void purchaseOrdersAreRefusedUnlessTheServerApproves() throws Exception
    {
        Context cxt = TestContext.get();
        POTransaction po = new POTransaction(new ID("Cust1"), new ID("PoStore"), cxt);
        // Before the stub is in place, authorize returns 0 and the message names the customer.
        assertEquals(0, po.authorize(new Specie(99, Locale.US)));
        assertEquals("Refused: no credit line for Cust1", po.getMessage());

        ApprovingHandler server = approve(cxt);
        assertEquals(1, po.accept(new Specie(99, Locale.US)));
        assertEquals("PO_ACCEPT", server.last.get("PO_ACTION"));
        assertEquals("9", server.last.get("SERVICE_TYPE"));
        // The calendar month is zero-based, so month 1 is February and is sent as ORIG_MON "2".
        assertEquals(1, po.credit(new Specie(5, Locale.US), new java.util.GregorianCalendar(2001, 1, 3)));
        assertEquals("2", server.last.get("ORIG_MON"));
    }

    @Test
    void aServerThatDoesNotAnswerIsATransactionFailure() throws Exception
    {
        Context cxt = TestContext.get();
        CCTransaction trans = factory(cxt, "DownStore").getCCTransaction();
        Properties props = cxt.contextProperties();
        myPort = props.getProperty("pmt.port");
        // Takes a free port and closes it, so nothing listens there. myPort is saved first so
        // restore resets the property.
        java.net.ServerSocket s = new java.net.ServerSocket(0);
        props.setProperty("pmt.port", "" + s.getLocalPort());
        s.close();
        CreditCard cc = new CreditCard();
        cc.setNumber("4111111111111111");
        cc.setExpDate(2, 2030);
        TransactionException e = assertThrows(TransactionException.class,
            () -> trans.authorize(cc, new Specie(1, Locale.US), null, null));
        // The connection failure surfaces as a TransactionException whose message starts with the
        // ChatException's class name.
        assertTrue(e.getMessage().startsWith("ChatException: "), e.getMessage());
        // After a failed authorize, asking for the auth code throws as well.
        assertThrows(TransactionException.class, trans::getAuthCode);
    }

    @Test
    void updatesLeaveOtherVisibilitiesAndAMissingLoginIsATransactionFailure() throws Exception
    {
        Context cxt = TestContext.get();
        Properties p = cxt.contextProperties();
        // The profile is stored once under visibility "D" and again under "T". The property is
        // reset in finally because it is shared.
        p.setProperty("visibility", "D");
        try {
            factory(cxt, "VisStore");
        }
        finally {
            p.setProperty("visibility", "T");
        }
        factory(cxt, "VisStore");
        PmtProfile prof = PmtProfile.retrieve(new ID("VisStore"), cxt);
        prof.update(cxt);
        ((VendorLogin)prof.getLogins().get(0)).update(cxt);
        // Updating a login with a null password must fail.
        assertThrows(Exception.class,
                     () -> new VendorLogin(new ID("VisStore"), "user", null, CcType.VISA).update(cxt));
        assertNotNull(VendorLogin.retrieve(new ID("VisStore"), CcType.VISA, cxt));
        p.setProperty("visibility", "D");
        try {
            // Updates made under "T" leave the "D" copy with its one login.
            assertEquals(1, PmtProfile.retrieve(new ID("VisStore"), cxt).getLogins().size());
        }
        finally {
            p.setProperty("visibility", "T");
        }

        // A profile that was never stored and has no logins. A sale through it fails with
        // TransactionException.
        PmtProfile none = new PmtProfile(new ID("NoLoginStore"));
        none.setPmtVendor(VeriSignPmt.getInstance('T'));
        ECheckTransaction check = new PmtTransactionFactory(none, cxt).getECheckTransaction();
        assertThrows(TransactionException.class,
                     () -> check.sale(new Specie(1, Locale.US), "m1", "1", new Person("Sam"), null));
    }
}
