package com.dravavik.brick.catalog;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CatalogAttrMap implements Externalizable{

  // **********************
  // Externalizable interface
  // ********************
  // Override the writeExternal method. Writes the object's data
  // to the output stream, using DataOutput methods to write individual
  // items.
    public void writeExternal(ObjectOutput out) throws IOException {
        if (myName == null) myName = "";
        if (myFrom == null) myFrom = "";
        if (myTo == null)  myTo = "";
        // Written as modified UTF-8, for readUTF. Nulls become "" on this object before writing.
        out.writeUTF(myName);
        out.writeUTF(myFrom);
        out.writeUTF(myTo);
    }
   
  // Override the readExternal method. Reads data and initializes
  // the object's state with this data. The data must be read using
  // DataInput methods in exactly the same order that it was written
  public void readExternal(ObjectInput in)
      throws IOException, ClassNotFoundException {
        // Reads the three strings in the order written.
        myName = in.readUTF();
        myFrom = in.readUTF();
        myTo = in.readUTF();
    }
                              
  // ******************************************* 
  // G/S
  // ********************  
  public CatalogAttrMap() {}

  public String getName(){
    return  myName;
  }

  public String getFrom(){
    return myFrom;
  }

  public String getTo(){
    return myTo;
  }

  public void setFrom(String from){
    myFrom = from;
  }

  public void setTo(String to){
    myTo = to;
  }

  public void setName(String name){
    // The name must be non-null here, unlike from and to.
    myName = new String(name);
  }

  // *************************
  // UTILS AND HELPERS
  // *********************

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("         ATTR-MAP: " + myName + "\n");
    sb.append("            From: " + myFrom + "\n");
    sb.append("            To: " + myTo + "\n");
    sb.append("         END Attr-map" + myName + "\n");
    return sb.toString();
  }
  
  /**
   * Only from and to are read; the name stays whatever setName gave, and a missing attribute
   * leaves its field unchanged.
   */
  protected void inflate( Node node){
    // FROM attr
    Node from = node.getAttributes().getNamedItem("from");
    if ( from != null ){
      myFrom = from.getNodeValue();
    }

    // TO attr
    Node to = node.getAttributes().getNamedItem("to");
    if ( to != null ){
      myTo = to.getNodeValue();
    }

  }

  protected void toXML(Document document, Element parent){
    Element map = document.createElement("attr-map");
    // The name is optional in the output, while from and to are set on every element.
    if (myName != null)
      map.setAttribute("name", myName);
    map.setAttribute("from",myFrom);
    map.setAttribute("to", myTo);
    parent.appendChild(map);
  }

  // ********
  // Data member variables
  // ************
  private String myName=null;
  private String myFrom=null;
  private String myTo=null;
}
