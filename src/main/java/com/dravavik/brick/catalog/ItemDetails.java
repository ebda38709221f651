/*
 * Builds a Swing window that shows one catalog item's fields. The constructor stores the catalog
 * and the item, then jbInit fills the text fields from the item's getters and from attributes
 * looked up on the item by name. It stacks nine labeled panels plus an Update button in a ten-row
 * grid, placed in the frame's center. A missing attribute leaves its field empty rather than
 * failing.
 */
package com.dravavik.brick.catalog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/** 
 * Title:        ItemDetails<p>
 * Description:  Dialog to display item details.<p>
 *
 */
public class ItemDetails extends JFrame{
    JPanel myTopPanel = new JPanel();
    JPanel myNamePanel = new JPanel();
    JPanel myMfgSKUPanel = new JPanel();
    JPanel myUPCPanel = new JPanel();
    JPanel myMfgDescPanel = new JPanel();
    JPanel myMfgPricePanel = new JPanel();
    JPanel myResellerSKUPanel = new JPanel();
    JPanel myResellerPricePanel = new JPanel();
    JPanel myResellerDescPanel = new JPanel();
	JPanel myShortDescPanel = new JPanel();
    
    JScrollPane mySP = new JScrollPane();
    JTextField myNameTF = new JTextField();
    JTextField myMfgSKUTF = new JTextField(8);
    JTextField myResellerSKUTF = new JTextField(8);
    JTextField myUPCTF = new JTextField();
    JTextArea myMfgDescTA = new JTextArea(10, 40);
    JTextArea myResellerDescTA = new JTextArea(10, 40);
    JTextField myMfgPriceTF = new JTextField(10);
    JTextField myResellerPriceTF = new JTextField(10);
	JTextArea myShortDescTA = new JTextArea(3, 40);
	Catalog myCatalog;
	CatalogItem myCatalogItem;

    public ItemDetails(Catalog catalog, CatalogItem ci) {
        myCatalog = catalog;
        myCatalogItem = ci;
        // Exceptions from jbInit are printed and swallowed. So if building fails partway, for
        // example on a null item, which throws at its first getter, the caller still gets a frame
        // holding only the parts built so far.
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception {
        // The pattern gives exactly two fraction digits and no grouping separator, so a price of
        // 1234.5 shows as "1234.50" and 7 shows as "7.00". The setMinimum/MaximumFractionDigits
        // calls above agree with the pattern.
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
        df.applyPattern("###0.00");
        
        // Ten rows in one column, one row for each of the nine panels and the Update button added
        // below. With a fixed row count, an eleventh component would make the grid compute
        // ceil(11/10) = 2 columns and re-flow every row.
        myTopPanel.setLayout(new GridLayout(10, 1));
        myNameTF.setText(myCatalogItem.getName());
        this.setSize(new Dimension(700, 600));
        this.setTitle("Catalog Item");
        // UPC.  If null make it an emptyString
        // else get value
        Attribute a = null;
        
        // Each attribute lookup is null-checked, and a missing attribute puts an empty string in
        // its field.
        a = myCatalogItem.getAttributeByName("UPC");
        if(a != null)
        {
            myUPCTF.setText(a.getValue());
        }
        else
            myUPCTF.setText("");
        myUPCTF.setColumns(20);
        //MFG DESC
        a = myCatalogItem.getAttributeByName("ManufacturerDesc");
        if(a != null)
        {
            // Word wrapping is switched on only when the attribute exists; an empty area keeps the
            // text area's default settings.
            myMfgDescTA.setAutoscrolls(true);
            myMfgDescTA.setText(a.getValue());
            myMfgDescTA.setWrapStyleWord(true);
            myMfgDescTA.setLineWrap(true);
        }
        else
        {
            myMfgDescTA.setText("");
        }
        //SHORT DESC
		a = myCatalogItem.getAttributeByName("ShortDescription");
        if(a != null)
        {
            myShortDescTA.setAutoscrolls(true);
            myShortDescTA.setText(a.getValue());
            myShortDescTA.setWrapStyleWord(true);
            myShortDescTA.setLineWrap(true);
        }
        else
        {
            myShortDescTA.setText("");
        }
        //RESELLER DESC
        a = myCatalogItem.getAttributeByName("Reseller Description");
        if(a != null)
        {
            myResellerDescTA.setAutoscrolls(true);
            myResellerDescTA.setText(a.getValue());
            myResellerDescTA.setWrapStyleWord(true);
            myResellerDescTA.setLineWrap(true);
        }
        else
        {
            myResellerDescTA.setText("");
        }
        
        myMfgSKUTF.setText(myCatalogItem.getMfgSKU());
        myResellerSKUTF.setText(myCatalogItem.getResellerSKU());
        myMfgPricePanel.setAlignmentX((float)50.0);
        // Prices go through the two-digit format above, so the fields show rounded text rather
        // than the raw stored double.
        myMfgPriceTF.setText(df.format(myCatalogItem.getMfgPrice()));
        myResellerPriceTF.setText(df.format(myCatalogItem.getResellerPrice()));

        // Panels show top to bottom in the order they are added to the grid. Each panel's default
        // flow layout puts its label to the left of its field.
        getContentPane().add(myTopPanel, BorderLayout.CENTER);
        myTopPanel.add(myNamePanel, null);
        myTopPanel.add(myMfgSKUPanel, null);
        myTopPanel.add(myMfgPricePanel, null);
        myTopPanel.add(myResellerSKUPanel, null);
        myTopPanel.add(myResellerPricePanel, null);
        myTopPanel.add(myUPCPanel, null);
        myTopPanel.add(myMfgDescPanel, null);
        myTopPanel.add(myResellerDescPanel, null);
		myTopPanel.add(myShortDescPanel, null);
        myTopPanel.add(new JButton("Update"));
        
        myNamePanel.add(new JLabel("Item Name:"), null);
        myNamePanel.add(myNameTF, null);
        myMfgSKUPanel.add(new JLabel("Manufacturer SKU:"), null);
        myMfgSKUPanel.add(myMfgSKUTF, null);
        myUPCPanel.add(new JLabel("UPC:"), null);
        myUPCPanel.add(myUPCTF, null);
        myMfgDescPanel.add(new JLabel("Manufacturer\nDescription:"), null);
        myMfgDescPanel.add(myMfgDescTA, null);
        myResellerDescPanel.add(new JLabel("Reseller Description:"), null);
        myResellerDescPanel.add(myResellerDescTA, null);
        myMfgPricePanel.add(new JLabel("Manufacturer Price:"), null);
        myMfgPricePanel.add(myMfgPriceTF, null);
        myResellerSKUPanel.add(new JLabel("Reseller SKU:"), null);
        myResellerSKUPanel.add(myResellerSKUTF, null);
        myResellerPricePanel.add(new JLabel("Reseller Price:"), null);
        myResellerPricePanel.add(myResellerPriceTF, null);
		myShortDescPanel.add(new JLabel("Short Description:"), null);
		myShortDescPanel.add(myShortDescTA, null);
    }
}
