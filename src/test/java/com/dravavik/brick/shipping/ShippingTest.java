/*
 * Prices orders through stored shipping profiles and carrier quotes. A store's profile holds a
 * commercial carrier with three kinds of rate, plus UPS and FedEx; it is stored, read back, priced
 * against a two-box order, then deleted along with stray carrier and rate rows. UPS and FedEx
 * quote each item by zone and billed pounds. They give nothing when any item, the ZIP or the
 * shipping server fails.
 */
package com.dravavik.brick.shipping;

import com.dravavik.brick.TestContext;
import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.Distance;
import com.dravavik.util.auxil.ID;
import com.dravavik.util.auxil.Weight;
import com.dravavik.util.commerce.Money;
import com.dravavik.util.commerce.Specie;
import com.dravavik.util.sql.InowDBUtil;
import com.dravavik.util.user.PostalAddress;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class ShippingTest
{
    /** A line of an order, as the store's code hands it to a carrier. */
    static class Box implements ShippingItem
    {
        private double myPounds;
        private double myPrice;

        Box(double pounds, double price)
        {
            myPounds = pounds;
            myPrice = price;
        }

        public Weight getWeight()
        {
            return new Weight(myPounds, 0);
        }

        /**
         * Every box measures 10 by 12 by 8 whatever its weight; only weight and price vary between
         * boxes.
         */
        public Distance getHeight()
        {
            return new Distance(10, 0);
        }

        public Distance getLength()
        {
            return new Distance(12, 0);
        }

        public Distance getWidth()
        {
            return new Distance(8, 0);
        }

        public Money getCost()
        {
            return new Specie(myPrice, Locale.US);
        }
    }

    static final PostalAddress DENVER = new PostalAddress("1450 Larimer St", "Denver", "CO", "USA", "80202");
    static final PostalAddress BOULDER = new PostalAddress("1200 Pearl St", "Boulder", "CO", "USA", "80302");
    static final PostalAddress NEW_YORK = new PostalAddress("1 Broadway", "New York", "NY", "USA", "10004");

    /**
     * Two boxes of 2.5 and 4 pounds at $20 and $35.50, so the order weighs 6.5 pounds and costs
     * $55.50, the figures behind the expected quotes.
     */
    static Vector order()
    {
        Vector items = new Vector();
        items.add(new Box(2.5, 20));
        items.add(new Box(4, 35.5));
        return items;
    }

    /** Runs one statement; returns the first column of a query's first row, else the row count. */
    static int sql(String sql) throws Exception
    {
        // The connection and statement close at the end of the block, so these helper calls add
        // nothing to the session count the first test compares.
        try (Connection c = InowDBUtil.getConnection(TestContext.get()); Statement st = c.createStatement()) {
            if (!st.execute(sql)) {
                return st.getUpdateCount();
            }
            ResultSet rs = st.getResultSet();
            // Callers pass only queries that return a row, such as count(*); on an empty result
            // getInt throws.
            rs.next();
            return rs.getInt(1);
        }
    }

    /**
     * Builds a service level priced by one rate method of the given type and factor; further
     * methods can be added to its rate afterwards, as Standard does.
     */
    static ServiceLevel level(String name, String type, double factor) throws Exception
    {
        ServiceLevel sl = new ServiceLevel(name);
        sl.setRate(new Rate(new RateType(type), factor));
        return sl;
    }

    @Test
    void aStoredProfilePricesAnOrderWithTheStoresRatesByWeightPriceAndDistance() throws Exception
    {
        Context cxt = TestContext.get();
        ID store = new ID("ShipStore");
        ShippingProfile prof = new ShippingProfile(store, cxt);
        prof.setShippingAddress(new PostalAddress("1450 Larimer St", "Suite 200", "Denver", "Denver", "CO", "USA", "80202"));
        CommercialCarrier courier = new CommercialCarrier("Courier", store, cxt);
        ServiceLevel std = level("Standard", RateType.FLAT_RATE_PER_ORDER, 5.0);
        // Standard adds 0.5 per pound to its $5 per order, so this order costs 5 + 0.5 × 6.5 =
        // 8.25.
        std.getRate().addMethod(new RateType(RateType.WEIGHT_LB), 0.5);
        courier.addServiceLevel(std);
        courier.addServiceLevel(level("Percent", RateType.PERCENT_OF_ORDER, 10));
        courier.addServiceLevel(level("Far", RateType.DISTANCE_MI_PER_ORDER, 1.0));
        prof.insertCarrier(courier);
        prof.insertCarrier(new UPSCarrier("United Parcel Service", CarrierType.UPS, DENVER, null, null, store, cxt));
        prof.insertCarrier(new FedExCarrier("Federal Express", DENVER, null, null, store, CarrierType.FEDEX, cxt));
        prof.insert(cxt);
        // Sessions are counted after the insert, so the final check shows that retrieving, pricing
        // and deleting leave no more sessions open than this.
        int sessions = sql("select count(*) from information_schema.sessions");
        // A second profile for a store that already has one is refused when it is constructed.
        assertThrows(ShipProfileExistsException.class, () -> new ShippingProfile(store, cxt));

        ShippingProfile back = ShippingProfile.retrieve(store, cxt);
        assertEquals("80202", back.getShippingAddress().getPostalCode());
        assertEquals("Suite 200", back.getShippingAddress().getStreet2());
        assertNotNull(back.getUPS());
        assertNotNull(back.getFedEx());
        Hashtable cost = back.getCommercial("Courier").calcShipping(order(), BOULDER, DENVER);
        assertEquals(5.0 + 0.5 * 6.5, ((Money)cost.get("Standard")).getAmount(Locale.US), 1e-9);
        // Ten percent of the $55.50 order.
        assertEquals(5.55, ((Money)cost.get("Percent")).getAmount(Locale.US), 1e-9);
        // At 1.0 per mile, this is the distance worked out between the two addresses, checked
        // within a tenth.
        assertEquals(23.9, ((Money)cost.get("Far")).getAmount(Locale.US), 0.1);
        // A carrier with no service levels returns an empty table rather than failing.
        assertTrue(new CommercialCarrier("No rates", store, cxt).calcShipping(order(), BOULDER, DENVER)
                   .isEmpty());

        back.delete(cxt);
        assertNull(ShippingProfile.retrieve(store, cxt));

        // Rows for carrier C9 are written directly; after both delete calls, neither table may
        // hold any.
        sql("insert into IND_CARRIER (CARRIER_ID, STORE_ID) values ('C9', 'ShipStore')");
        sql("insert into IND_RATE (CARRIER_ID) values ('C9')");
        courier.delete("ShipStore", "C9");
        courier.delete();
        assertEquals(0, sql("select count(*) from IND_CARRIER where CARRIER_ID = 'C9'")
                        + sql("select count(*) from IND_RATE where CARRIER_ID = 'C9'"));
        assertTrue(sql("select count(*) from information_schema.sessions") <= sessions);
    }

    @Test
    void upsAndFedExQuoteEachItemAndGiveNothingForARefusedOne() throws Exception
    {
        Context cxt = TestContext.get();
        UPSCarrier ups = new UPSCarrier(new ID("S"), CarrierType.UPS, cxt);
        // The $1 handling charge is added once per order, not per item, as the expected ground
        // total shows.
        ups.setHandlingCharge(new Specie(1, Locale.US));
        // Ground is 6 + 0.35 × 3 × 8 = 14.4 and 6 + 0.35 × 4 × 8 = 17.2, plus 1 for handling, so
        // 32.6 in all.
        Hashtable cost = ups.calcShipping(order(), NEW_YORK, DENVER);
        // zone 8 for 802 to 100; 3 and 4 billed pounds
        assertEquals(6 + 0.35 * 3 * 8 + 6 + 0.35 * 4 * 8 + 1, ((Money)cost.get("GND")).getAmount(Locale.US), 1e-9);
        // Four entries are quoted; only GND is checked by amount.
        assertEquals(4, cost.size());
        FedExCarrier fedEx = new FedExCarrier(new ID("S"), CarrierType.FEDEX, cxt);
        // FedEx has a higher base and per-pound rate and no handling charge: 16.1 + 19.3 = 35.4.
        assertEquals(6.5 + 0.4 * 3 * 8 + 6.5 + 0.4 * 4 * 8,
                     ((Money)fedEx.calcShipping(order(), NEW_YORK, DENVER).get("GND")).getAmount(Locale.US), 1e-9);

        Vector heavy = order();
        heavy.add(new Box(200, 10));
        // One refused item, here 200 pounds, empties the whole quote rather than dropping only
        // that item.
        assertTrue(ups.calcShipping(heavy, NEW_YORK, DENVER).isEmpty());
        PostalAddress nowhere = new PostalAddress("1 Broadway", "New York", "NY", "USA", "");
        // An empty ZIP gets no quote from either carrier, and FedEx also gives none for a
        // two-digit ZIP.
        assertTrue(ups.calcShipping(order(), nowhere, DENVER).isEmpty());
        assertTrue(fedEx.calcShipping(order(), nowhere, DENVER).isEmpty());
        PostalAddress badZip = new PostalAddress("1 Broadway", "New York", "NY", "USA", "10");
        assertTrue(fedEx.calcShipping(order(), badZip, DENVER).isEmpty());

        // with the shipping server down
        Properties p = cxt.contextProperties();
        String port = p.getProperty("ship.port");
        // With ship.port pointed at port 1 the server cannot be reached, and the quote comes back
        // empty instead of throwing.
        p.setProperty("ship.port", "1");
        try {
            assertTrue(ups.calcShipping(order(), NEW_YORK, DENVER).isEmpty());
        }
        finally {
            // The original port is put back for later code reading the same context properties,
            // even if the assertion fails.
            p.setProperty("ship.port", port);
        }
    }
}
