package com.dravavik.brick.catalog;

import com.dravavik.mortar.ChatException;
import com.dravavik.mortar.DataException;
import com.dravavik.util.auxil.Context;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Catalog level 2 is sent with every catalog server call this class makes.
 */
public class ResellerMasterCatalog extends Catalog implements Externalizable {
	private final int CATALOG_LEVEL = RM_CATALOG;
	private Context myContext;

	/**
	 * Writes the superclass state first, then the context. readExternal must read them back in the
	 * same order.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		// The context must be serializable, or writeObject throws NotSerializableException.
		out.writeObject(myContext);
	}
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		myContext = (Context)in.readObject();
	}

	/**
	  * No-arg constructor for serialization
	  */
	public ResellerMasterCatalog() {}

	/**
	  *
	  * @param cxt the context of the application using this catalog
	  */
	public ResellerMasterCatalog(Context cxt) {
		super(cxt);
		myContext = cxt;
	}
	/**
	  *
	  * @param name the name of the catalog to create
	  * @param vert the area of interest for the catalog
	  * @param cxt the context of the application using this catalog
	  */
	public ResellerMasterCatalog(String name, String vert, Context cxt) {
		this(cxt);
		setName(name);
		setVertical(vert);
	}

	/**
	  * Returns the catalog level of this catalog.
	  *
	  * @return the catalog level of this catalog
	  */
	public int getCatalogLevel() {
		return CATALOG_LEVEL;
	}

	/**
	  * Return a reference to the context this object was created in.
	  *
	  * @return reference the context this object was created in.
	  */
	public Context getContext() {
		return myContext;
	}

	/**
	  * Search the catalog by reseller SKU.
	  * The search result is not used; this always returns null.
	  *
	  * @return null
	  * @throws the various exceptions used throughout the catalog classes
	  */
	public CatalogItem findItemByResellerSKU(String sku) throws DataException, ChatException {
		CatalogSearchOptions cso = new CatalogSearchOptions();
		cso.setResellerSKU(sku);
		getCatalogServer().findItems(getName(), getVertical(), getCatalogLevel(), getParent(), cso);
		return (null);
	} // findItemByResellerSKU

	/**
	  * Add a new item to the Catalog.
	  *
	  * @param ci the item to be added to the Catalog
	  * @throws the various exceptions used throughout the catalog classes
	  */
	public void addItem(Category ci) throws DataException, ChatException, IOException {
		// Builds a throwaway catalog with the same name and vertical that holds only the given
		// category. Its XML is the request body, and this catalog's own contents are never
		// changed.
		ResellerMasterCatalog mc = new ResellerMasterCatalog(getName(), getVertical(), myContext);
		mc.addCategory(ci);
		getCatalogServer().addItem(getName(), getVertical(), getCatalogLevel(), getParent(), mc.toXML());
	} // addItem

	/**
	  * Add a new item to the Catalog.  Since a category is always required,
	  * this will add the item to the default category
	  *
	  * @param ci the item to be added to the Catalog
	  * @throws the various exceptions used throughout the catalog classes
	  */
	public void addItem(CatalogItem ci) throws DataException, ChatException, IOException {
		ResellerMasterCatalog mc = new ResellerMasterCatalog(getName(), getVertical(), myContext);
		// The item goes into the default category because the XML needs a category to hold it.
		Category c = mc.getDefaultCategory();
		c.addItem(ci);
		getCatalogServer().addItem(getName(), getVertical(), getCatalogLevel(), getParent(), mc.toXML());
	} // addItem

	/**
	  * Delete an item from this catalog.
	  *
	  * @param ci the item to be deleted.
	  * @throws the various exceptions used throughout the catalog classes
	  */
	public void deleteItem(CatalogItem ci) throws DataException, ChatException, IOException {
		ResellerMasterCatalog mc = new ResellerMasterCatalog(getName(), getVertical(), myContext);
		Category c = mc.getDefaultCategory();
		// Adding the item to the temporary catalog only builds the XML that names what to delete.
		// Nothing is added to this catalog.
		c.addItem(ci);
		getCatalogServer().deleteItem(getName(), getVertical(), getCatalogLevel(), getParent(), mc.toXML());
	} // deleteItem

	/**
	  * Delete all of the items stored in the category given.
	  *
	  * @param c the category used to find the items to delete.
	  * @throws the various exceptions used throughout the catalog classes
	  */
	public void deleteItem(Category c) throws DataException, ChatException, IOException {
		ResellerMasterCatalog mc = new ResellerMasterCatalog(getName(), getVertical(), myContext);
		// The whole category is sent, so the server matches every item it holds.
		mc.addCategory(c);
		getCatalogServer().deleteItem(getName(), getVertical(), getCatalogLevel(), getParent(), mc.toXML());
	} // deleteItem

} //ResellerMasterCatalog
