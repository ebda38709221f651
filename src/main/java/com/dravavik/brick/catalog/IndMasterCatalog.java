package com.dravavik.brick.catalog;

import com.dravavik.mortar.ChatException;
import com.dravavik.mortar.DataException;
import com.dravavik.util.auxil.Context;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * IndMasterCatalog specialization of Catalog.  See
 * Catalog class for useful methods.
 *
 */
public class IndMasterCatalog extends Catalog implements Externalizable {
	
	/**
	 * The superclass state is written first and the context after it; readExternal must read in
	 * exactly this order.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeObject(myContext);
	}
	
	/**
	 * Mirrors writeExternal: superclass fields first, then the context object.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		myContext = (Context)in.readObject();
	}
	
	/**
	 * No-argument constructor.
	 */
	public IndMasterCatalog() {}
	public Context myContext;
	
    public int getCatalogLevel() {
        return CATALOG_LEVEL;
    }

	public Context getContext() { return myContext; }

	public IndMasterCatalog(Context cxt) {
		super( cxt );
		myContext = cxt;
	}
		
	/** Constructor.  This most basic constructor accepts the minimum required parameters and
	 * allows the subclass to properly handle them.
	 * @param name - catalog name
	 * @param vert - verticle market service
	 */
	public IndMasterCatalog(String name, String vert, Context cxt) {
		this( cxt );
		setName(name);
		setVertical(vert);
	}
	
	/**
	 * The category is wrapped in a scratch catalog with the same name and vertical, so the server
	 * receives a fragment holding only that category.
	 */
	public void addItem(Category ci ) throws DataException, ChatException, IOException {
		IndMasterCatalog mc = new IndMasterCatalog( getName(), getVertical(), myContext);
		mc.addCategory( ci );
		getCatalogServer().addItem(getName(), getVertical(), getCatalogLevel(), getParent(), mc.toXML());
	}

	/**
	 * puts a catalog item into the repository
	 * @param ci item to be stored (CatalogItem)
	 * @throws ChatException
	 */
	public void addItem(CatalogItem ci ) throws DataException, ChatException, IOException {
		// The item goes into the scratch catalog's default category, so the XML carries just this
		// one item.
		IndMasterCatalog mc = new IndMasterCatalog( getName(), getVertical(), myContext);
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
		// The item is added to a scratch catalog only to build the payload; the server's
		// deleteItem is what removes it.
		IndMasterCatalog mc = new IndMasterCatalog( getName(), getVertical(), myContext);
		Category c = mc.getDefaultCategory();
		c.addItem( ci );
		getCatalogServer().deleteItem(getName(), getVertical(), getCatalogLevel(), getParent(), mc.toXML());
	}	

	public void deleteItem(Category ci ) throws DataException, ChatException, IOException {
		IndMasterCatalog mc = new IndMasterCatalog( getName(), getVertical(), myContext);
		mc.addCategory( ci );
		getCatalogServer().deleteItem(getName(), getVertical(), getCatalogLevel(), getParent(), mc.toXML());
	}	
	
    /**
     * Level 1 is the value MakeMiller maps to IndMasterCatalog.
     */
    public final int CATALOG_LEVEL = IND_CATALOG;
}
