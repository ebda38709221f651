/*
 * Tests the billing layer against the shared test context: a console run that creates a billing
 * profile from a price plan, the next-day arithmetic of each bill cycle, which features come due
 * on a given day, and how insert, update and retrieve treat the card, the address and the
 * visibility setting. All tests share one in-memory database through TestContext, so each writes
 * under its own store ID and tolerates rows that other tests left behind, as insertPlan does for
 * the plan.
 */
package com.dravavik.brick.billing;

import com.dravavik.brick.TestContext;
import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.ID;
import com.dravavik.util.commerce.CreditCard;
import com.dravavik.util.commerce.PmtMethod;
import com.dravavik.util.commerce.Specie;
import com.dravavik.util.sql.InowDBUtil;
import com.dravavik.util.user.PostalAddress;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class BillingConsoleTest
{
    /**
     * Stores plan MLRSTDALL with a monthly fee of 49.95 and a setup fee of 150.0; the PricePlan
     * constructor throws PlanExistsException once the plan is stored, and catching it lets every
     * test call this first, in any order.
     */
    static void insertPlan(Context cxt) throws Exception
    {
        try {
            PricePlan plan = new PricePlan("MLRSTDALL", "Miller", cxt);
            plan.setPlanName("Miller standard");
            Vector fees = new Vector();
            fees.add(new Fee("MLRSTDALL", "ExampleCo", FeeType.MONTHLY, new Specie(49.95, Locale.US)));
            fees.add(new Fee("MLRSTDALL", "ExampleCo", FeeType.SETUP, new Specie(150.0, Locale.US)));
            plan.setFees(fees);
            plan.insert(cxt);
        }
        catch (PlanExistsException e) {
            // another test made it
        }
    }

    @Test
    void consoleCreatesTheProfileWithThePlansFeesAndRefusesItTheSecondTime() throws Exception
    {
        Context cxt = TestContext.get();
        insertPlan(cxt);

        // The console program prints each label and its value on separate lines indented three
        // spaces, so the expected strings include the newline between them.
        String out = TestContext.console(BillingTest.class);
        assertTrue(out.contains("   MLRSTDALL\n   Miller standard"), out);
        assertTrue(out.contains("The Store ID: TestStore"), out);
        assertTrue(out.contains("The price plan: MLRSTDALL"), out);
        assertTrue(out.contains("   Monthly\n   49.95"), out);
        assertTrue(out.contains("   Setup\n   150.0"), out);

        // A second run finds the profile the first run stored and ends with the refusal message,
        // and the stored plan makes a new PricePlan with the same ID fail.
        assertTrue(TestContext.console(BillingTest.class).endsWith("Billing Profile already exists.\n"));
        assertThrows(PlanExistsException.class, () -> new PricePlan("MLRSTDALL", "Miller", cxt));
    }

    @Test
    void eachCycleFindsItsNextBillDay()
    {
        // GregorianCalendar months count from zero; the half-month cycle alternates between the
        // 1st and the 16th, so the 16th of January leads to the 1st of February and the 1st of
        // January to the 16th.
        assertEquals(new GregorianCalendar(2001, 1, 1),
            BillCycle.getInstance(BillCycle.BIMONTH).findNextDay(new GregorianCalendar(2001, 0, 16)));
        assertEquals(new GregorianCalendar(2001, 0, 16),
            BillCycle.getInstance(BillCycle.BIMONTH).findNextDay(new GregorianCalendar(2001, 0, 1)));
        assertEquals(new GregorianCalendar(2001, 1, 1),
            BillCycle.getInstance(BillCycle.MONTH).findNextDay(new GregorianCalendar(2001, 0, 1)));
        assertEquals(new GregorianCalendar(2001, 3, 1),
            BillCycle.getInstance(BillCycle.QUARTER).findNextDay(new GregorianCalendar(2001, 0, 1)));
        assertEquals(new GregorianCalendar(2002, 0, 1),
            BillCycle.getInstance(BillCycle.YEAR).findNextDay(new GregorianCalendar(2001, 0, 1)));
        // A one-time cycle has no next day, so findNextDay gives null.
        assertNull(BillCycle.getInstance(BillCycle.ONCE).findNextDay(new GregorianCalendar(2001, 0, 1)));

        BillableFeature bf = new BillableFeature(new ID("S"));
        bf.setBillCycle(BillCycle.BIMONTH);
        bf.setBillTime(BillTime.START);
        // Of the four half-month boundaries from the 16th of January through the 1st of March,
        // three are counted for a feature billed at the start of each cycle.
        assertEquals(3, bf.numTimesToBill(new GregorianCalendar(2001, 0, 16),
                                          new GregorianCalendar(2001, 2, 1)));
    }

    @Test
    void featuresAreDueOnceTheirNextBillDateIsReached() throws Exception
    {
        Context cxt = TestContext.get();
        insertPlan(cxt);
        // The plan's two fees give the profile the two features that are expected to come due
        // below.
        BillingProfile prof = new BillingProfile(new ID("DueStore"),
                                                 PricePlan.retrieve("MLRSTDALL", cxt), cxt);
        Calendar next = new GregorianCalendar(2030, 4, 1);
        Calendar last = new GregorianCalendar(2030, 3, 1);
        for (Object o : prof.getFeatures()) {
            BillableFeature bf = (BillableFeature)o;
            bf.setPmtMethod(PmtMethod.CC);
            bf.setNextBillDate(next);
            bf.setLastBillDate(last);
        }
        prof.insert(cxt);

        BillableFeature back = (BillableFeature)BillingProfile.retrieve(new ID("DueStore"), cxt)
            .getFeatures().get(0);
        assertEquals(next.getTime(), back.getNextBillDate().getTime());
        assertEquals(last.getTime(), back.getLastBillDate().getTime());

        // A feature is due once the given day reaches its next bill date: the 1st of May matches
        // the stored date, while the 30th of April, one day earlier, finds none for this store.
        List due = BillableFeature.retrieveBillables(new GregorianCalendar(2030, 4, 1), cxt, 0);
        // Other tests may leave due features in the shared database, so only DueStore's are
        // counted.
        assertEquals(2, due.stream().filter(f -> ((BillableFeature)f).getStoreId()
                                            .equals(new ID("DueStore"))).count());
        due = BillableFeature.retrieveBillables(new GregorianCalendar(2030, 3, 30), cxt, 0);
        assertTrue(due.stream().noneMatch(f -> ((BillableFeature)f).getStoreId()
                                          .equals(new ID("DueStore"))));
    }

    @Test
    void anUpdateKeepsTheProfileEncryptsTheCardAndLeavesOtherVisibilities() throws Exception
    {
        Context cxt = TestContext.get();
        Properties p = cxt.contextProperties();
        ID id = new ID("VisStore");
        // The first insert runs while visibility is D, and finally puts back T, so later steps and
        // other tests see T even if the insert throws.
        p.setProperty("visibility", "D");
        try {
            new BillingProfile(id).insert(cxt);
        }
        finally {
            p.setProperty("visibility", "T");
        }
        BillingProfile prof = new BillingProfile(id);
        CreditCard cc = new CreditCard();
        cc.setNumber("4111111111111111");
        cc.setExpDate(2, 2030);
        prof.setPrimaryCC(cc);
        prof.setBillingAddress(new PostalAddress("1 Main St", "Suite 2", "Denver", "Adams", "CO",
                                                 "USA", "80202"));
        // This insert runs under visibility T with a card and an address, so the store ID now has
        // a profile under each setting; the retrieve under D at the end checks that the first one
        // is still there.
        prof.insert(cxt);
        // A retrieve followed by update must store the same values again, while updating a profile
        // that carries only a card number must throw and leave the stored card and address as they
        // were.
        BillingProfile.retrieve(id, cxt).update(cxt);
        BillingProfile broken = new BillingProfile(id);
        broken.setPrimaryCC(new CreditCard());
        broken.getPrimaryCC().setNumber("5500000000000004");
        assertThrows(Exception.class, () -> broken.update(cxt));

        BillingProfile back = BillingProfile.retrieve(id, cxt);
        assertNull(back.getAccountId());
        assertEquals("4111111111111111", back.getPrimaryCC().getNumber());
        assertEquals("Suite 2", back.getBillingAddress().getStreet2());
        assertEquals("Adams", back.getBillingAddress().getCounty());
        // The profile returns the card number in clear, but the raw ACCT_NUM column must not
        // contain its leading digits, so the number is stored encrypted.
        try (Connection c = InowDBUtil.getConnection(cxt)) {
            ResultSet r = c.createStatement().executeQuery(
                "select ACCT_NUM from BILL_CC where STORE_ID = 'VisStore'");
            assertTrue(r.next());
            assertFalse(r.getString(1).contains("4111"));
        }
        p.setProperty("visibility", "D");
        try {
            assertNotNull(BillingProfile.retrieve(id, cxt));
        }
        finally {
            p.setProperty("visibility", "T");
        }
        // Fee.toString prints a null amount as null after its label instead of failing.
        assertTrue(new Fee("P", "X", FeeType.SETUP, null).toString().contains("Fee:  null"));
    }
}
