package com.dravavik.brick.cart;

import com.dravavik.brick.TestContext;
import com.dravavik.brick.catalog.Catalog;
import com.dravavik.brick.catalog.CatalogItem;
import com.dravavik.brick.shipping.CarrierType;
import com.dravavik.brick.shipping.CommercialCarrier;
import com.dravavik.brick.shipping.FedExCarrier;
import com.dravavik.brick.shipping.Rate;
import com.dravavik.brick.shipping.RateType;
import com.dravavik.brick.shipping.ServiceLevel;
import com.dravavik.brick.shipping.ShippingItem;
import com.dravavik.brick.shipping.UPSCarrier;
import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.Distance;
import com.dravavik.util.auxil.ID;
import com.dravavik.util.auxil.Weight;
import com.dravavik.util.commerce.Money;
import com.dravavik.util.commerce.Specie;
import com.dravavik.util.user.PostalAddress;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class CartTest
{
    /** A cart line as the store hands it to a carrier. */
    static class Line implements ShippingItem
    {
        private CartItem myItem;

        Line(CartItem item)
        {
            myItem = item;
        }

        public Weight getWeight()
        {
            return new Weight(myItem.getWeight() * myItem.getQuantity(), 0);
        }

        public Distance getHeight()
        {
            return new Distance(myItem.getHeight(), 0);
        }

        public Distance getLength()
        {
            return new Distance(myItem.getLength(), 0);
        }

        public Distance getWidth()
        {
            return new Distance(myItem.getWidth(), 0);
        }

        public Money getCost()
        {
            return new Specie(myItem.getUnitPrice() * myItem.getQuantity(), Locale.US);
        }
    }

    static Catalog catalog() throws Exception
    {
        Context cxt = TestContext.get();
        Catalog cat = Catalog.makeCatalog("Cart Catalog", "IND", Catalog.RL_CATALOG, cxt);
        if (!Catalog.getCatalogs("IND", Catalog.RL_CATALOG, cxt).contains("Cart Catalog")) {
            cat.inflate(new File("etc/sample.xml"));
            cat.setName("Cart Catalog");
            cat.insert();
        }
        return cat;
    }

    static CatalogItem item(Catalog cat, String sku) throws Exception
    {
        return cat.findItemByMfgSKU(sku).getItemBySKU(sku);
    }

    static Cart threeItemCart(Catalog cat) throws Exception
    {
        Cart cart = new Cart(cat, TestContext.get(), new ID("Cust42"));
        cart.addItem(item(cat, "MLR-251"), 1);
        cart.addItem(item(cat, "MLR-252"), 2);
        cart.addItem(item(cat, "MLR-263"), 3);
        return cart;
    }

    @Test
    void aCartIsSavedLoadedChangedAndDeleted() throws Exception
    {
        Context cxt = TestContext.get();
        Catalog cat = catalog();
        Cart cart = threeItemCart(cat);
        cart.setPromotionCode("SPRING");
        cart.setShippingAddresses(new PostalAddress("1 Broadway", "New York", "NY", "USA", "10004"), null);
        ID id = new ID(cart.insert(cxt));

        Cart back = Cart.retrieve(cxt, id, true, cat);
        assertEquals(3, back.getItemCount());
        assertEquals("SPRING", back.getPromotionCode());
        assertEquals("Cust42", back.getCustomerId().toString());
        assertEquals("10004", back.getShipToAddress().getPostalCode());
        assertEquals(2, back.findItemByMfgSKU("MLR-252").getQuantity());
        assertEquals(85.0, back.findItemByMfgSKU("MLR-252").getItemTotalPrice().getAmount(Locale.US), 1e-9);

        back.findItemByMfgSKU("MLR-263").setQuantity(5);
        back.update(cxt);
        assertEquals(5, Cart.retrieve(cxt, id, true, cat).findItemByMfgSKU("MLR-263").getQuantity());

        Cart.delete(cxt, id);
        assertThrows(IOException.class, () -> Cart.retrieve(cxt, id, true, cat));
    }

    @Test
    void anItemIsAddedOnceAndARefreshDropsWhatTheCatalogLost() throws Exception
    {
        Catalog cat = catalog();
        Cart cart = new Cart(TestContext.get(), new ID("Cust43"));
        cart.addItem(item(cat, "MLR-263"), 3);
        cart.addItem(item(cat, "MLR-263"), 1);
        assertEquals(1, cart.getItemCount());
        assertEquals(3, cart.findItemByMfgSKU("MLR-263").getQuantity());

        CatalogItem gone = new CatalogItem();
        gone.setMfgSKU("GONE-1");
        cart.addItem(gone, 1);
        CartItem line = cart.findItemByMfgSKU("GONE-1");
        assertSame(line, cart.getItem(line.getId()));
        assertEquals(1, cart.setCatalog(cat));
        assertNull(cart.findItemByMfgSKU("GONE-1"));
        assertEquals(3, cart.findItemByMfgSKU("MLR-263").getQuantity());
        assertNotNull(cart.deleteItem(cart.findItemByMfgSKU("MLR-263").getId()));
        assertEquals(0, cart.getItemCount());
    }

    @Test
    void aCartIsPricedWithTheStoresRatesUpsAndFedEx() throws Exception
    {
        Context cxt = TestContext.get();
        Vector lines = new Vector();
        for (Object o : threeItemCart(catalog()).getItems()) {
            lines.add(new Line((CartItem)o));
        }
        PostalAddress from = new PostalAddress("1450 Larimer St", "Denver", "CO", "USA", "80202");
        PostalAddress to = new PostalAddress("1 Broadway", "New York", "NY", "USA", "10004");

        CommercialCarrier courier = new CommercialCarrier("Courier", new ID("S"), cxt);
        ServiceLevel byWeight = new ServiceLevel("By weight");
        byWeight.setRate(new Rate(new RateType(RateType.WEIGHT_LB), 2.0));
        courier.addServiceLevel(byWeight);
        // 3 + 2 x 2 + 3 x 0.5 pounds
        assertEquals(17.0, ((Money)courier.calcShipping(lines, to, from).get("By weight"))
                     .getAmount(Locale.US), 1e-9);
        Hashtable ups = new UPSCarrier(new ID("S"), CarrierType.UPS, cxt).calcShipping(lines, to, from);
        assertEquals(3 * 6 + 0.35 * (3 + 4 + 2) * 8, ((Money)ups.get("GND")).getAmount(Locale.US), 1e-9);
        Hashtable fedEx = new FedExCarrier(new ID("S"), CarrierType.FEDEX, cxt).calcShipping(lines, to, from);
        assertEquals(3 * 6.5 + 0.4 * (3 + 4 + 2) * 8, ((Money)fedEx.get("GND")).getAmount(Locale.US), 1e-9);
    }
}
