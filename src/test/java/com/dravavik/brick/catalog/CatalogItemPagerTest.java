/*
 * Tests CatalogItemPager on the sample catalog's ACCESSORIES,MILLER category of 17 items, both
 * through the PageTest console program and by calling the pager directly. Before any test runs,
 * the sample file is put where MakeMiller reads it and MakeMiller is run; the tests rely on the
 * catalogs this creates. With five items to a page, the items fall on pages of 5, 5, 5 and 2.
 */
package com.dravavik.brick.catalog;

import com.dravavik.brick.TestContext;
import com.dravavik.util.auxil.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class CatalogItemPagerTest
{
    /** Loads the sample catalog the way a user does: MakeMiller reads /home/jdoe/sample.xml. */
    @BeforeAll
    static void makeMillerLoadsResellerMaster() throws Exception
    {
        Context cxt = TestContext.get();
        File sample = new File("/home/jdoe/sample.xml");
        // The file is copied only when absent, so a copy already there is left as it is.
        if (!sample.exists()) {
            sample.getParentFile().mkdirs();
            Files.copy(new File("etc/sample.xml").toPath(), sample.toPath());
        }
        String out = TestContext.console(MakeMiller.class);
        Vector names = Catalog.getCatalogs("IND", Catalog.RL_CATALOG, cxt);
        assertTrue(names.contains("HUSKERS_RULE") && names.contains("Reseller Master"), out);
    }

    /**
     * Joins the names of the pager's current items with commas and no spaces, the form the
     * assertions compare against.
     */
    static String names(CatalogItemPager cip)
    {
        String s = "";
        Vector items = cip.getItems();
        for (int i = 0; i < items.size(); i++) {
            s += (i > 0 ? "," : "") + ((CatalogItem)items.get(i)).getName();
        }
        return s;
    }

    @Test
    void pageTestPagesForwardBackAndToPageThree() throws Exception
    {
        String out = TestContext.console(PageTest.class);
        assertTrue(out.contains("<category name=\"ACCESSORIES\">"), out);
        assertTrue(out.contains("Not Null catalogItemPager - that's good."), out);
        // Each section is cut from its heading onward, so index checks within back and jump only
        // see text printed after that heading.
        String back = out.substring(out.indexOf("Going backwards"));
        String jump = out.substring(out.indexOf("Jump to page 3"));
        assertTrue(out.indexOf("Number Displayed: 2\nMachine cover\nSpool gun") < out.indexOf("Going backwards"), out);
        assertTrue(back.indexOf("Nozzle") >= 0 && back.indexOf("Nozzle") < back.indexOf("Leather sleeves"), out);
        assertTrue(back.indexOf("Leather sleeves") < back.indexOf("Auto-darkening helmet"), out);
        // Page three of the console run shows the last two of the 17 items, with no next product
        // ID since nothing follows.
        assertTrue(jump.contains("Next Product ID: null\nNumber of Items: 2\nTotal items:  17\nNumber Displayed: 2\nMachine cover\nSpool gun"), out);
        assertFalse(out.contains("Null pointer"), out);
    }

    @Test
    void pagerKeepsItsPlaceGoingForwardBackAndJumping() throws Exception
    {
        Catalog cat = new ResellerLocationCatalog("Reseller Master", "IND", TestContext.get());
        CatalogItemPager cip = new CatalogItemPager(cat, "ACCESSORIES,MILLER", 5);
        assertEquals(17, cip.getTotalItemsInCategory());
        assertEquals(5, cip.getNumDisplayed());
        // A new pager stands on the first page, so there is no previous page.
        assertFalse(cip.prevPage());

        assertTrue(cip.nextPage());
        assertTrue(cip.nextPage());
        assertEquals("Nozzle,TIG torch,Foot control,Ground clamp,Welding cart", names(cip));
        assertTrue(cip.prevPage());
        assertEquals("Leather sleeves", names(cip).split(",")[0]);
        assertTrue(cip.nextPage());
        assertTrue(cip.nextPage());
        // Fifteen items fill three full pages, so the fourth holds the remaining two, and nextPage
        // then reports false.
        assertEquals("Machine cover,Spool gun", names(cip));
        assertEquals(2, cip.getNumDisplayed());
        assertFalse(cip.nextPage());
        assertTrue(cip.prevPage());
        assertEquals("Nozzle", names(cip).split(",")[0]);
        assertTrue(cip.prevPage());
        assertEquals("Leather sleeves", names(cip).split(",")[0]);
        assertTrue(cip.prevPage());
        assertEquals("Auto-darkening helmet", names(cip).split(",")[0]);
        assertFalse(cip.prevPage());

        // jumpToPage(2, 5) gives a start number of 10, the third page of five counted from zero,
        // which is the page that begins with Nozzle.
        cip.jumpToPage(2, 5);
        assertEquals(10, cip.getStartNum());
        assertEquals("Nozzle,TIG torch,Foot control,Ground clamp,Welding cart", names(cip));
        assertEquals(5, cip.getNumDisplayed());
        assertTrue(cip.prevPage());
        assertEquals("Auto-darkening helmet", names(cip).split(",")[0]);

        // With an empty path and a page size of zero, the pager lists the two top-level categories
        // and no items.
        CatalogItemPager top = new CatalogItemPager(cat, "", 0);
        assertEquals(2, top.getNumCategories());
        assertEquals(0, top.getItems().size());
    }
}
