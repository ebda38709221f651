/*
 * Holds one catalog link: a name, a value, a value type and an ordered list of CatalogAttrMap
 * entries with a cursor over that list. It is filled from a DOM "link" element by inflate or from
 * a stream by readExternal, and written back by toXML or writeExternal. The two stream methods
 * share one layout: three newline-ended strings, the cursor, a count, then that many attribute-map
 * objects.
 */
package com.dravavik.brick.catalog;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CatalogLink implements Externalizable {
    private String myName = null;
    private String myValue = null;
    private String myValueType = null;
    private Vector myAttrMaps = new Vector();
    /**
     * Index of the next map that getNextAttrMap hands out.
     */
    private int attrMapIter = 0;

    public void writeExternal(ObjectOutput out) throws IOException {
        // Nulls become empty strings so writeBytes has text to write and each readLine still finds
        // its line; a null field therefore reads back as "".
        if (myName == null) {myName = "";}
        if (myValue == null) {myValue = "";}
        if (myValueType == null) {myValueType = "";}

        out.writeBytes(myName);
        out.write('\n');
        out.writeBytes(myValue);
        out.write('\n');
        out.writeBytes(myValueType);
        out.write('\n');
        // The cursor is saved too, so a restored link resumes iteration where it was.
        out.writeInt(attrMapIter);

        out.writeInt(myAttrMaps.size());
        for (int i = 0; i < myAttrMaps.size(); i++) {
            CatalogAttrMap cam = (CatalogAttrMap) myAttrMaps.elementAt(i);
            out.writeObject(cam);
        }
    }
    public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException {
        myName = in.readLine();
        myValue = in.readLine();
        myValueType = in.readLine();
        attrMapIter = in.readInt();
        CatalogAttrMap cam;
        int objCount = in.readInt();
        for (int i = 0; i < objCount; i++) {
            cam = (CatalogAttrMap) in.readObject();
            myAttrMaps.add(cam);
        }
    }

    public String getName() {
        return myName;
    }

    public String getValue() {
        return myValue;
    }

    public String getValueType() {
        return myValueType;
    }

    /**
     * Returns the list itself, so the caller's changes show up in this link.
     */
    public Vector getAttrMaps() {
        return myAttrMaps;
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

    /**
     * Hands out the map at the cursor and advances it: with three maps, calls return maps 0, 1 and
     * 2, then null until resetAttrMapIter.
     */
    public CatalogAttrMap getNextAttrMap() {
        if (attrMapIter < myAttrMaps.size()) {
            CatalogAttrMap map =
                    (CatalogAttrMap) myAttrMaps.get(attrMapIter++);
            return map;
        }
        return null;
    }

    public void addAttrMap(CatalogAttrMap map) {
        myAttrMaps.add(map);
    }

    /**
     * The cursor is not reset, so getNextAttrMap returns null until it is reset or the list grows
     * past it.
     */
    public void clearMapList() {
        myAttrMaps.clear();
    }

    public void resetAttrMapIter() {
        attrMapIter = 0;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("      LINK: " + myName + "\n");
        sb.append("         Value: " + myValue + "\n");
        sb.append("         Value Type: " + myValueType + "\n");

        int size = myAttrMaps.size();

        for (int i = 0; i < size; i++) {
            sb.append((CatalogAttrMap) myAttrMaps.get(i) + "\n");
        }
        sb.append("      END Link " + myName + "\n");
        return sb.toString();
    }

    /**
     * An attribute missing from the element leaves its field unchanged. Only element children
     * named "attr-map" become entries, appended after any already held.
     */
    protected void inflate(Node node) {
        Node linkName =
            node.getAttributes().getNamedItem("name");
        if (linkName != null) {
            myName = linkName.getNodeValue();
        }
        Node linkValue =
            node.getAttributes().getNamedItem("value");
        if (linkValue != null) {
            myValue = linkValue.getNodeValue();
        }
        Node linkType =
            node.getAttributes().getNamedItem("valuetype");
        if (linkType != null) {
            myValueType = linkType.getNodeValue();
        }

        if (node.hasChildNodes()) {
            for (Node child = node.getFirstChild(); child != null;
                child = child.getNextSibling()) {
                if (child.getNodeType() == Node.ELEMENT_NODE &&
                    child.getNodeName().equals("attr-map")) {
                   CatalogAttrMap attrMap = new CatalogAttrMap();
                   attrMap.inflate(child);
                   myAttrMaps.add(attrMap);
                }
            }
        }
    }

    protected void toXML(Document document, Element parent) {

        Element link = document.createElement("link");
        // The name attribute is written only when a name is set; attribute maps are nested inside
        // before the element joins the parent.
        if (myName != null) {
          link.setAttribute("name", myName);
        }
        link.setAttribute("value", myValue);
        link.setAttribute("valuetype", myValueType);
        int size = myAttrMaps.size();

        for (int i = 0; i < size; i++) {
            CatalogAttrMap attrMap = (CatalogAttrMap) myAttrMaps.get(i);
            attrMap.toXML(document, link);
        }
        parent.appendChild(link);
    }
}
