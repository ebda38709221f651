/*
 * A manufacturer-level catalog that sends single items or categories to the catalog server. Each
 * add or delete builds a temporary catalog with this catalog's name, vertical and context, and
 * puts the argument into it. It then passes that catalog's XML together with this catalog's level
 * and parent. The server therefore always receives a change as a catalog fragment.
 */
package com.dravavik.brick.catalog;

import com.dravavik.mortar.ChatException;
import com.dravavik.mortar.DataException;
import com.dravavik.util.auxil.Context;

import java.io.IOException;
import java.io.Serializable;

public class MfgCatalog extends Catalog implements Serializable {
	
	private Context myContext;
	
	public MfgCatalog(Context cxt) {
		super(cxt);
		myContext = cxt;
	}
	
	public MfgCatalog( String name, String vert, Context cxt) {
		this( cxt );
		setName( name );
		setVertical( vert );
	}

	public int getCatalogLevel() { return CATALOG_LEVEL; }

	public Context getContext() { return myContext; }
	
	public void addItem(Category ci ) throws DataException, ChatException, IOException {
		MfgCatalog mc = new MfgCatalog( getName(), getVertical(), myContext);
		mc.addCategory( ci );
		getCatalogServer().addItem(getName(), getVertical(), getCatalogLevel(), getParent(), mc.toXML());
	}	
	
	/**
	 * puts a catalog item into the repository
	 * @param ci item to be stored (CatalogItem)
	 * @throws ChatException
	 */
	public void addItem(CatalogItem ci ) throws DataException, ChatException, IOException {
		// A bare item is placed in the temporary catalog's default category, so the XML sent to
		// the server carries it inside a category.
		MfgCatalog mc = new MfgCatalog( getName(), getVertical(), myContext);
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
		MfgCatalog mc = new MfgCatalog( getName(), getVertical(), myContext);
		Category c = mc.getDefaultCategory();
		c.addItem( ci );
		// Deletion sends the same wrapped fragment that addItem would send; only the server method
		// called differs.
		getCatalogServer().deleteItem(getName(), getVertical(), getCatalogLevel(), getParent(), mc.toXML());
	}	
	
	public void deleteItem(Category ci ) throws DataException, ChatException, IOException {
		MfgCatalog mc = new MfgCatalog( getName(), getVertical(), myContext);
		mc.addCategory( ci );
		getCatalogServer().deleteItem(getName(), getVertical(), getCatalogLevel(), getParent(), mc.toXML());
	}		
	
	/**
	 * Reported by getCatalogLevel and sent with every server call made by this class.
	 */
	private final int CATALOG_LEVEL = MFG_CATALOG;
	
	public static void main(String[] argv) { ; }
}
