/*
 * A Hashtable that also carries a name, which toString returns in place of the table contents.
 */
package com.dravavik.brick.catalog;

import java.util.Hashtable;

public class CatalogItemInfo extends Hashtable {

    String myName;
    public CatalogItemInfo(String name) { 
        super();
        myName = name;
    }

    public String toString() {
        return myName;
    }
}
