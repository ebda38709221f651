/*
 * Declares the operations a catalog object offers: a factory inflate method, stop list and item
 * upkeep, whole-catalog create, fetch and delete, and ping. Every method except inflate takes no
 * arguments and returns nothing.
 */
package com.dravavik.brick.catalog;

/**
 *  Interface for all Catalog and Catalog Composing objects.
 */




public interface CatalogInterface  {
    
    // object factory method
    public CatalogInterface inflate();

    public void deleteStopList();

    public void addStopListItem();

    public void createStopList();

    public void fetchStopList();
	    
    public void modifyItem();

    public void deleteItem();

    public void addItem();

    public void findItem();

    public void deleteCatalog();

    public void createCatalog();

    public void fetchCatalog();

    public void ping();	

}
