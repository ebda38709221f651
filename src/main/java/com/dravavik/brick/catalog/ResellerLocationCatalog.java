/*
 * A reseller-location-level catalog that keeps its context and sends items or categories to the
 * catalog server, each wrapped in a temporary catalog with the same name, vertical and context.
 * Under Externalizable, the superclass state is written first and the context after it, and
 * reading restores them in that same order.
 */
package com.dravavik.brick.catalog;

import com.dravavik.mortar.ChatException;
import com.dravavik.mortar.DataException;
import com.dravavik.util.auxil.Context;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ResellerLocationCatalog extends Catalog implements Externalizable {
	
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		// This line must stay after super.writeExternal, because readExternal reads the superclass
		// state first and the context second.
		out.writeObject(myContext);
	}
	
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException{
		super.readExternal(in);
		myContext = (Context)in.readObject();
	}

	private static final int CATALOG_LEVEL = RL_CATALOG;
	private Context myContext;
	
	public int getCatalogLevel() { return CATALOG_LEVEL; }
	
	public Context getContext() { return myContext; }
	
	/**
	 * Externalizable needs a public no-argument constructor: deserialization calls it before
	 * readExternal. myContext stays null until readExternal sets it.
	 */
	public ResellerLocationCatalog() {}
	
	public ResellerLocationCatalog(Context cxt) {
		super( cxt );
		myContext = cxt;
	}
		
	public ResellerLocationCatalog( String name, String vert, Context cxt ) {
		this( cxt );
		setName( name );
		setVertical(vert);
	}
	
	// runs the search on the catalog server; the result is not returned
    public CatalogItem findItemByResellerSKU( String sku ) throws DataException, ChatException {
        CatalogSearchOptions cso = new CatalogSearchOptions();
        cso.setResellerSKU(sku);
        // The search is scoped by this catalog's name, vertical, level and parent, with only the
        // reseller SKU set in the options.
        getCatalogServer().findItems(getName(), getVertical(), getCatalogLevel(), getParent(), cso);
		return null;
    }
	
	public void addItem(Category ci ) throws DataException, ChatException, IOException {
		ResellerLocationCatalog mc = new ResellerLocationCatalog( getName(), getVertical(), myContext);
		mc.addCategory( ci );
		getCatalogServer().addItem(getName(), getVertical(), getCatalogLevel(), getParent(), mc.toXML());
	}	
	
	/**
	 * puts a catalog item into the repository
	 * @param ci item to be stored (CatalogItem)
	 * @throws ChatException
	 */
	public void addItem(CatalogItem ci ) throws DataException, ChatException, IOException {
		ResellerLocationCatalog mc = new ResellerLocationCatalog( getName(), getVertical(), myContext);
		// A bare item is put into the temporary catalog's default category, so the XML sent to the
		// server always wraps it in a category.
		Category c = mc.getDefaultCategory();
		c.addItem( ci );
		getCatalogServer().addItem(getName(), getVertical(), getCatalogLevel(), getParent(), mc.toXML());
	}
	
	/**
	 * deletes a single item from the catalog.
	 * @param ci CatalogItem to be deleted (identified by the SKU)
	 * @throws DataException
	 * @throws ChatException
	 */
	public void deleteItem(CatalogItem ci ) throws DataException, ChatException, IOException {
		ResellerLocationCatalog mc = new ResellerLocationCatalog( getName(), getVertical(), myContext);
		Category c = mc.getDefaultCategory();
		c.addItem( ci );
		// Deletion sends the same wrapped fragment that addItem would send; only the server method
		// called tells the two apart.
		getCatalogServer().deleteItem(getName(), getVertical(), getCatalogLevel(), getParent(), mc.toXML());
	}	
	
	public void deleteItem(Category ci ) throws DataException, ChatException, IOException {
		ResellerLocationCatalog mc = new ResellerLocationCatalog( getName(), getVertical(), myContext);
		mc.addCategory( ci );
		getCatalogServer().deleteItem(getName(), getVertical(), getCatalogLevel(), getParent(), mc.toXML());
	}	
}
