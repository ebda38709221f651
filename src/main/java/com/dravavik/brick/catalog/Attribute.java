/*
 * Holds one named catalog attribute: a single value, a value type, a style, required and key
 * flags, and a list of further string values. It moves between three forms. inflate reads a DOM
 * "attr" element, and toXML writes one. writeExternal writes a byte stream, and readExternal reads
 * it back in the same field order. Output from toXML inflates back to the same fields, with its
 * nested val entries collected into the value list.
 */
package com.dravavik.brick.catalog;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Attribute implements Externalizable {
    // Recurring Capability
    public static String RECURRING = "Recurring";
    /**
     * Style string that the three-argument constructor stores when its lock flag is true.
     */
    public static String LOCK = "Locked";

    public static String MFG_SKU_LOCK = "mfg_sku_lock";
    public static String MFG_PRICE_LOCK = "mfg_price_lock";
    public static String MFG_DESC_LOCK = "mfg_desc_lock";
    public static String RESELLER_SKU_LOCK = "reseller_sku_lock";
    public static String RESELLER_PRICE_LOCK = "reseller_price_lock";
    public static String RESELLER_DESC_LOCK = "reseller_desc_lock";
    public static String UPC_LOCK = "upc_lock";

    // **********************
    // Externalizable interface
    // ********************
    // Override the writeExternal method. Writes the object's data
    // to the output stream, using DataOutput methods to write individual
    // items.
    public void writeExternal(ObjectOutput out) throws IOException {
        // Nulls are replaced with "" on this object itself, so after writing, or after a round
        // trip, a null field reads back as "" rather than null.
        if (myName == null) myName = "";
        if (myValue == null) myValue = "";
        if (myValueType == null) myValueType = "";
        if (myStyle == null) myStyle = "";
        // Name, type, style and each list entry are written as low bytes ending in a newline and
        // read back with readLine, so none of them may contain a line break; the value is
        // length-prefixed instead, so it may.
        out.writeBytes(myName);
        out.write('\n');
        // A length prefix is followed by one byte per char: "abc" writes the int 3 and then three
        // bytes.
        out.writeInt(myValue.length());
        for (int i = 0; i < myValue.length(); i++)
            out.writeByte(myValue.charAt(i));
        out.writeBytes(myValueType);
        out.write('\n');
        out.writeBytes(myStyle);
        out.write('\n');
        out.writeBoolean(myIsRequired);
        out.writeBoolean(myIsKey);
        // The list is written as a count followed by that many newline-terminated strings.
        out.writeInt(myValVector.size());
        for (int i = 0; i < myValVector.size(); i++) {
            String s = (String) myValVector.elementAt(i);
            out.writeBytes(s);
            out.write('\n');
        }
    }

    // Override the readExternal method. Reads data and initializes
    // the object's state with this data. The data must be read using
    // DataInput methods in exactly the same order that it was written
    public void readExternal(ObjectInput in)
            throws IOException, ClassNotFoundException {
        // Reads fields in exactly the order writeExternal wrote them, so any change to one method
        // needs the same change in the other.
        myName = in.readLine();
        StringBuffer sb = new StringBuffer();
        int numBytes = in.readInt();
        for (int i = 0; i < numBytes; i++) {
            byte c = in.readByte();
            sb.append((char) c);
        }
        myValue = new String(sb);
        myValueType = in.readLine();
        myStyle = in.readLine();
        myIsRequired = in.readBoolean();
        myIsKey = in.readBoolean();
        int objCount = in.readInt();
        for (int i = 0; i < objCount; i++) {
            String s = in.readLine();
            // Entries are appended, so on a fresh object the list ends equal to the written one.
            myValVector.add(s);
        }

    }

    // ***********
    // Constructors
    // *********
    public Attribute() {

    }

    /**
     * A true lock flag sets the style to LOCK; false leaves the style null.
     */
    public Attribute(String name, String value, boolean lockFlag) {
        this.setName(name);
        this.setValue(value);
        if (lockFlag)
            myStyle = LOCK;
        else
            myStyle = null;
    }

    // *******************************************
    // G/S methods...
    // **********************
    public String getName() {
        return myName;
    }

    /**
     * Returns the live list, so changes made by callers affect what toXML and writeExternal emit.
     */
    public Vector getVal() {
        return myValVector;
    }

    public String getValue() {
        return myValue;
    }

    public String getValueType() {
        return myValueType;
    }

    public String getStyle() {
        return myStyle;
    }

    public boolean isKey() {
        return myIsKey;
    }

    public boolean isRequired() {
        return myIsRequired;
    }

    public void setName(String name) {
        myName = name;
    }

    public void setValue(String val) {
        myValue = val;
    }

    public void setValueType(String typ) {
        myValueType = typ;
    }

    public void setStyle(String style) {
        myStyle = style;
    }

    public void setIsKey(boolean key) {
        myIsKey = key;
    }

    public void setIsRequired(boolean req) {
        myIsRequired = req;
    }

    // ************************
    // UTILS and HELPERS
    // *********************
    public String toString() {
        Boolean key = new Boolean(myIsKey);
        Boolean req = new Boolean(myIsRequired);
        String returnStr = "      ATTRIBUTE: " + myName +
                "         Value: " + myValue + "         Value Type: " + myValueType +
                "         Is Required: " + req.toString() +
                "         Style: " + myStyle +
                "         Is Key: " + key.toString() +
                "      END Attribute " + myName;
        return returnStr;
    }


    /**
     * Fills fields from a DOM node and then recurses into every child that has children, so one
     * call on an "attr" element also reaches its nested value and val elements. XML attributes
     * that are missing leave the matching field unchanged.
     */
    protected void inflate(Node node) {
        // Name
        if (node.getNodeName().equals("attr")) {
            Node attrName = node.getAttributes().getNamedItem("name");
            if (attrName != null) {
                myName = attrName.getNodeValue();
            }

            // Value
            Node attrValue = node.getAttributes().getNamedItem("value");
            if (attrValue != null) {
                myValue = attrValue.getNodeValue();
            }

            // Value type
            Node attrType = node.getAttributes().getNamedItem("valuetype");
            if (attrType != null) {
                myValueType = attrType.getNodeValue();
            }

            // Style
            Node attrStyle = node.getAttributes().getNamedItem("style");
            if (attrStyle != null) {
                myStyle = attrStyle.getNodeValue();
                // An empty style attribute is stored as null, matching toXML, which omits an empty
                // or null style.
                if (myStyle.equals("")) myStyle = null;
            }
            // Required
            Node attrReq = node.getAttributes().getNamedItem("required");
            if (attrReq != null) {
                // Boolean.parseBoolean yields true only for "true", ignoring case; any other text,
                // such as "yes", gives false.
                myIsRequired = Boolean.parseBoolean(attrReq.getNodeValue());
            }
            // Key
            Node attrKey = node.getAttributes().getNamedItem("key");
            if (attrKey != null) {
                myIsKey = Boolean.parseBoolean(attrKey.getNodeValue());
            }
        }

        // the val element is absorbed into myValVector
        else if (node.getNodeName().equals("val")) {
            // Only children without attributes, such as text and CDATA nodes, are read; each is
            // trimmed and kept if not blank, so "<val> 12 </val>" adds "12".
            Node child = node.getFirstChild();
            while (child != null) {
                NamedNodeMap aMap = child.getAttributes();
                if (aMap == null) {
                    if (!child.getNodeValue().trim().equals(""))
                        myValVector.add(child.getNodeValue().trim());
                }
                child = child.getNextSibling();
            }
        }

        // Recurse down the DOM tree...
        Node child = node.getFirstChild();
        // Children without child nodes, such as text nodes or an empty val, are skipped by the
        // recursion.
        while (child != null) {
            if (child.hasChildNodes())
                inflate(child);
            child = child.getNextSibling();
        }
    }

    /**
     * Appends one "attr" element to parent. Null and empty strings are left out, so inflate on the
     * result keeps its own defaults for them.
     */
    protected void toXML(Document document, Element parent) {
        String name = myName != null ? myName : "";
        String value = myValue != null ? myValue : "";
        String valueType = myValueType != null ? myValueType : "";
        String style = myStyle != null ? myStyle : "";
        Element attr = document.createElement("attr");
        if (!name.equals("")) attr.setAttribute("name", name);
        if (!value.equals("")) attr.setAttribute("value", value);
        if (!valueType.equals("")) attr.setAttribute("valuetype", valueType);
        if (!style.equals("")) attr.setAttribute("style", style);
        // required and key are written only when true; inflate leaves the field unchanged when the
        // attribute is missing.
        if (myIsRequired) attr.setAttribute("required", "true");
        if (myIsKey) attr.setAttribute("key", "true");
        parent.appendChild(attr);
        // Each list entry goes in its own val element inside a value element, as CDATA so markup
        // characters in it survive; inflate reaches these through its recursion.
        if (myValVector.size() != 0) {
            Element v = document.createElement("value");
            for (int i = 0; i < myValVector.size(); i++) {
                Element val = document.createElement("val");
                CDATASection a = document.createCDATASection((String) myValVector.elementAt(i));
                val.appendChild(a);
                v.appendChild(val);
            }
            attr.appendChild(v);
        }
    }

    // *************
    // Attributes
    // ***********
    private String myName = null;
    private String myValue = null;
    private String myValueType = null;
    private String myStyle = null;
    private boolean myIsRequired = false;
    private boolean myIsKey = false;
    /**
     * Extra values taken from val elements or the stream; it starts empty and is never replaced.
     */
    private Vector myValVector = new Vector();
}
