/*
 * Drives the catalog viewer frame on the Swing event thread from start to finish. It picks a
 * vertical and a level and lists catalogs, both before and after one is loaded. It then builds the
 * tree, expands a category so its items load, and selects an item to open its details window. It
 * also checks that an empty category opens nothing, then opens and closes the about box.
 * Components are found by walking the content pane, so the test relies on the order in which combo
 * boxes and trees appear there.
 */
package com.dravavik.brick.catalog;

import com.dravavik.brick.TestContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Needs a display (.ci/run starts Xvfb). */
public class CatalogViewerTest
{
    /**
     * Walks the hierarchy depth first and adds matches parent before children, siblings in order.
     * A matching container is still searched inside. Returns the list it was given.
     */
    static List find(Container c, Class type, List found)
    {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(child);
            }
            if (child instanceof Container) {
                find((Container)child, type, found);
            }
        }
        return found;
    }

    /**
     * Returns the first visible window of the type among all windows, or null. A disposed window
     * is not visible, so it no longer counts.
     */
    static Window shown(Class type)
    {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isVisible()) {
                return w;
            }
        }
        return null;
    }

    @Test
    void viewerListsCatalogsBuildsTheTreeLoadsItemsAndOpensTheItemAndAbout() throws Exception
    {
        TestContext.get();
        // A one-element array lets the lambda on the event thread hand the frame back, since a
        // lambda may only capture effectively final locals.
        Frame1[] f = new Frame1[1];
        SwingUtilities.invokeAndWait(() -> f[0] = new Frame1());
        Frame1 frame = f[0];
        List combos = find(frame.getContentPane(), JComboBox.class, new ArrayList());
        // In tree order the first two combo boxes are the vertical and the level; the third is the
        // catalog list.
        JComboBox vertical = (JComboBox)combos.get(0), level = (JComboBox)combos.get(1);
        vertical.setSelectedItem("HPA");
        level.setSelectedItem("1");
        SwingUtilities.invokeAndWait(() -> frame.myShowCatalogsBTN_actionPerformed(null));
        JComboBox catalogs = (JComboBox)find(frame.getContentPane(), JComboBox.class, new ArrayList()).get(2);
        // With nothing loaded, the list holds a placeholder entry rather than being empty.
        assertEquals("*** No Catalogs found ***", catalogs.getSelectedItem());

        CatalogTest.load("Viewer", "HPA", Catalog.IND_CATALOG);
        SwingUtilities.invokeAndWait(() -> frame.myShowCatalogsBTN_actionPerformed(null));
        catalogs = (JComboBox)find(frame.getContentPane(), JComboBox.class, new ArrayList()).get(2);
        assertEquals("Viewer", catalogs.getSelectedItem());

        // Go builds the tree from the selected catalog. The root carries the catalog name, and the
        // second top-level category here is WELDERS.
        SwingUtilities.invokeAndWait(() -> frame.myGoBTN_actionPerformed(null));
        JTree tree = (JTree)find(frame.getContentPane(), JTree.class, new ArrayList()).get(0);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
        assertEquals("Viewer", root.toString());
        assertEquals(2, root.getChildCount());
        assertEquals("WELDERS", root.getChildAt(1).toString());
        DefaultMutableTreeNode miller = (DefaultMutableTreeNode)root.getChildAt(0).getChildAt(0);
        // A category's items are not loaded yet: its only child is a "-----" placeholder until the
        // node is expanded.
        assertEquals("-----", miller.getChildAt(0).toString());

        TreePath path = new TreePath(miller.getPath());
        SwingUtilities.invokeAndWait(() -> tree.expandPath(path));
        // Expanding replaces the placeholder with the ten items.
        assertEquals(10, miller.getChildCount());
        assertEquals("Auto-darkening helmet", miller.getChildAt(0).toString());
        // The tenth child sits 10 rows below the category. This shows the view was told about the
        // new nodes, not just the model.
        assertEquals(tree.getRowForPath(path) + 10,
                     tree.getRowForPath(path.pathByAddingChild(miller.getChildAt(9))), "the tree shows them");

        // Collapsing and expanding again must not add a second set of items.
        SwingUtilities.invokeAndWait(() -> { tree.collapsePath(path); tree.expandPath(path); });
        assertEquals(10, miller.getChildCount(), "loaded once");

        // Selecting the third item opens an ItemDetails window whose fields come from that item.
        SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(path.pathByAddingChild(miller.getChildAt(2))));
        ItemDetails item = (ItemDetails)shown(ItemDetails.class);
        assertEquals("TIG gloves", item.myNameTF.getText());
        assertEquals("MLR-263", item.myMfgSKUTF.getText());
        assertEquals("19.99", item.myResellerPriceTF.getText());
        // Disposed so the later shown() check cannot find this window.
        item.dispose();

        Catalog bare = Catalog.makeCatalog("Bare", "HPA", Catalog.IND_CATALOG, TestContext.get());
        // Builds and stores a catalog whose only category has no items.
        bare.inflate("<catalog name='Bare'><category name='EMPTY'/></catalog>");
        bare.insert(bare.toXML(), null);
        SwingUtilities.invokeAndWait(() -> frame.myShowCatalogsBTN_actionPerformed(null));
        ((JComboBox)find(frame.getContentPane(), JComboBox.class, new ArrayList()).get(2)).setSelectedItem("Bare");
        SwingUtilities.invokeAndWait(() -> frame.myGoBTN_actionPerformed(null));
        JTree bareTree = (JTree)find(frame.getContentPane(), JTree.class, new ArrayList()).get(0);
        // Row 0 is the root, so row 1 is the EMPTY category.
        TreePath empty = bareTree.getPathForRow(1);
        SwingUtilities.invokeAndWait(() -> { bareTree.expandPath(empty); bareTree.setSelectionPath(empty); });
        assertNull(shown(ItemDetails.class), "an empty category opens nothing");

        boolean[] about = new boolean[1];
        // Fires on the event thread every 200 ms and disposes the about box once it is visible.
        // about[0] records that it was seen.
        Timer close = new Timer(200, e -> {
            Window w = shown(Frame1_AboutBox.class);
            if (w != null) {
                about[0] = true;
                w.dispose();
            }
        });
        close.start();
        SwingUtilities.invokeAndWait(() -> frame.helpAbout_actionPerformed(null));
        // Stopped after the call returns so the timer does not keep firing once the test ends.
        close.stop();
        assertTrue(about[0]);
        frame.dispose();
    }
}
