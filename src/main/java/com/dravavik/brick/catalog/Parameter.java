/*
 * Holds one named parameter (name, value and value type) plus two lists of strings, and moves it
 * to and from both Java serialization and a DOM tree. The Externalizable methods write and read
 * the fields in one fixed order. inflate fills the object from a "param" element subtree, and
 * toXML writes the same shape back, with each list entry held in a CDATA child.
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

public class Parameter  implements Externalizable {
	
	private String myName = null, myValue = null, myValueType = null;
	private Vector myValVector = new Vector();                //Holds the paramater descriptor fields
	private Vector myValDomainVector = new Vector(); //Holds the paramater descriptor options field
		
	public void writeExternal(ObjectOutput out)	throws IOException {
		// Nulls are replaced in the fields themselves, not only in the stream. After a write,
		// getName, getValue and getValueType return "" where they returned null before.
		if (myName == null){
			myName = "";
		}
		if (myValue == null) {
			myValue = "";
		}
		if (myValueType == null) {
			myValueType = "";
		}
		// Written as modified UTF-8, so every char and line break reads back with readUTF.
		out.writeUTF(myName);
		out.writeUTF(myValue);
		out.writeUTF(myValueType);
		// Each list is written as its size followed by that many strings. readExternal reads in
		// the same order, so any change here must be made in both methods.
		out.writeInt(myValVector.size());
		for( int i=0; i<myValVector.size(); i++ ) {
			// The cast holds because the lists only ever receive Strings, from inflate and
			// readExternal.
			String s = (String)myValVector.elementAt(i);
			out.writeUTF(s);
		}
		out.writeInt(myValDomainVector.size());
		for( int i=0; i<myValDomainVector.size(); i++ ) {
			String s = (String)myValDomainVector.elementAt(i);
			out.writeUTF(s);
		}
	}
	
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		myName = in.readUTF();
		myValue = in.readUTF();
		myValueType = in.readUTF();
		// Strings are appended to the existing lists. An object made by the no-argument
		// constructor starts with both lists empty.
		int objCount = in.readInt();
		for( int i=0; i<objCount; i++ ){
			String s = in.readUTF();
			myValVector.add(s);
		}
		objCount = in.readInt();
		for( int i=0; i<objCount; i++ ){
			String s = in.readUTF();
			myValDomainVector.add(s);
		}
	}

	public static String CHANGE_DATE = "Change_Date";

	public Parameter() {}
	
	public Parameter(String name, String value, String valueType) {
		myName = name;
		myValue = value;
		myValueType = valueType;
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
	
	public void setName(String name) {
		myName = name;
	}
	
	public void setValue(String val) {
		myValue = val;
	}
	
	public void setValueType(String typ) {
		myValueType = typ;
	}
	
	public String toString() {
		String buff = new String();
		
		buff = "      PARAMETER: " + myName + "\n" +
			   "         Value: " + myValue + "\n" +
			   "         Value Type: " + myValueType + "\n" +
			   "      END Parameter " + myName + "\n";
		
		return buff;
	}
    
    /**
     * A "param" node sets the fields from its attributes; a "val" node adds its text children to
     * myValVector and an "opt" node to myValDomainVector. All children that have children are then
     * visited recursively, so nested "value"/"val" and "value-domain"/"opt" nodes are found.
     * Repeated calls append again.
     */
    protected void inflate(Node node) {
        Node paramName, paramValue, paramType;
		// For <param name="size"><value><val>S</val><val>M</val></value></param>, this branch sets
		// myName to "size". The recursion below then reaches value, then each val, and the val
		// branch adds "S" and "M" to myValVector.
		if( node.getNodeName().equals( "param" ) ) {
			paramName = node.getAttributes().getNamedItem("name");
            if(paramName!=null){myName= paramName.getNodeValue();}
            paramValue = node.getAttributes().getNamedItem("value");
            if(paramValue!=null){myValue= paramValue.getNodeValue();}
            paramType = node.getAttributes().getNamedItem("valuetype");
            if(paramType!=null){myValueType= paramType.getNodeValue();}
		}else if( node.getNodeName().equals("val") || node.getNodeName().equals("opt") ) {
			NamedNodeMap aMap;
			Node child = node.getFirstChild();
			while ( child != null ) {
				aMap = child.getAttributes();
				// In DOM only non-element nodes, such as text and CDATA, have null attributes. So
				// just their text is collected, and nested elements are skipped here.
				if (aMap == null)  {
					(node.getNodeName().equals("val") ? myValVector : myValDomainVector).add(child.getNodeValue());
				}
				child = child.getNextSibling();
			}
		}
		Node child = node.getFirstChild();
		while( child != null ) {
			// Leaf nodes such as text are never passed back in, since they have no children.
			if (child.hasChildNodes()) inflate( child ); 
			child = child.getNextSibling();
		}
    }
	
    protected void toXML( Document document, Element parent) {
        // Null and empty are treated alike, and an attribute is written only for a non-empty
        // value. So a value of "" comes back from inflate as whatever the field held before, which
        // is null in a new object.
        String name = myName != null ? myName : "",
               value = myValue != null ? myValue : "",
			   valueType = myValueType != null ? myValueType : "";

        Element param = document.createElement("param");
		if (!name.equals("")) {
			param.setAttribute("name", name);
		}
		if (!value.equals("")) {
			param.setAttribute("value", value);
		}
		if (!valueType.equals("")) {
			param.setAttribute("valuetype", valueType);
		}

        parent.appendChild(param);
		// Lists are nested as param/value/val and param/value-domain/opt, the shape inflate reads
		// back. An empty list writes no wrapper element at all.
		if (myValVector.size()!=0){	
			Element v = document.createElement("value");
			for( int i=0; i<myValVector.size(); i++ ) {
				Element val = document.createElement("val");
				// CDATA keeps characters such as < and & in the text as they are, without escaping
				// them.
				CDATASection a = document.createCDATASection( (String)myValVector.elementAt(i) );
				val.appendChild(a);
				v.appendChild(val);
			}
			param.appendChild(v);
		}
		if (myValDomainVector.size()!=0){	
			Element v = document.createElement("value-domain");
			for( int i=0; i<myValDomainVector.size(); i++ ) {
				Element opt = document.createElement("opt");
				CDATASection a = document.createCDATASection( (String)myValDomainVector.elementAt(i) );
				opt.appendChild(a);
				v.appendChild(opt);
			}
			param.appendChild(v);
		}
    }
    
}
