/*
 * Tests catalogs end to end against the shared test context and the catalog server it points at:
 * inserting, fetching, searching, updating and deleting a catalog; changing items, prices and
 * categories on the server; reading and writing catalog XML; serializing text in any script; and
 * the request keys built from search options. The load helper builds a catalog from the sample XML
 * under a given name, vertical and level and inserts it, so each test works on its own copy.
 */
package com.dravavik.brick.catalog;

import com.dravavik.brick.TestContext;
import com.dravavik.mortar.DataException;
import com.dravavik.util.auxil.Context;
import com.dravavik.util.sql.InowDBUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class CatalogTest
{
    /** Loads the shipped sample catalog into the catalog server under that name, as MakeMiller does. */
    static Catalog load(String name, String vertical, int level) throws Exception
    {
        // The name passed to makeCatalog does not last: inflating the sample sets the name from
        // the file, so setName must come after inflate.
        Catalog cat = Catalog.makeCatalog("none", vertical, level, TestContext.get());
        cat.inflate(new File("etc/sample.xml"));
        cat.setName(name);
        cat.insert(cat.toXML(), null);
        return cat;
    }

    @Test
    void catalogRoundTripInsertFetchSearchUpdateDelete() throws Exception
    {
        Context cxt = TestContext.get();
        Catalog cat = load("Round Trip", "IND", Catalog.RM_CATALOG);
        // Inserting a catalog whose name is already stored throws DataException.
        assertThrows(DataException.class, () -> cat.insert(cat.toXML(), null));
        assertTrue(Catalog.getCatalogs("IND", Catalog.RM_CATALOG, cxt).contains("Round Trip"));
        assertNotNull(cat.getChangeDate());

        Catalog top = cat.fetchCategories();
        assertEquals(2, top.getNumCategories());
        assertEquals(0, top.getCategory("ACCESSORIES").getNumCategories());
        // fetchCategoryNames lists the names of the subcategories directly under a path.
        assertEquals("[MILLER]", cat.fetchCategoryNames("ACCESSORIES").toString());

        // Searching "gloves TIG" returns the MILLER category, holding one matching item.
        Category found = (Category)cat.search("gloves TIG").getCategories().get(0);
        assertEquals("MILLER", found.getName());
        assertEquals(1, found.getNumItems());
        assertEquals("TIG torch", cat.findItemByMfgSKU("MLR-321").getItemBySKU("MLR-321").getName());
        assertEquals("MLR-907710", cat.findItemByUPC("000074100002").getItemBySKU("MLR-907710").getMfgSKU());
        assertNull(cat.findItemByName("no such item"));

        // Waiting just over a second puts the update in a later second than the insert, so
        // UpdatePager below can report the nozzle as the one changed item.
        Thread.sleep(1100);
        CatalogItem nozzle = cat.findItemByName("Nozzle");
        nozzle.setResellerPrice(5.55f);
        // A new catalog holding only the nozzle under its category path is sent with update, which
        // changes that one item's price on the server.
        Catalog change = cat.makeNewCatalog();
        change.inflateFromPath("ACCESSORIES,MILLER", new Vector(java.util.List.of(nozzle)));
        change.update();
        assertEquals(5.55, cat.findItem(nozzle).getResellerPrice(), 0.001);
        UpdatePager news = new UpdatePager(cat, 5);
        assertEquals(1, news.getTotalItems());
        assertEquals("Nozzle", ((CatalogItem)news.getItems().get(0)).getName());

        // the cart keeps items through writeExternal
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // After serialization and reading back, the item keeps its SKU and its ID.
        new ObjectOutputStream(bytes).writeObject(nozzle);
        CatalogItem back = (CatalogItem)new ObjectInputStream(
            new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("MLR-313", back.getMfgSKU());
        assertEquals(nozzle.getId(), back.getId());

        // copyCatalog makes a custom catalog from Round Trip; getCustCatalogs lists it under its
        // parent, and findParent names that parent again.
        Catalog.copyCatalog("Round Trip", "Round Trip Custom", "2", "4", "IND", "IND", cxt);
        assertEquals("[Round Trip Custom]", Catalog.getCustCatalogs("Round Trip", cxt).toString());
        assertEquals("Round Trip", new CustomCatalog("Round Trip Custom", "IND", cxt, null).findParent());

        // Setting the change date directly in the table to 12:30 shows that getChangeDate reflects
        // the stored value, giving hour 12.
        try (Connection c = InowDBUtil.getConnection(cxt)) {
            PreparedStatement st = c.prepareStatement("update ind_rslr_catalog set change_date = ? where name = ?");
            st.setTimestamp(1, Timestamp.valueOf("2030-01-02 12:30:00"));
            st.setString(2, "Round Trip");
            st.executeUpdate();
        }
        assertEquals(12, cat.getChangeDate().get(Calendar.HOUR_OF_DAY));

        // After delete, fetching throws DataException, the change date is null and the name is no
        // longer listed.
        assertTrue(cat.delete());
        assertThrows(DataException.class, () -> cat.fetchCatalog());
        assertNull(cat.getChangeDate());
        assertFalse(Catalog.getCatalogs("IND", Catalog.RM_CATALOG, cxt).contains("Round Trip"));
    }

    @Test
    void pricesItemsAndCategoriesChangeOnTheServer() throws Exception
    {
        Context cxt = TestContext.get();
        ResellerLocationCatalog cat = (ResellerLocationCatalog)load("Changes", "HPA", Catalog.RL_CATALOG);

        CatalogItem brush = new CatalogItem();
        brush.setName("Wire brush");
        brush.setMfgSKU("MLR-999");
        brush.setMfgPrice(4.0f);
        // An item added with addItem is found by a server lookup at once, and deleteItem removes
        // it just as directly.
        cat.addItem(brush);
        assertEquals("Wire brush", cat.findItemByMfgSKU("MLR-999").getItemBySKU("MLR-999").getName());
        cat.deleteItem(brush);
        assertNull(cat.findItemByMfgSKU("MLR-999").getItemBySKU("MLR-999"));

        Catalog scale = cat.makeNewCatalog();
        scale.inflateFromPath("WELDERS");
        // A bulk scale of 0.9 on WELDERS sets reseller prices from manufacturer prices: the MIG
        // welder's 1459.0 times 0.9 gives 1313.10.
        scale.setBulkPriceScale("WELDERS", 0.9f);
        scale.updatePrices();
        assertEquals(1313.10, cat.findItemByMfgSKU("MLR-907614").getItemBySKU("MLR-907614").getResellerPrice(), 0.001);

        // After copying WELDERS under ACCESSORIES, ACCESSORIES lists MILLER and WELDERS.
        cat.copyCategory("", "WELDERS", "ACCESSORIES");
        assertEquals("[MILLER, WELDERS]", cat.fetchCategoryNames("ACCESSORIES").toString());
        Vector skus = new Vector(java.util.List.of("MLR-251", "MLR-907614"));
        // Both SKUs are now in this catalog, so findStores names it for the first manufacturer,
        // and it gives an empty string for a manufacturer whose goods no catalog carries.
        assertEquals("Changes", Catalog.findStores(null, "HPA", Catalog.RL_CATALOG, "T", cxt, "Miller", skus));
        assertEquals("", Catalog.findStores(null, "HPA", Catalog.RL_CATALOG, "T", cxt, "Other", skus));
        // A path that does not exist gives an empty list, and deleting the WELDERS category leaves
        // only ACCESSORIES at the top.
        cat.copyCategory("", "ACCESSORIES", "WELDERS");
        assertEquals("[]", cat.fetchCategoryNames("WELDERS,NOPE").toString());
        Category welders = new Category();
        welders.setName("WELDERS");
        cat.deleteItem(welders);
        assertEquals("[ACCESSORIES]", cat.fetchCategoryNames("").toString());
    }

    @Test
    void inflateReadsTheCatalogXmlAndToXmlWritesItBack() throws Exception
    {
        Catalog cat = new ResellerLocationCatalog(TestContext.get());
        cat.inflate(new File("etc/sample.xml"));
        assertEquals("Reseller Master", cat.getName());
        CatalogItem mig = cat.getCategory("WELDERS").getItemBySKU("MLR-907614");
        assertEquals("MIG welder 210", mig.getName());
        // The 1459.0 manufacturer price read here is the base of the scaled price checked in the
        // previous test.
        assertEquals(1459.0f, mig.getMfgPrice());
        assertEquals("[Auto-Set for steel and aluminum, Runs on 120 or 240 V]",
                     ((Attribute)mig.getKeyFeatures().get(0)).getVal().toString());
        assertEquals(17, cat.getCategory("ACCESSORIES,MILLER").getNumItems());
        assertEquals("Welding accessories", cat.getCategory("ACCESSORIES").getAttributeByName("Description").getValue());

        Catalog back = new ResellerLocationCatalog(TestContext.get());
        back.inflate(cat.toXML());
        // Writing the catalog as XML and inflating that again must give the same toString.
        assertEquals(cat.toString(), back.toString());
        assertEquals("MIG welder 210", back.getItemBySKU("MLR-907614").getName());
        assertNull(cat.getCategory("ACCESSORIES,NOPE"));
        assertNull(cat.getCategory("NOPE"));
        assertEquals("Description", cat.getCategory("ACCESSORIES").getNextAttribute().getName());

        Catalog loose = new ResellerLocationCatalog(TestContext.get());
        loose.inflate("<catalog><product name='Loose'><attr name='ManufacturerSKU' value='L1' key='true'/></product>"
                      + "<param name='Colors'><value-domain><opt>Red</opt></value-domain></param></catalog>");
        // XML without a catalog name gives the name "No Catalog Name", and a product outside any
        // category goes into the default category.
        assertEquals("No Catalog Name", loose.getName());
        assertEquals("Loose", loose.getItemBySKU("L1").getName());
        assertTrue(loose.toXML().contains("<product name=\"Loose\">"));
        assertTrue(loose.toXML().contains("key=\"true\""));
        // Option values are written inside CDATA sections.
        assertTrue(loose.toXML().contains("<opt><![CDATA[Red]]></opt>"));
        // Malformed XML leaves what was already loaded in place: the default category still holds
        // the one loose product.
        loose.inflate("<not-xml");
        assertEquals(1, loose.getDefaultCategory().getNumItems());

        CatalogItem ci = new CatalogItem();
        ci.setMfgSKU("P1");
        // The very item object, not a copy, ends up at the end of the path; for inflateFromPath
        // with "Cat,A,B" it is found under category A,B.
        assertSame(ci, loose.createCatalogFromPath("Cat", ci).getItemBySKU("P1"));
        assertSame(ci, new ResellerLocationCatalog(TestContext.get()).inflateFromPath("Cat,A,B", ci)
                       .getCategory("A,B").getItemBySKU("P1"));
        ci.setManufacturer("Miller", false);
        ci.setCode("C1", true);
        ci.setCode("C1", false);
        // Setting the manufacturer or the code with false leaves it unlocked, and a false after a
        // true clears the lock that true set.
        assertFalse(ci.isManufacturerLocked() || ci.isCodeLocked());
    }

    @Test
    void namesAndValuesOfAnyScriptSurviveSerialization() throws Exception
    {
        Category named = new Category();
        // German, CJK and newline characters in names and parameter values must come back
        // unchanged through Java serialization.
        named.setName("Schwei\u00dfger\u00e4te \u6eb6\u63a5\nneu");
        named.addParam(new Parameter("Herkunft", "\u6771\u4eac\nWerk 2", "text"));
        CatalogItem item = new CatalogItem();
        item.setName("Brenner \u20ac 5\nneu");
        named.addItem(item);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(named);
        Category back = (Category)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(named.getName(), back.getName());
        assertEquals("\u6771\u4eac\nWerk 2", back.getParamValueByName("Herkunft"));
        assertEquals("Brenner \u20ac 5\nneu", ((CatalogItem)back.getItems().get(0)).getName());
    }

    @Test
    void searchOptionsBecomeTheRequestKeys()
    {
        CatalogSearchOptions cso = new CatalogSearchOptions();
        // A new options object carries no find-attribute count; it appears once addItem is called.
        assertFalse(cso.getHash().containsKey("CT_NUM_FIND_ATTRIBUTES"));
        cso.setTopCategory("ACCESSORIES,MILLER");
        cso.setCatalogDepth(2);
        cso.unsetListProducts();
        cso.setMaxItems(5);
        cso.setFirstItem("");
        // Skipping three pages of five items gives 15 items to skip.
        cso.numPagesToSkip(3);
        cso.setAfterDate(new GregorianCalendar(2030, 0, 31));
        cso.setChangesSince(new GregorianCalendar(2030, 0, 2, 15, 4, 5).getTime());
        cso.addItem("UPC", "1", "9");
        Hashtable h = cso.getHash();
        assertEquals("ACCESSORIES,MILLER", h.get("CT_TOP_CATEGORY"));
        assertEquals("2", h.get("CT_MAX_DEPTH"));
        assertEquals("0", h.get("CT_LIST_PRODUCTS"));
        assertEquals("5", h.get("CT_MAX_ITEMS"));
        assertEquals("", h.get("CT_FIRST_ITEM"));
        assertEquals("15", h.get("CT_NUM_ITEMS_TO_SKIP"));
        // The after date is written month/day/year, with the month not zero-padded, and the
        // changes-since time as zero-padded year/month/day with a 24-hour clock.
        assertEquals("1/31/2030", h.get("CT_AFTER_DATE"));
        assertEquals("2030/01/02 15:04:05", h.get("CT_CHANGE_SINCE"));
        // Each addItem fills the attribute, minimum and maximum keys at the next index from 0, and
        // the count key holds how many were added.
        assertEquals("UPC", h.get("CT_FIND_ATTRIBUTE_0"));
        assertEquals("1", h.get("CT_FIND_ATT_MIN_VALUE_0"));
        assertEquals("9", h.get("CT_FIND_ATT_MAX_VALUE_0"));
        assertEquals("1", h.get("CT_NUM_FIND_ATTRIBUTES"));
        assertEquals(new GregorianCalendar(2030, 0, 2, 15, 4, 5).getTime(), cso.getChangesSinceDate());
    }
}
