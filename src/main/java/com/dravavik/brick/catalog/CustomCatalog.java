/*
 * Represents a catalog at the CUS_CATALOG level that also keeps the Context it was built with,
 * serializing that context after the superclass state. The add and delete methods leave this
 * object's contents unchanged. Each builds a temporary CustomCatalog with the same name, vertical,
 * context and parent, places the single category or item in it, and sends its XML to the catalog
 * server together with this level.
 */
package com.dravavik.brick.catalog;

import com.dravavik.mortar.ChatException;
import com.dravavik.mortar.DataException;
import com.dravavik.util.auxil.Context;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class CustomCatalog extends Catalog implements Externalizable {
	/**
	 * This is the level that getCatalogLevel reports on every server call below.
	 */
	private final int CATALOG_LEVEL = CUS_CATALOG;
	private Context myContext;
	
	public void writeExternal(ObjectOutput out) throws IOException {
		// The superclass state comes first and the context last; readExternal reads them back in
		// that same order.
		super.writeExternal(out);
		out.writeObject(myContext);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		myContext = (Context)in.readObject();
	}

	/**
	 * Deserialization through Externalizable uses this constructor, leaving myContext null until
	 * readExternal fills it.
	 */
	public CustomCatalog() {
		super();
	}

	public CustomCatalog(Context cxt) {
		super(cxt);
		myContext = cxt;
	}
	
	public CustomCatalog(String name, String vert, Context cxt, String parent) {
		this(cxt);
		setName(name);
		setVertical(vert);
		setParent(parent);
	}
	
	public int getCatalogLevel() {
		return CATALOG_LEVEL;
	}
	
	public Context getContext() {
		return myContext;
	}
	
	public void addItem(Category ci) throws DataException, ChatException, IOException {
		CustomCatalog mc = new CustomCatalog(getName(), getVertical(), myContext, getParent());
		mc.addCategory(ci);
		getCatalogServer().addItem(getName(), getVertical(), getCatalogLevel(), getParent(), mc.toXML());
	}
	
	/**
	 * The item is placed in the temporary catalog's default category instead of directly under the
	 * catalog.
	 */
	public void addItem(CatalogItem ci) throws DataException, ChatException, IOException {
		CustomCatalog mc = new CustomCatalog(getName(), getVertical(), myContext, getParent());
		Category c = mc.getDefaultCategory();
		c.addItem(ci);
		getCatalogServer().addItem(getName(), getVertical(), getCatalogLevel(), getParent(), mc.toXML());
	}
	
	/**
	 * Builds the same XML shape as addItem for an item, but sends it as a delete request.
	 */
	public void deleteItem(CatalogItem ci) throws DataException, ChatException, IOException {
		CustomCatalog mc = new CustomCatalog(getName(), getVertical(), myContext, getParent());
		Category c = mc.getDefaultCategory();
		c.addItem(ci);
		getCatalogServer().deleteItem(getName(), getVertical(), getCatalogLevel(), getParent(), mc.toXML());
	}
	
	/**
	 * Wraps the whole category, including its sub-tree, so the server receives it as the subject
	 * of the delete.
	 */
	public void deleteItem(Category c) throws DataException, ChatException, IOException {
		CustomCatalog mc = new CustomCatalog(getName(), getVertical(), myContext, getParent());
		mc.addCategory(c);
		getCatalogServer().deleteItem(getName(), getVertical(), getCatalogLevel(), getParent(), mc.toXML());
	}
	
	public CatalogItem findItemByResellerSKU(String sku) throws DataException, ChatException {
		CatalogSearchOptions cso = new CatalogSearchOptions();
		cso.setResellerSKU(sku);
		getCatalogServer().findItems(getName(), getVertical(), getCatalogLevel(), getParent(), cso);
		return null;
	}
}
