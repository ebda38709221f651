package com.dravavik.brick.cart;

import com.dravavik.brick.catalog.Attribute;
import com.dravavik.brick.catalog.CatalogItem;
import com.dravavik.util.auxil.ID;
import com.dravavik.util.auxil.IDCreateException;
import com.dravavik.util.commerce.Money;
import com.dravavik.util.commerce.MoneyException;
import com.dravavik.util.commerce.Specie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * Cart line item holding a catalog item, quantity and pricing adjustments. It serializes itself
 * field by field through writeExternal and readExternal.
 */
public class CartItem implements Externalizable {

   private String myPromotionCode = null;
    private float myUnitDiscount = 0;
    private float myUnitRebate = 0;
    //if anything is added or removed to an item, hasChanged is set to true
    //used by Cart to determine whether to set hasChanged in itself to true
    //as well
    private boolean myHasChanged = true;

    // The number of this item
    private int myQuantity = 0;
    private CatalogItem myCatalogItem = null;
    private ID myEStoreId = null;

    // The unique identifier for this item
    private ID myId = null;

    // The bitmask associated with applicable sales tax
    private int myTaxMask = 0;

    // The bitmask associated with applicable shipping charges
    private int myShippingMask = 0;


    // Catalog Item fraud constants
    public final static String FRAUD_PRODUCT_CATEGORY = "PRODUCT_CATEGORY";
    public final static String FRAUD_PRODUCT_TYPE = "PRODUCT_TYPE";
    public final static String PRODUCT_UPC = "upc";
    public final static String PRODUCT_VOLUME = "Volume";
    public final static String PRODUCT_WEIGHT = "Weight";
    public final static String PRODUCT_YEAR = "Year";
    public final static String PRODUCT_MFG_PART_NUM = "MFG_PART_NUM";
    public final static String PRODUCT_COMMENTS = "COMMENTS";

    /**
     * Externalizable needs this public no-argument constructor. It leaves the catalog item and
     * both ids null until readExternal fills them.
     */
    public CartItem() {
    }

    /**
     * Each constructor gives the item a fresh ITEM id. A failure is rethrown as IDCreateException
     * with the cause's text in the message.
     */
    CartItem(CatalogItem catalogItem, int quantity) throws IDCreateException {
        try{

            myId = new ID(ID.Type.ITEM);
        } catch (IDCreateException e){
            throw new IDCreateException("Unable to create item id: " + e.toString());
        }
        myCatalogItem = catalogItem;
        myQuantity = quantity;
    }

    /**
     * Creates a new CatalogItem with only the manufacturer SKU set, so its other fields keep
     * CatalogItem's defaults.
     */
    CartItem(String itemSKU, int quantity)  throws IDCreateException {
        try{

            myId = new ID(ID.Type.ITEM);
        } catch (IDCreateException e){
            throw new IDCreateException("Unable to create item id: " + e.toString());
        }
        myQuantity = quantity;
        myCatalogItem = new CatalogItem();
        myCatalogItem.setMfgSKU(itemSKU);
    }
    /**
     * Same as above, but both the manufacturer and reseller SKUs are set.
     */
    CartItem(String mfgItemSKU, String resItemSKU, int quantity)  throws IDCreateException {
        try{

            myId = new ID(ID.Type.ITEM);
        } catch (IDCreateException e){
            throw new IDCreateException("Unable to create item id: " + e.toString());
        }
        myQuantity = quantity;
        myCatalogItem = new CatalogItem();
        myCatalogItem.setMfgSKU(mfgItemSKU);
        myCatalogItem.setResellerSKU(resItemSKU);
    }
    public void setPromotionCode (String promotionCode){
        myHasChanged = true;
        myPromotionCode = promotionCode;
    }

    public String getPromotionCode(){
        return myPromotionCode;
    }
    public void setEStoreId ( ID inId){
        myEStoreId = inId;
        myHasChanged = true;
    }
    public void setEStoreId( String inId){
        myEStoreId = new ID(inId);
        myHasChanged = true;
    }

    public void setCatalogItem(CatalogItem catalogItem) {
        myCatalogItem = catalogItem;
        myHasChanged = true;
    }
    /**
     * Returns a serialized deep copy, so edits to the result never reach this item. Returns null
     * if the copy fails.
     */
    public CatalogItem getCatalogItem() {
        return createCatalogItemCopy(myCatalogItem);
    }
    /**
     * Returns the live catalog item, not a copy.
     */
    private CatalogItem getCatalogItemPrivate() {
        return myCatalogItem;
    }

    /**
     * Cart reads this to decide whether its own changed flag must be set.
     */
    boolean getHasChanged(){
        return myHasChanged;
    }

    public int getQuantity() {
        return myQuantity;
    }

    public void setQuantity(int quantity) {
        myHasChanged = true;
        myQuantity = quantity;
    }

    /**
     * These three getters assume a catalog item is set. Unlike the price getters, they do not
     * check for null.
     */
    public String getName() {
        return myCatalogItem.getName();
    }

    public String getMfgSKU() {
        return myCatalogItem.getMfgSKU();
    }

    public String getResellerSKU() {
        return myCatalogItem.getResellerSKU();
    }

    /**
     * The catalog reseller price, or 0.0 when there is no catalog item.
     */
    public double getUnitPrice() {
        if (myCatalogItem != null) {
            return myCatalogItem.getResellerPrice();
        }
        return 0.0;
    }

    public Money getItemPrice() throws MoneyException {
        if (myCatalogItem != null) {
            return new Specie(myCatalogItem.getResellerPrice(),Locale.US);
        }
        return new Specie(0.0,Locale.US);
    }
    /**
     * This total ignores the discount. For example, a 19.99 unit price at quantity 3 gives 59.97
     * in US currency.
     */
    public Money getItemTotalPrice() throws MoneyException {
        return new Specie(getUnitPrice() * myQuantity, Locale.US);
    }

    public int getTaxMask() {
        return myTaxMask;
    }

    /**
     * Unlike setQuantity and the setters above, this and the shipping mask, discount and rebate
     * setters do not mark the item changed.
     */
    public void setTaxMask(int taxMask) {
        myTaxMask = taxMask;
    }

    public ID getId() {
        return myId;
    }

    /**
     * Weight is stored as text, with or without a unit after a space. Only the part before the
     * first space is parsed, so "2.5 lb" and "2.5" give 2.5.
     */
    public double getWeight() {
        if (myCatalogItem != null) {
            Attribute attribute =
                    myCatalogItem.getAttributeByName(PRODUCT_WEIGHT);
            if (attribute != null) {
                String attr = attribute.getValue();
                // A value with a non-numeric first part throws a runtime exception instead of
                // returning 0.0.
                if (attr != null) {
                        // Extract double value stored in attribute
                        return new Double(attr.indexOf(" ") < 0 ? attr : attr.substring(0, attr.indexOf(" ")));
                }
            }
        }
        return 0.0;
    }

    /**
     * Gets the height attribute of the CartItem object
     *
     * @return   The height value
     */
    public double getHeight() {
        // TODO:  We need to modify catalog to include attributes to
        // store these values, if catalog items are the source of this
        // data.  Default stubs for now.
        return 0.0;
    }

    /**
     * Gets the width attribute of the CartItem object
     *
     * @return   The width value
     */
    public double getWidth() {
        // TODO:  We need to modify catalog to include attributes to
        // store these values, if catalog items are the source of this
        // data.  Default stubs for now.
        return 0.0;
    }

    /**
     * Gets the length attribute of the CartItem object
     *
     * @return   The length value
     */
    public double getLength() {
        // TODO:  We need to modify catalog to include attributes to
        // store these values, if catalog items are the source of this
        // data.  Default stubs for now.
        return 0.0;
    }

    /**
     * Gets the girth attribute of the CartItem object
     *
     * @return   The girth value
     */
    public double getGirth() {
        // TODO:  We need to modify catalog to include attributes to
        // store these values, if catalog items are the source of this
        // data.  Default stubs for now.
        return 0.0;
    }

    /**
     * Gets the volume attribute of the CartItem object
     *
     * @return            The volume value
     */
    public double getVolume() {
        // TODO: We need to modify catalog to include attributes to
        // store these values, if catalog items are the source of this
        // data.  Default stubs for now.
        return 0.0;
    }


    /**
     * Gets the Dimension Type attribute of the CartItem object
     *
     * @return   The dimension type value
     */
    public String getDimensionType() {
        // TODO:  We need to modify catalog to include attributes to
        // store these values, if catalog items are the source of this
        // data.  Default stubs for now.
        return "IN";
    }

    /**
     * Gets the weight type attribute of the CartItem object
     *
     * @return   The weight type value
     */
    public String getWeightType() {
        // TODO:  We need to modify catalog to include attributes to
        // store these values, if catalog items are the source of this
        // data.  Default stubs for now.
        return "LB";
    }

    /**
     * Gets the year attribute of the CartItem object
     *
     * @return   The year value
     */
    public int getYear() {
        if (myCatalogItem != null) {
            Attribute attribute =
                    myCatalogItem.getAttributeByName(PRODUCT_YEAR);
            if (attribute != null) {
                String tempAttribute = attribute.getValue();
                if (tempAttribute != null) {
                    // The whole value must be an integer string; otherwise NumberFormatException
                    // is thrown.
                    return new Integer(tempAttribute);
                }
            }
        }
        return 0;
    }

    public String getUPC() {
        if (myCatalogItem != null) {
            Attribute attribute =
                    myCatalogItem.getAttributeByName(PRODUCT_UPC);
            if (attribute != null) {
                return attribute.getValue();
            }
        }
        return null;
    }

    public String getMfgPartNum() {
        if (myCatalogItem != null) {
            Attribute attribute =
                    myCatalogItem.getAttributeByName(PRODUCT_MFG_PART_NUM);
            if (attribute != null) {
                return attribute.getValue();
            }
        }
        return null;
    }
    /**
     * Falls back to "PHYSICAL" only when the catalog item or the attribute is absent. A present
     * attribute with a null value returns null.
     */
    public String getProductType() {
        if (myCatalogItem != null) {
            Attribute attribute =
                    myCatalogItem.getAttributeByName(FRAUD_PRODUCT_TYPE);
            if (attribute != null) {
                return attribute.getValue();
            }
        }
        return "PHYSICAL";
    }
    /**
     * Same rule as above, falling back to "STANDARD".
     */
    public String getProductCategory() {
        if (myCatalogItem != null) {
            Attribute attribute =
                    myCatalogItem.getAttributeByName(FRAUD_PRODUCT_CATEGORY);
            if (attribute != null) {
                return attribute.getValue();
            }
        }
        return "STANDARD";
    }
    public String getCatalogComments() {
        if (myCatalogItem != null) {
            Attribute attribute =
                    myCatalogItem.getAttributeByName(PRODUCT_COMMENTS);
            if (attribute != null) {
                return attribute.getValue();
            }
        }
        return null;
    }

    /**
     * Gets the shippingMask attribute of the CartItem object
     *
     * @return   The shippingMask value
     */
    public int getShippingMask() {
        return myShippingMask;
    }

    /**
     * Sets the shippingMask attribute of the CartItem object
     *
     * @param shippingMask  The new shippingMask value
     */
    public void setShippingMask(int shippingMask) {
        myShippingMask = shippingMask;
    }

    /**
     * Gets the unitDiscount attribute of the CartItem object
     *
     * @return   The unitDiscount value
     */
    public float getUnitDiscount() {
        return myUnitDiscount;
    }

    /**
     * Sets the unitDiscount attribute of the CartItem object
     *
     * @param discount  The new unitDiscount value
     */
    public void setUnitDiscount(float discount) {
        myUnitDiscount = discount;
    }

    /**
     * Gets the unitRebate attribute of the CartItem object
     *
     * @return   The unitRebate value
     */
    public float getUnitRebate() {
        return myUnitRebate;
    }

    /**
     * Sets the unitRebate attribute of the CartItem object
     *
     * @param rebate  The new unitRebate value
     */
    public void setUnitRebate(float rebate) {
        myUnitRebate = rebate;
    }

    /**
     * Deep-copies through Java serialization, so CatalogItem and everything it references must be
     * serializable. Any failure is printed and null is returned.
     */
    private CatalogItem createCatalogItemCopy(CatalogItem catalogItem) {
        try{

            CatalogItem tempCatalogItem = null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream out =
                    new ObjectOutputStream(baos);
            out.writeObject(catalogItem);
            out.flush();
            out.close();


            ByteArrayInputStream bais =
                    new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream in = new ObjectInputStream(bais);
            tempCatalogItem = ( CatalogItem) in.readObject();
            in.close();
            return tempCatalogItem;
        } catch (Exception e){
            System.out.println("Error occurred during copy create: " + e.toString());
        }
        return null;
    }
    public String toString() {
        String outputString = new String();

        if (myCatalogItem != null) {
            outputString = outputString + " Mfg SKU = " + getMfgSKU() +
                    "\t" + getResellerSKU() +
                    "\t" + (getUnitPrice() - getUnitDiscount()) +
                    "\t" + getUnitPrice() +
                    "\n";

            // This is the discounted line amount: unit price 10.0, discount 1.5 and quantity 2
            // print 17.0.
            outputString = outputString + " " +  (getUnitPrice() - getUnitDiscount())
            * getQuantity();
        } else {
            outputString = outputString + " has a null catalog item";
        }
        return outputString = outputString + "\n";
    }
    public String getCatalogId(){
        return "xyz";
    }

    /**
     * The field order here must match readExternal exactly. Changing one needs the same change in
     * the other, and carts stored in the old layout can no longer be read.
     */
    public void writeExternal ( ObjectOutput out) throws IOException{

        // A null code is written as an empty string, so it reads back as "" rather than null. The
        // '\n' written next is where readLine stops.
        if(myPromotionCode != null)
            out.writeBytes(myPromotionCode);
        else
            out.writeBytes("");

        //Write value separator
        out.write((byte)'\n');

        //Write discount and rebate values
        out.writeFloat(myUnitDiscount);
        out.writeFloat(myUnitRebate);

        //Write hasChanged
        out.writeBoolean(myHasChanged);

        //Write qty
        out.writeInt(myQuantity);

        //Write TaxMask
        out.writeInt(myTaxMask);

        //Write ShippingMask
        out.writeInt(myShippingMask);

        // The catalog item writes its fields with no class header, so readExternal must build a
        // CatalogItem and call its readExternal. The ids go through writeObject instead.
        if(myCatalogItem != null){
            out.writeBoolean(true);
            myCatalogItem.writeExternal(out);
        }
        else
            out.writeBoolean(false);

        // Each optional field is preceded by a presence flag, which readExternal checks before
        // reading the field.
        if(myEStoreId != null){
            out.writeBoolean(true);
            out.writeObject(myEStoreId);
        }
        else
            out.writeBoolean(false);

        if(myId != null){
            out.writeBoolean(true);
            out.writeObject(myId);
        }
        else
            out.writeBoolean(false);
}




    /**
     * Reads the fields in exactly the order writeExternal wrote them.
     */
    public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException{

        //Read promotion code
        myPromotionCode = in.readLine();

        //Read discount and rebate values
        myUnitDiscount = in.readFloat();
        myUnitRebate = in.readFloat();

        //Read hasChanged
        myHasChanged = in.readBoolean();

        //Read qty
        myQuantity = in.readInt();

        //Read TaxMask
        myTaxMask = in.readInt();

        //Read ShippingMask
        myShippingMask = in.readInt();

        //Read CatalogItem
        boolean isPresent = in.readBoolean();
        // A false flag leaves the field unchanged, which on a freshly constructed item means null.
        if(isPresent){
            myCatalogItem = new CatalogItem();
            myCatalogItem.readExternal(in);
        }

        //Read EstoreId
        isPresent = in.readBoolean();
        if(isPresent){
            myEStoreId = (ID)in.readObject();
        }

        //Read ID
        isPresent = in.readBoolean();
        if(isPresent){
            myId = (ID)in.readObject();
        }

    }

}
