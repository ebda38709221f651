/*
 * Tests the shopping cart against a catalog in the shared test context: saving, reading back,
 * changing and deleting a cart, merging a repeated item, and which items survive when the cart is
 * pointed at a catalog. The catalog helper inserts the sample catalog under its own name only when
 * it is not yet listed, so repeated runs and other tests reuse one copy.
 */
package com.dravavik.brick.cart;

import com.dravavik.brick.TestContext;
import com.dravavik.brick.catalog.Attribute;
import com.dravavik.brick.catalog.Catalog;
import com.dravavik.brick.catalog.CatalogItem;
import com.dravavik.brick.catalog.ResellerLocationCatalog;
import com.dravavik.mortar.ChatException;
import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.ID;
import com.dravavik.util.user.PostalAddress;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class CartTest
{
    static Catalog catalog() throws Exception
    {
        Context cxt = TestContext.get();
        // makeCatalog only builds the object; the sample XML is inflated and inserted only when
        // the server does not yet list this name, and otherwise the stored catalog is used.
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
        // findItemByMfgSKU answers with a catalog that holds the match, and getItemBySKU takes the
        // item itself from it.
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
        // The comment mixes a newline, accented letters, a dash and CJK characters, so the round
        // trip checks that stored text comes back without loss.
        cart.setCustomerComments("Ring twice,\nthen leave it at Zoë's – 東京");
        cart.setShippingAddresses(new PostalAddress("1 Broadway", "New York", "NY", "USA", "10004"), null);
        ID id = new ID(cart.insert(cxt));

        Cart back = Cart.retrieve(cxt, id, true, cat);
        assertEquals(3, back.getItemCount());
        assertEquals("SPRING", back.getPromotionCode());
        assertEquals("Ring twice,\nthen leave it at Zoë's – 東京", back.getCustomerComments());
        assertEquals("Cust42", back.getCustomerId().toString());
        assertEquals("10004", back.getShipToAddress().getPostalCode());
        assertEquals(2, back.findItemByMfgSKU("MLR-252").getQuantity());
        assertEquals(85.0, back.findItemByMfgSKU("MLR-252").getItemTotalPrice().getAmount(Locale.US), 1e-9);

        back.findItemByMfgSKU("MLR-263").setQuantity(5);
        back.update(cxt);
        assertEquals(5, Cart.retrieve(cxt, id, true, cat).findItemByMfgSKU("MLR-263").getQuantity());
        // A portal name longer than its 64-character column makes update throw IOException, and
        // the next retrieve still shows quantity 5, so the failed update changed nothing that was
        // stored.
        back.setPortal("a portal name far longer than the sixty-four characters of its column");
        assertThrows(IOException.class, () -> back.update(cxt));
        assertEquals(5, Cart.retrieve(cxt, id, true, cat).findItemByMfgSKU("MLR-263").getQuantity());

        Cart.delete(cxt, id);
        // Once deleted, the cart can no longer be retrieved, and retrieve signals this with
        // IOException.
        assertThrows(IOException.class, () -> Cart.retrieve(cxt, id, true, cat));
    }

    @Test
    void anItemIsAddedOnceAndARefreshDropsWhatTheCatalogLost() throws Exception
    {
        Catalog cat = catalog();
        Cart cart = new Cart(TestContext.get(), new ID("Cust43"));
        cart.addItem(item(cat, "MLR-263"), 3);
        // Adding an item already in the cart keeps one line with the first quantity, 3, rather
        // than adding 1 to it or replacing it.
        cart.addItem(item(cat, "MLR-263"), 1);
        assertEquals(1, cart.getItemCount());
        assertEquals(3, cart.findItemByMfgSKU("MLR-263").getQuantity());

        CatalogItem gone = new CatalogItem();
        gone.setMfgSKU("GONE-1");
        cart.addItem(gone, 1);
        CartItem line = cart.findItemByMfgSKU("GONE-1");
        assertSame(line, cart.getItem(line.getId()));
        // setCatalog returns how many items it dropped: GONE-1 is missing from the catalog, so one
        // line goes, while MLR-263 stays with its quantity.
        assertEquals(1, cart.setCatalog(cat));
        assertNull(cart.findItemByMfgSKU("GONE-1"));
        assertEquals(3, cart.findItemByMfgSKU("MLR-263").getQuantity());
        assertNotNull(cart.deleteItem(cart.findItemByMfgSKU("MLR-263").getId()));
        assertEquals(0, cart.getItemCount());

        gone.addAttribute(new Attribute(CartItem.PRODUCT_WEIGHT, "2.5", false));
        // A PRODUCT_WEIGHT attribute of "2.5" gives the cart line a weight of 2.5.
        assertEquals(2.5, new CartItem(gone, 1).getWeight());

        // a lookup that fails keeps that item and the later ones
        Catalog flaky = new ResellerLocationCatalog("Cart Catalog", "IND", TestContext.get()) {
            public Catalog findItemByMfgSKU(String sku) throws ChatException {
                throw new ChatException("no answer for " + sku);
            }
        };
        // With every lookup failing, setCatalog drops no item and all three lines remain.
        Cart three = threeItemCart(cat);
        assertEquals(0, three.setCatalog(flaky));
        assertEquals(3, three.getItemCount());
    }
}
