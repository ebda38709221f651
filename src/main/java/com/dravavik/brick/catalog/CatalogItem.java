/*
 * Holds one catalog product as a name, an id, a tax type and ordered lists of named attributes,
 * parameters, links and nested items, and moves it between DOM XML and Java object streams. Most
 * typed getters and setters are thin views over the attribute list: each finds the first attribute
 * with a fixed key through getAttributeByName, creates and appends one on set when it is absent,
 * and parses or formats its string value. Lock state lives in attribute styles, either on the
 * value attribute itself or on a separate lock-key attribute that some locking setters add or
 * remove. inflate fills the lists from a product element and toXML writes them back, while
 * writeExternal and readExternal must keep one shared field order.
 */
package com.dravavik.brick.catalog;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/*
    DESCRIPTION: Internal representation of the catalog XML
*/
public class CatalogItem implements Externalizable {

    /**
     * Product name, read from and written to the name XML attribute; writeExternal turns a null
     * name into "" before writing it.
     */
    private String myName;
    /**
     * Product id from the id XML attribute; like myName, it is normalised from null to "" when the
     * item is streamed.
     */
    private String myProductId;
    /**
     * Set only through setTaxType or readExternal; inflate does not fill it and toXML does not
     * write it, so it may stay null.
     */
    private TaxType myTaxType;
    /**
     * Ordered list of Attribute objects in insertion or document order. Names may repeat, as the
     * key feature, Comes With and Parts collectors expect, and single lookups see only the first
     * match.
     */
    private Vector myAttributes = new Vector();
    /**
     * Streamed as the third field, between the product id and the parameter count; it starts at 0
     * on a new item.
     */
    private int attribute_iter = 0;
    /**
     * Parameter objects built from param child elements or added through addParam, kept in order.
     */
    private Vector myParams = new Vector();
    /**
     * CatalogLink objects built from link child elements, kept in document order.
     */
    private Vector myLinks = new Vector();
    /**
     * Nested CatalogItem objects added through addItem; only the object stream carries them, since
     * toXML and toString leave them out.
     */
    private Vector myItems = new Vector();

    /**
     * Attribute names used as lookup keys by the typed accessors; they must match the name values
     * in the catalog data exactly, including spaces and case, or the getters return null or 0.
     */
    public static String MANUFACTURER_DESCRIPTION = "ManufacturerDesc";

    public static String MANUFACTURER_PRICE = "Manufacturer Price";

    public static String MANUFACTURER_SKU = "ManufacturerSKU";

    public static String RESELLER_DESCRIPTION = "Reseller Description";

    public static String RESELLER_PRICE = "Reseller Price";

    public static String RESELLER_SKU = "Reseller SKU";

    public static String UPC = "UPC";

    public static String SHORT_DESCRIPTION = "ShortDescription";

    /**
     * getLength and setLength use this key, so an item's length is stored in, and read from, the
     * attribute named Depth.
     */
    public static String LENGTH = "Depth";

    public static String WIDTH = "Width";

    public static String HEIGHT = "Height";

    public static String WEIGHT = "Weight";

    /**
     * Unit suffixes. The dimension getters expect a value of number, one space, unit, such as
     * "12.5 in.", and split it at the first space.
     */
    public static String INCHES = "in.";

    public static String CM = "cm.";

    public static String LBS = "lbs.";

    public static String KGS = "kgs.";

    /* Keys of the attributes that mark a field as locked.  When locked, the attribute holds the lock value;
     * when unlocked the attribute is removed*/
    public static String MFG_SKU_LOCK = Attribute.MFG_SKU_LOCK;

    public static String MFG_PRICE_LOCK = Attribute.MFG_PRICE_LOCK;

    public static String MFG_DESC_LOCK = Attribute.MFG_DESC_LOCK;

    public static String RESELLER_SKU_LOCK = Attribute.RESELLER_SKU_LOCK;

    public static String RESELLER_PRICE_LOCK = Attribute.RESELLER_PRICE_LOCK;

    public static String RESELLER_DESC_LOCK = Attribute.RESELLER_DESC_LOCK;

    public static String UPC_LOCK = Attribute.UPC_LOCK;
    
    /**
     * Style written by the locking setters to mark a field locked; unlocking writes "" instead,
     * and every is...Locked check accepts any non-null, non-empty style.
     */
    public static String LOCK_VALUE = Attribute.LOCK;

    public static String MONTH = "Month";

    public static String DAY = "Day";

    public static String YEAR = "Year";

    /**
     * Externalizable deserialization calls this public no-argument constructor before
     * readExternal, so the list fields start empty and readExternal's appends never mix with
     * earlier contents.
     */
    public CatalogItem() {

    }

    public String getName() {
        return myName;
    }

    public String getId() {
        return myProductId;
    }

    /**
     * Returns a copy of the first Manufacturer attribute's value, or null when there is none. If
     * the attribute exists but holds a null value, the String constructor throws
     * NullPointerException; the other string getters follow the same pattern.
     */
    public String getManufacturer() {
        Attribute a = getAttributeByName("Manufacturer");
        if (a != null) {
            return new String(a.getValue());
        }
        return null;
    }

    /**
     * Any non-empty style on the Manufacturer attribute counts as locked; the "" that
     * setManufacturer(name, false) stores does not.
     */
    public boolean isManufacturerLocked() {
        Attribute a = getAttributeByName("Manufacturer");
        if (a != null) {
            return a.getStyle() != null && !a.getStyle().equals("");
        }
        return false;
    }

    public String getMfgDescription() {
        Attribute a = getAttributeByName(CatalogItem.MANUFACTURER_DESCRIPTION);
        if (a != null) {
            return new String(a.getValue());
        }
        return null;
    }

    /**
     * Unlike isManufacturerLocked, this reads the separate MFG_DESC_LOCK attribute, which
     * setMfgDescription(desc, true) creates and setMfgDescription(desc, false) removes; the
     * description attribute's own style is not consulted here.
     */
    public boolean isMfgDescriptionLocked() {
        Attribute a = getAttributeByName(CatalogItem.MFG_DESC_LOCK);
        if (a != null) {
            return a.getStyle() != null && !a.getStyle().equals("");
        }
        return false;
    }

    public String getCode() {
        Attribute a = getAttributeByName("Code");
        if (a != null) {
            return new String(a.getValue());
        }
        return null;
    }

    /**
     * Lock state is the style of the Code attribute itself, written only by setCode(code, lock);
     * the one-argument setCode leaves it as it was.
     */
    public boolean isCodeLocked() {
        Attribute a = getAttributeByName("Code");
        if (a != null) {
            return a.getStyle() != null && !a.getStyle().equals("");
        }
        return false;
    }

    /**
     * The key comes from Attribute.RECURRING, so it matches whatever name the Attribute class uses
     * for recurring periods.
     */
    public String getRecurringPeriod() {
        Attribute a = getAttributeByName(Attribute.RECURRING);
        if (a != null) {
            return new String(a.getValue());
        }
        return null;
    }

    public boolean isRecurringPeriodLocked() {
        Attribute a = getAttributeByName(Attribute.RECURRING);
        if (a != null) {
            return a.getStyle() != null && !a.getStyle().equals("");
        }
        return false;
    }

    /**
     * Key is "UN_SPSC" with an underscore; an attribute spelled any other way is not found and
     * null is returned.
     */
    public String getUNSPSC() {
        Attribute a = getAttributeByName("UN_SPSC");
        if (a != null) {
            return new String(a.getValue());
        }
        return null;
    }

    public boolean isUNSPSCLocked() {
        Attribute a = getAttributeByName("UN_SPSC");
        if (a != null) {
            return a.getStyle() != null && !a.getStyle().equals("");
        }
        return false;
    }

    /**
     * The value is read from the UPC attribute, while the lock is read from the separate UPC_LOCK
     * attribute in isUPCLocked.
     */
    public String getUPC() {
        Attribute a = getAttributeByName(CatalogItem.UPC);
        if (a != null) {
            return new String(a.getValue());
        }
        return null;
    }

    /**
     * Reads UPC_LOCK, which only setUPC(upc, lock) creates or removes; setting the UPC style by
     * other means does not change this result.
     */
    public boolean isUPCLocked() {
        Attribute a = getAttributeByName(CatalogItem.UPC_LOCK);
        if (a != null) {
            return a.getStyle() != null && !a.getStyle().equals("");
        }
        return false;
    }

    public String getShortDescription() {
        Attribute a = getAttributeByName(CatalogItem.SHORT_DESCRIPTION);
        if (a != null) {
            return new String(a.getValue());
        }
        return null;
    }

    public boolean isShortDescriptionLocked() {
        Attribute a = getAttributeByName(CatalogItem.SHORT_DESCRIPTION);
        if (a != null) {
            return a.getStyle() != null && !a.getStyle().equals("");
        }
        return false;
    }

    /**
     * Key is "Commodity Code", with a space and capitals, and must match the stored attribute name
     * exactly.
     */
    public String getStdIndustryCommodityCode() {
        Attribute a = getAttributeByName("Commodity Code");
        if (a != null) {
            return new String(a.getValue());
        }
        return null;
    }

    /**
     * Lock state is the Commodity Code attribute's own style, set by the two-argument setter.
     */
    public boolean isStdIndustryCommodityCodeLocked() {
        Attribute a = getAttributeByName("Commodity Code");
        if (a != null) {
            return a.getStyle() != null && !a.getStyle().equals("");
        }
        return false;
    }

    /**
     * Returns the text after the first space, that is the unit: "12.5 in." gives "in.". With no
     * space indexOf yields -1, so the whole value is returned; a null value throws
     * NullPointerException, which is not caught here.
     */
    public String getLengthStd() {
        Attribute a = getAttributeByName(CatalogItem.LENGTH);
        if (a != null) {
            String value = a.getValue();
            return value.substring(value.indexOf(" ") + 1);
        }
        return null;
    }

    /**
     * Same split as getLengthStd on the Weight attribute: "3.2 lbs." gives "lbs.", and "3.2" with
     * no space gives "3.2".
     */
    public String getWeightStd() {
        Attribute a = getAttributeByName(CatalogItem.WEIGHT);
        if (a != null) {
            String value = a.getValue();
            return value.substring(value.indexOf(" ") + 1);
        }
        return null;
    }

    /**
     * Parses the number before the first space: "12.5 in." gives 12.5f. With no space,
     * substring(0, -1) throws StringIndexOutOfBoundsException; a non-numeric prefix throws
     * NumberFormatException; a null value throws NullPointerException. All are caught and give 0,
     * as does a missing Depth attribute.
     */
    public float getLength() {
        Attribute a = getAttributeByName(CatalogItem.LENGTH);
        float length = 0f;
        if (a != null) {
            String value = a.getValue();
            try {
                length = Float.parseFloat(value.substring(0, (value.indexOf(" "))));
            } catch (NumberFormatException nfe) {
                length = 0f;
            } catch (Exception e) {
                length = 0f;
            }
        }
        return length;
    }

    /**
     * Same parsing as getLength on the Width attribute: "30 cm." gives 30f, and "30cm." with no
     * space gives 0.
     */
    public float getWidth() {
        Attribute a = getAttributeByName(CatalogItem.WIDTH);
        float width = 0f;
        if (a != null) {
            String value = a.getValue();
            try {
                width = Float.parseFloat(value.substring(0, (value.indexOf(" "))));
            } catch (NumberFormatException nfe) {
                width = 0f;
            } catch (Exception e) {
                width = 0f;
            }
        }
        return width;
    }

    /**
     * Same parsing on the Height attribute; a bare number such as "8" has no space and so yields
     * 0, not 8.
     */
    public float getHeight() {
        Attribute a = getAttributeByName(CatalogItem.HEIGHT);
        float height = 0f;
        if (a != null) {
            String value = a.getValue();
            try {
                height = Float.parseFloat(value.substring(0, (value.indexOf(" "))));
            } catch (NumberFormatException nfe) {
                height = 0f;
            } catch (Exception e) {
                height = 0f;
            }
        }
        return height;
    }

    /**
     * Same parsing on the Weight attribute: "3.2 lbs." gives 3.2f.
     */
    public float getWeight() {
        Attribute a = getAttributeByName(CatalogItem.WEIGHT);
        float weight = 0f;
        if (a != null) {
            String value = a.getValue();
            try {
                weight = Float.parseFloat(value.substring(0, (value.indexOf(" "))));
            } catch (NumberFormatException nfe) {
                weight = 0f;
            } catch (Exception e) {
                weight = 0f;
            }
        }
        return weight;
    }

    /**
     * Stores the string unchanged, so callers must include the space and unit for getLength to
     * parse it. Any existing style stays. A null value throws NullPointerException, but only after
     * a new Depth attribute may already have been appended.
     */
    public void setLength(String value) {
        String attributeName = CatalogItem.LENGTH;
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(value));
    }

    /**
     * Also writes LOCK_VALUE or "" as the Depth attribute's style; no separate lock attribute is
     * created for dimensions.
     */
    public void setLength(String value, boolean lock) {
        String attributeName = CatalogItem.LENGTH;
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(value));
        a.setStyle(lock ? CatalogItem.LOCK_VALUE : "");
    }

    /**
     * Stores the Width value as given; like setLength, it keeps any existing style.
     */
    public void setWidth(String value) {
        String attributeName = CatalogItem.WIDTH;
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(value));
    }

    public void setWidth(String value, boolean lock) {
        String attributeName = CatalogItem.WIDTH;
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(value));
        a.setStyle(lock ? CatalogItem.LOCK_VALUE : "");
    }

    public void setHeight(String value) {
        String attributeName = CatalogItem.HEIGHT;
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(value));
    }

    /**
     * Writes the Height value and its style; the style is the only lock record for this field.
     */
    public void setHeight(String value, boolean lock) {
        String attributeName = CatalogItem.HEIGHT;
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(value));
        a.setStyle(lock ? CatalogItem.LOCK_VALUE : "");
    }

    public void setWeight(String value) {
        String attributeName = CatalogItem.WEIGHT;
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(value));
    }

    /**
     * Writes the Weight value and its style; the value should keep the number-space-unit form for
     * getWeight and getWeightStd.
     */
    public void setWeight(String value, boolean lock) {
        String attributeName = CatalogItem.WEIGHT;
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(value));
        a.setStyle(lock ? CatalogItem.LOCK_VALUE : "");
    }

    public String getMfgSKU() {
        Attribute a = getAttributeByName(CatalogItem.MANUFACTURER_SKU);
        if (a != null) {
            return new String(a.getValue());
        }
        return null;
    }

    /**
     * Reads the separate MFG_SKU_LOCK attribute that setMfgSKU(sku, lock) maintains.
     */
    public boolean isMfgSKULocked() {
        Attribute a = getAttributeByName(CatalogItem.MFG_SKU_LOCK);
        if (a != null) {
            return a.getStyle() != null && !a.getStyle().equals("");
        }
        return false;
    }

    /**
     * Parses the whole value with Float.parseFloat and no catch, so a non-numeric value throws
     * NumberFormatException to the caller; a missing attribute gives 0. setQuantity(2.5f) stores
     * "2.5", which parses back to 2.5f.
     */
    public float getQuantity() {
        Attribute a = getAttributeByName("Quantity");
        if (a != null) {
            return Float.parseFloat(a.getValue());
        }
        return 0f;
    }

    /**
     * Lock state is the Quantity attribute's own style.
     */
    public boolean isQuantityLocked() {
        Attribute a = getAttributeByName("Quantity");
        if (a != null) {
            return a.getStyle() != null && !a.getStyle().equals("");
        }
        return false;
    }

    /**
     * Key is "Units"; the value is returned as stored, with no parsing.
     */
    public String getUnitOfMeasure() {
        Attribute a = getAttributeByName("Units");
        if (a != null) {
            return new String(a.getValue());
        }
        return null;
    }

    public boolean isUnitOfMeasureLocked() {
        Attribute a = getAttributeByName("Units");
        if (a != null) {
            return a.getStyle() != null && !a.getStyle().equals("");
        }
        return false;
    }

    /**
     * Parses without catching, like getQuantity; setMfgPrice(19.99f) stores "19.99", which parses
     * back to the same float.
     */
    public float getMfgPrice() {
        Attribute a = getAttributeByName(CatalogItem.MANUFACTURER_PRICE);
        if (a != null) {
            return Float.parseFloat(a.getValue());
        }
        return 0f;
    }

    /**
     * Reads MFG_PRICE_LOCK, maintained by setMfgPrice(price, lock).
     */
    public boolean isMfgPriceLocked() {
        Attribute a = getAttributeByName(CatalogItem.MFG_PRICE_LOCK);
        if (a != null) {
            return a.getStyle() != null && !a.getStyle().equals("");
        }
        return false;
    }

    /**
     * Key is "Product Specific ID", spaces included.
     */
    public String getProductSpecificId() {
        Attribute a = getAttributeByName("Product Specific ID");
        if (a != null) {
            return new String(a.getValue());
        }
        return null;
    }

    public boolean isProductSpecificIdLocked() {
        Attribute a = getAttributeByName("Product Specific ID");
        if (a != null) {
            return a.getStyle() != null && !a.getStyle().equals("");
        }
        return false;
    }

    public String getResellerDescription() {
        Attribute a = getAttributeByName(CatalogItem.RESELLER_DESCRIPTION);
        if (a != null) {
            return new String(a.getValue());
        }
        return null;
    }

    /**
     * Reads RESELLER_DESC_LOCK, maintained by setResellerDescription(desc, lock).
     */
    public boolean isResellerDescriptionLocked() {
        Attribute a = getAttributeByName(CatalogItem.RESELLER_DESC_LOCK);
        if (a != null) {
            return a.getStyle() != null && !a.getStyle().equals("");
        }
        return false;
    }

    /**
     * Parses as a double although setResellerPrice stores a float's text: setResellerPrice(0.1f)
     * stores "0.1", which reads back as the double 0.1. A non-numeric value throws
     * NumberFormatException.
     */
    public double getResellerPrice() {
        Attribute a = getAttributeByName(CatalogItem.RESELLER_PRICE);
        if (a != null) {
            return Double.parseDouble(a.getValue());
        }
        return 0.0;
    }

    /**
     * Reads RESELLER_PRICE_LOCK, maintained by setResellerPrice(price, lock).
     */
    public boolean isResellerPriceLocked() {
        Attribute a = getAttributeByName(CatalogItem.RESELLER_PRICE_LOCK);
        if (a != null) {
            return a.getStyle() != null && !a.getStyle().equals("");
        }
        return false;
    }

    public TaxType getTaxType() {

        return myTaxType;

    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller alter this item and
     * what toXML and writeExternal produce.
     */
    public Vector getAttributes() {

        return myAttributes;

    }

    /**
     * Live list of links; the caller shares it with this item.
     */
    public Vector getLinks() {

        return myLinks;

    }

    /**
     * Live list of parameters; the caller shares it with this item.
     */
    public Vector getParams() {

        return myParams;

    }

    public String getResellerSKU() {
        Attribute a = getAttributeByName(CatalogItem.RESELLER_SKU);
        if (a != null) {
            return new String(a.getValue());
        }
        return null;
    }

    /**
     * Reads RESELLER_SKU_LOCK, maintained by setResellerSKU(sku, lock).
     */
    public boolean isResellerSKULocked() {
        Attribute a = getAttributeByName(CatalogItem.RESELLER_SKU_LOCK);
        if (a != null) {
            return a.getStyle() != null && !a.getStyle().equals("");
        }
        return false;
    }

    public void setName(String name) {
        myName = name;
    }

    public void setId(String id) {
        myProductId = id;
    }

    /**
     * Find-or-create pattern shared by every attribute setter: look up the first attribute with
     * the key, append a new one with that name if there is none, then overwrite its value. The
     * one-argument form keeps whatever style the attribute already had.
     */
    public void setManufacturer(String name) {
        String attributeName = "Manufacturer";
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(name));
    }

    /**
     * The style written here is exactly what isManufacturerLocked reads; false stores "" rather
     * than removing the style.
     */
    public void setManufacturer(String name, boolean lock) {
        String attributeName = "Manufacturer";
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(name));
        a.setStyle(lock ? LOCK_VALUE : "");
    }

    public void setShortDescription(String desc) {
        String attributeName = CatalogItem.SHORT_DESCRIPTION;
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(desc));
    }

    public void setShortDescription(String desc, boolean lock) {
        String attributeName = CatalogItem.SHORT_DESCRIPTION;
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(desc));
        a.setStyle(lock ? LOCK_VALUE : "");
    }

    /**
     * Does not touch the UPC_LOCK attribute, so the lock state reported by isUPCLocked survives a
     * plain value change.
     */
    public void setUPC(String upc) {
        String attributeName = CatalogItem.UPC;
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(upc));
    }

    /**
     * Records the lock in two places: as the UPC attribute's style and as a separate UPC_LOCK
     * attribute, the latter being what isUPCLocked reads.
     */
    public void setUPC(String upc, boolean lock) {
        String attributeName = CatalogItem.UPC;
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(upc));
        a.setStyle(lock ? LOCK_VALUE : "");
        if (lock) {
            // An existing lock attribute is reused, so repeated locking never adds duplicates;
            // setStyle then relocks one whose style had been cleared.
            Attribute lockAttribute = getAttributeByName(CatalogItem.UPC_LOCK);
            if (lockAttribute == null) {
                lockAttribute = new Attribute(CatalogItem.UPC_LOCK, LOCK_VALUE, lock);
                addAttribute(lockAttribute);
            }
            lockAttribute.setStyle(LOCK_VALUE);
        } else {
            // Unlocking removes only the first UPC_LOCK attribute; when none exists the list stays
            // as it was.
            removeAttribute(CatalogItem.UPC_LOCK);
        }
    }

    public void setMfgDescription(String desc) {
        String attributeName = CatalogItem.MANUFACTURER_DESCRIPTION;
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(desc));
    }

    /**
     * Same lock bookkeeping as setUPC(upc, lock) with MFG_DESC_LOCK, except that the description's
     * own style is written after the lock attribute has been updated.
     */
    public void setMfgDescription(String desc, boolean lock) {
        String attributeName = CatalogItem.MANUFACTURER_DESCRIPTION;
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(desc));
        if (lock) {
            Attribute lockAttribute = getAttributeByName(CatalogItem.MFG_DESC_LOCK);
            if (lockAttribute == null) {
                lockAttribute = new Attribute(CatalogItem.MFG_DESC_LOCK, LOCK_VALUE, lock);
                addAttribute(lockAttribute);
            }
            lockAttribute.setStyle(LOCK_VALUE);
        } else {
            removeAttribute(CatalogItem.MFG_DESC_LOCK);
        }
        a.setStyle(lock ? LOCK_VALUE : "");
    }

    public void setCode(String code) {
        String attributeName = "Code";
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(code));
    }

    /**
     * The Code attribute's style is its only lock record; isCodeLocked reads it back.
     */
    public void setCode(String code, boolean lock) {
        String attributeName = "Code";
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(code));
        a.setStyle(lock ? LOCK_VALUE : "");
    }

    public void setRecurringPeriod(String period) {
        String attributeName = Attribute.RECURRING;
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(period));
    }

    /**
     * Writes the recurring period and its style under the Attribute.RECURRING key.
     */
    public void setRecurringPeriod(String period, boolean lock) {
        String attributeName = Attribute.RECURRING;
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(period));
        a.setStyle(lock ? LOCK_VALUE : "");
    }

    public void setUNSPSC(String name) {
        String attributeName = "UN_SPSC";
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(name));
    }

    public void setUNSPSC(String name, boolean lock) {
        String attributeName = "UN_SPSC";
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(name));
        a.setStyle(lock ? LOCK_VALUE : "");
    }

    public void setMfgSKU(String sku) {
        String attributeName = CatalogItem.MANUFACTURER_SKU;
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(sku));
    }

    /**
     * Keeps the SKU style and the MFG_SKU_LOCK attribute in step, so isMfgSKULocked follows the
     * lock argument.
     */
    public void setMfgSKU(String sku, boolean lock) {
        String attributeName = CatalogItem.MANUFACTURER_SKU;
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(sku));
        a.setStyle(lock ? LOCK_VALUE : "");
        if (lock) {
            Attribute lockAttribute = getAttributeByName(CatalogItem.MFG_SKU_LOCK);
            if (lockAttribute == null) {
                lockAttribute = new Attribute(CatalogItem.MFG_SKU_LOCK, LOCK_VALUE, lock);
                addAttribute(lockAttribute);
            }
            lockAttribute.setStyle(LOCK_VALUE);
        } else {
            removeAttribute(CatalogItem.MFG_SKU_LOCK);
        }
    }

    public void setUnitOfMeasure(String uom) {
        String attributeName = "Units";
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(uom));
    }

    /**
     * The Units attribute's style is the lock that isUnitOfMeasureLocked reads.
     */
    public void setUnitOfMeasure(String uom, boolean lock) {
        String attributeName = "Units";
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(uom));
        a.setStyle(lock ? LOCK_VALUE : "");
    }

    /**
     * Stores the float's Java text form: 3f becomes "3.0" and 1e10f becomes "1.0E10", both of
     * which getQuantity parses back.
     */
    public void setQuantity(float quant) {
        String attributeName = "Quantity";
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String("" + quant));
    }

    public void setQuantity(float quant, boolean lock) {
        String attributeName = "Quantity";
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String("" + quant));
        a.setStyle(lock ? LOCK_VALUE : "");
    }

    public void setMfgPrice(float price) {
        String attributeName = CatalogItem.MANUFACTURER_PRICE;
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String("" + price));
    }

    /**
     * Same text form as setMfgPrice(price), plus the MFG_PRICE_LOCK attribute added on lock and
     * removed on unlock.
     */
    public void setMfgPrice(float price, boolean lock) {
        String attributeName = CatalogItem.MANUFACTURER_PRICE;
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String("" + price));
        a.setStyle(lock ? LOCK_VALUE : "");
        if (lock) {
            Attribute lockAttribute = getAttributeByName(CatalogItem.MFG_PRICE_LOCK);
            if (lockAttribute == null) {
                lockAttribute = new Attribute(CatalogItem.MFG_PRICE_LOCK, LOCK_VALUE, lock);
                addAttribute(lockAttribute);
            }
            lockAttribute.setStyle(LOCK_VALUE);
        } else {
            removeAttribute(CatalogItem.MFG_PRICE_LOCK);
        }
    }

    public void setProductSpecificId(String id) {
        String attributeName = "Product Specific ID";
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(id));
    }

    /**
     * The Product Specific ID attribute's style is its only lock record.
     */
    public void setProductSpecificId(String id, boolean lock) {
        String attributeName = "Product Specific ID";
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(id));
        a.setStyle(lock ? LOCK_VALUE : "");
    }

    public void setResellerDescription(String desc) {
        String attributeName = CatalogItem.RESELLER_DESCRIPTION;
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(desc));
    }

    /**
     * Mirrors the setUPC(upc, lock) bookkeeping with RESELLER_DESC_LOCK.
     */
    public void setResellerDescription(String desc, boolean lock) {
        String attributeName = CatalogItem.RESELLER_DESCRIPTION;
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(desc));
        a.setStyle(lock ? LOCK_VALUE : "");
        if (lock) {
            Attribute lockAttribute = getAttributeByName(CatalogItem.RESELLER_DESC_LOCK);
            if (lockAttribute == null) {
                lockAttribute = new Attribute(CatalogItem.RESELLER_DESC_LOCK, LOCK_VALUE, lock);
                addAttribute(lockAttribute);
            }
            lockAttribute.setStyle(LOCK_VALUE);
        } else {
            removeAttribute(CatalogItem.RESELLER_DESC_LOCK);
        }
    }

    /**
     * Stores the float's text, such as "0.1" for 0.1f, which getResellerPrice reads back as a
     * double.
     */
    public void setResellerPrice(float price) {
        String attributeName = CatalogItem.RESELLER_PRICE;
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String("" + price));
    }

    /**
     * Mirrors setMfgPrice(price, lock) with the RESELLER_PRICE_LOCK key.
     */
    public void setResellerPrice(float price, boolean lock) {
        String attributeName = CatalogItem.RESELLER_PRICE;
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String("" + price));
        a.setStyle(lock ? LOCK_VALUE : "");
        if (lock) {
            Attribute lockAttribute = getAttributeByName(CatalogItem.RESELLER_PRICE_LOCK);
            if (lockAttribute == null) {
                lockAttribute = new Attribute(CatalogItem.RESELLER_PRICE_LOCK, LOCK_VALUE, lock);
                addAttribute(lockAttribute);
            }
            lockAttribute.setStyle(LOCK_VALUE);
        } else {
            removeAttribute(CatalogItem.RESELLER_PRICE_LOCK);
        }
    }

    public void setTaxType(TaxType tax) {
        myTaxType = tax;
    }

    public void setResellerSKU(String sku) {
        String attributeName = CatalogItem.RESELLER_SKU;
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(sku));
    }

    /**
     * The SKU style and the RESELLER_SKU_LOCK attribute are both updated; isResellerSKULocked
     * reads only the latter.
     */
    public void setResellerSKU(String sku, boolean lock) {
        String attributeName = CatalogItem.RESELLER_SKU;
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(sku));
        a.setStyle(lock ? LOCK_VALUE : "");
        a.setValue(new String(sku));
        a.setStyle(lock ? LOCK_VALUE : "");
        if (lock) {
            Attribute lockAttribute = getAttributeByName(CatalogItem.RESELLER_SKU_LOCK);
            if (lockAttribute == null) {
                lockAttribute = new Attribute(CatalogItem.RESELLER_SKU_LOCK, LOCK_VALUE, lock);
                addAttribute(lockAttribute);
            }
            lockAttribute.setStyle(LOCK_VALUE);
        } else {
            removeAttribute(CatalogItem.RESELLER_SKU_LOCK);
        }
    }

    public void setStdIndustryCommodityCode(String cCode) {
        String attributeName = "Commodity Code";
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(cCode));
    }

    /**
     * Writes the Commodity Code value and its own style, which is the lock
     * isStdIndustryCommodityCodeLocked reads.
     */
    public void setStdIndustryCommodityCode(String cCode, boolean lock) {
        String attributeName = "Commodity Code";
        Attribute a = getAttributeByName(attributeName);
        if (a == null) {
            a = new Attribute();
            a.setName(attributeName);
            addAttribute(a);
        }
        a.setValue(new String(cCode));
        a.setStyle(lock ? LOCK_VALUE : "");
    }

    /**
     * Prints the fixed fields through their getters, then every attribute, parameter and link
     * through their own toString, so keyed attributes appear twice. getQuantity, getMfgPrice and
     * getResellerPrice parse without catching, so a non-numeric Quantity or price attribute makes
     * this throw NumberFormatException.
     */
    public String toString() {

        StringBuffer sb = new StringBuffer();
        sb.append("   CATALOG ITEM: " + myName + "\n");
        sb.append("      ProductID: " + this.getId() + "\n");
        sb.append("      SKU: " + this.getMfgSKU() + "\n");
        sb.append("      Code: " + this.getCode() + "\n");
        sb.append("      Std Commodity Code: " + this.getStdIndustryCommodityCode() + "\n");
        sb.append("      UNSPSC: " + this.getUNSPSC() + "\n");
        sb.append("      Product Specific ID: " + this.getProductSpecificId() + "\n");
        sb.append("      Quantity: " + this.getQuantity() + "\n");
        sb.append("      Unit of Meas: " + this.getUnitOfMeasure() + "\n");
        sb.append("      Manufacturer: " + this.getManufacturer() + "\n");
        sb.append("      Mfg Description: " + this.getMfgDescription() + "\n");
        sb.append("      Mfg Price: " + this.getMfgPrice() + "\n");
        sb.append("      Reseller SKU: " + this.getResellerSKU() + "\n");
        sb.append("      Reseller Price: " + this.getResellerPrice() + "\n");
        sb.append("      Reseller Desc: " + this.getResellerDescription() + "\n");

        // Attributes are listed in stored order, duplicates included.
        int size = myAttributes.size();
        for (int i = 0; i < size; i++) {
            Attribute attr = (Attribute) myAttributes.get(i);
            sb.append(attr + "\n");
        }

        size = myParams.size();
        for (int i = 0; i < size; i++) {
            Parameter param = (Parameter) myParams.get(i);
            sb.append(param + "\n");
        }

        size = myLinks.size();
        for (int i = 0; i < size; i++) {
            CatalogLink link = (CatalogLink) myLinks.get(i);
            sb.append(link + "\n");
        }

        sb.append("   END Catalog Item " + myName + "\n");

        return sb.toString();

    }

    /**
     * Appends without checking for an existing name, so one key can occur more than once; name
     * lookups then see only the first.
     */
    public void addAttribute(Attribute att) {
        myAttributes.add(att);
    }

    /**
     * Linear scan in list order that returns the first exact name match or null. Every stored
     * attribute needs a non-null name, since getName().equals is called on each one visited.
     */
    public Attribute getAttributeByName(String name) {
        Enumeration e = myAttributes.elements();
        while (e.hasMoreElements()) {
            Attribute att = (Attribute) e.nextElement();
            // Comparison is case-sensitive: "upc" does not match the UPC key.
            if (att.getName().equals(name)) {
                return att;
            }
        }
        return null;
    }

    /**
     * Removes only the first attribute with the name; deleteAttributeByName removes all of them.
     * With no match the lookup returns null, and Vector.remove(null) then removes nothing unless
     * the list holds a null entry.
     */
    public void removeAttribute(String name) {
        Attribute att = this.getAttributeByName(name);
        myAttributes.remove(att);
    }

    /**
     * Vector.remove(Object) drops the first element equal to attr and leaves later equal ones.
     */
    public void removeAttribute(Attribute attr) {
        myAttributes.remove(attr);
    }

    /**
     * Collects every attribute named exactly "key feature", in list order, into a new Vector; it
     * returns null rather than an empty Vector when there is none, so callers must check for null.
     */
    public Vector getKeyFeatures() {
        Vector result = new Vector();
        boolean featureFound = false;
        Enumeration e = myAttributes.elements();
        while (e.hasMoreElements()) {
            Attribute att = (Attribute) e.nextElement();
            if (att.getName().equals("key feature")) {
                featureFound = true;
                result.add(att);
            }
        }

        if (featureFound) {
            return result;
        } else {
            return null;
        }

    }

    /**
     * Same collection for attributes named "Comes With", again returning null when none match.
     */
    public Vector getComesWith() {
        Vector result = new Vector();
        boolean featureFound = false;
        Enumeration e = myAttributes.elements();
        while (e.hasMoreElements()) {
            Attribute att = (Attribute) e.nextElement();
            if (att.getName().equals("Comes With")) {
                featureFound = true;
                result.add(att);
            }
        }

        if (featureFound) {
            return result;
        } else {
            return null;
        }
    }

    /**
     * Same collection for attributes named "Parts"; null means no such attribute.
     */
    public Vector getParts() {
        Vector result = new Vector();
        boolean featureFound = false;
        Enumeration e = myAttributes.elements();
        while (e.hasMoreElements()) {
            Attribute att = (Attribute) e.nextElement();
            if (att.getName().equals("Parts")) {
                featureFound = true;
                result.add(att);
            }
        }

        if (featureFound) {
            return result;
        } else {
            return null;
        }
    }

    /**
     * Removes every attribute with the name. For [A, B, A] and name A, index 2 is removed, index 1
     * is kept and index 0 is removed, leaving [B].
     */
    public void deleteAttributeByName(String name) {
        int size = myAttributes.size();
        // walk backwards so removals do not shift unvisited entries
        for (int i = size - 1; i >= 0; i--) {
            Attribute att = (Attribute) myAttributes.get(i);
            if (att.getName().equals(name)) {
                myAttributes.remove(i);
            }
        }
    }

    public void addParam(Parameter param) {
        myParams.add(param);
    }

    /**
     * Returns the first parameter whose name matches exactly, or null.
     */
    public Parameter getParameterByName(String name) {
        Enumeration e = myParams.elements();
        while (e.hasMoreElements()) {
            Parameter param = (Parameter) e.nextElement();
            if (param.getName().equals(name)) {
                return param;
            }
        }
        return null;
    }

    /**
     * Removes every parameter with the name, the counterpart of deleteAttributeByName.
     */
    public void deleteParameterByName(String name) {
        int size = myParams.size();
        // walk backwards so removals do not shift unvisited entries
        for (int i = size - 1; i >= 0; i--) {
            Parameter param = (Parameter) myParams.get(i);
            if (param.getName().equals(name)) {
                myParams.remove(i);
            }
        }
    }

    /**
     * Reads the product element's name and id XML attributes, then visits each element child: attr
     * children go to processAttributes, and param and link children become Parameter and
     * CatalogLink objects. Text, comments and other element names are skipped. Results are
     * appended, so inflating one item twice duplicates entries, and a missing name or id keeps the
     * old field value.
     */
    protected void inflate(Node node) {
        // DOM returns null from getAttributes for non-element nodes, so node must be an element.
        Node attr = node.getAttributes().getNamedItem("name");
        if (attr != null) {
            this.myName = attr.getNodeValue();
        }

        attr = node.getAttributes().getNamedItem("id");
        if (attr != null) {
            this.myProductId = attr.getNodeValue();
        }

        // Sibling links give the children in document order, which is the order the lists keep.
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if (child.getNodeName().equals("attr")) {

                    processAttributes(child);

                } else if (child.getNodeName().equals("param")) {
                    Parameter param = new Parameter();
                    param.inflate(child);
                    myParams.add(param);
                } else if (child.getNodeName().equals("link")) {
                    CatalogLink link = new CatalogLink();
                    link.inflate(child);
                    myLinks.add(link);
                }

            }

        }

    }

    /**
     * Attribute.inflate reads the rest of the same attr element.
     */
    private void processAttributes(Node node) {

        // only named attr elements are kept
        Node attrName = node.getAttributes().getNamedItem("name");
        if (attrName != null) {
            attrName.getNodeValue();

            // The new Attribute is filled from this attr element and appended after any earlier
            // ones, so document order decides which duplicate the name lookups find first.
            Attribute catAttr = new Attribute();
            catAttr.inflate(node);

            myAttributes.addElement(catAttr);
        }

    }

    /**
     * Builds a product element with name and id XML attributes and with children in the order
     * attributes, params, links. Null name or id leave that XML attribute out. Tax type and nested
     * items are not written.
     */
    protected void toXML(Document document, Element parent) {
        Element product = document.createElement("product");
        setAttr(product, "name", myName);
        setAttr(product, "id", myProductId);

        int size = myAttributes.size();
        for (int i = 0; i < size; i++) {
            Attribute attr = (Attribute) myAttributes.get(i);
            attr.toXML(document, product);
        }

        size = myParams.size();
        for (int i = 0; i < size; i++) {
            Parameter param = (Parameter) myParams.get(i);
            param.toXML(document, product);
        }

        size = myLinks.size();
        for (int i = 0; i < size; i++) {
            CatalogLink link = (CatalogLink) myLinks.get(i);
            link.toXML(document, product);
        }

        // The element is attached only after all its children are built, so parent gains one
        // complete product element.
        parent.appendChild(product);

    }

    /**
     * Writes an attr element with name and value XML attributes, and nothing at all when value is
     * null.
     */
    private void createAttr(Document document, Element parent, String name, String value) {
        if (value != null) {

            Element attr = document.createElement("attr");
            setAttr(attr, "name", name);
            setAttr(attr, "value", value);
            parent.appendChild(attr);

        }

    }

    /**
     * Skips null so the element omits the XML attribute instead of passing null to setAttribute;
     * an empty string is still written.
     */
    private void setAttr(Element elem, String label, String str) {
        if (str != null) {
            elem.setAttribute(label, str);
        }

    }
    
    /**
     * Nested items are kept only in myItems, which only the object stream carries.
     */
    public void addItem(CatalogItem item) {
        myItems.add(item);
    }

    /**
     * Stream layout, which readExternal reads in exactly this order: name, id, attribute_iter,
     * then for params, links, nested items and attributes a count followed by that many objects,
     * and last the tax type. Nested items go through writeObject, which calls their own
     * writeExternal.
     */
    public void writeExternal(ObjectOutput out) throws IOException {

        //Name, String
        if (myName == null || myName.equals("")) {
            // writeUTF throws NullPointerException on null, so null is normalised to "" first; the
            // field itself changes too.
            myName = "";
        }
        // Written as modified UTF-8, so every char and line break reads back with readUTF.
        out.writeUTF(myName);


        //ProductID, String
        if (myProductId == null || myProductId.equals("")) {
            // A name or id longer than 65535 bytes in modified UTF-8 makes writeUTF throw
            // UTFDataFormatException.
            myProductId = "";
        }
        // Same as the name; a null id becomes "" both in the field and in the stream.
        out.writeUTF(myProductId);

        // Written at this fixed position so readExternal finds it right after the id.
        out.writeInt(attribute_iter);
        
        //Params, for
        out.writeInt(myParams.size());
        
        // The cast requires every entry to be a Parameter; any other object throws
        // ClassCastException partway through the stream.
        for (int i = 0; i < myParams.size(); i++) {
            Parameter p = (Parameter) myParams.elementAt(i);
            out.writeObject(p);
        }

        //Links, for
        out.writeInt(myLinks.size());
        
        for (int i = 0; i < myLinks.size(); i++) {
            CatalogLink cl = (CatalogLink) myLinks.elementAt(i);
            out.writeObject(cl);
        }

        //Items, for
        out.writeInt(myItems.size());
       
        // Each nested item is written as a whole object with its own lists.
        for (int i = 0; i < myItems.size(); i++) {
            CatalogItem ci = (CatalogItem) myItems.elementAt(i);
            out.writeObject(ci);
        }

        //Attributes, for
        out.writeInt(myAttributes.size());
      
        // Attributes follow the nested items; readExternal reads them back in the same position.
        for (int i = 0; i < myAttributes.size(); i++) {
            Attribute a = (Attribute) myAttributes.elementAt(i);
            out.writeObject(a);
        }

        //TaxType
        out.writeObject(myTaxType);

    }

    /**
     * Reads the layout written by writeExternal in the same order, reading each count just before
     * its objects and appending them to lists that start empty. A null tax type written by
     * writeObject reads back as null.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

        int objCount = 0;
        //Name, String
        myName = in.readUTF();
        
        //ProductID, String
        myProductId = in.readUTF();
        
        // Restored at the same position it was written, between the id and the parameter count.
        attribute_iter=in.readInt();


        //Params, for
        objCount = in.readInt();
        for (int i = 0; i < objCount; i++) {
            // The casts throw ClassCastException if the stream's object order differs from
            // writeExternal's.
            Parameter p = (Parameter) in.readObject();
            myParams.add(p);
        }

        //Links, for
        objCount = in.readInt();
        for (int i = 0; i < objCount; i++) {
            CatalogLink cl = (CatalogLink) in.readObject();
            myLinks.add(cl);
        }

        //Items, for
        objCount = in.readInt();
        for (int i = 0; i < objCount; i++) {
            // Each nested item is rebuilt through its own no-argument constructor and
            // readExternal.
            CatalogItem ci = (CatalogItem) in.readObject();
            myItems.add(ci);
        }

        //Attributes, for
        objCount = in.readInt();
        for (int i = 0; i < objCount; i++) {
            Attribute a = (Attribute) in.readObject();
            myAttributes.add(a);
        }

        //TaxType
        myTaxType=(TaxType)in.readObject();


    }
}
