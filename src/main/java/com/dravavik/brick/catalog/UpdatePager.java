package com.dravavik.brick.catalog;

import com.dravavik.mortar.ChatException;
import com.dravavik.mortar.DataException;
import com.dravavik.util.http.MultipartRequest;

import java.io.Serializable;
import java.util.Date;
import java.util.Stack;
import java.util.Vector;

/**
  * Utility to page through a list of new catalog items.
  */
public class UpdatePager implements Serializable {
	private static String PAGE_ONE = "PAGE_ONE";
	private int myStart;
	private int myPageSize;
	private int myTotalItems;
	private Catalog myCatalog;
	private Date myChangesSinceDate;
	/**
	 * The ids of pages already left, with PAGE_ONE at the bottom, used to step backwards.
	 */
	private Stack myPageHistory;
	private CatalogSearchOptions myCSO;
	private String myNextProductId;
	private String myCurrProductId;

	/**
	  * Construct a new UpdatePager, using the default CatalogSearchOptions
	  * and the Catalog's last changed date.
	  *
	  * @param catalog the catalog to search through for updated items.
	  * @param ps the size of each group of updated items to present.
	  */
	public UpdatePager(Catalog catalog, int ps) throws DataException, ChatException {
		myCatalog = catalog;
		// This always runs in a constructor, so the date always comes from the catalog's change
		// date.
		if (myChangesSinceDate == null) {
			myChangesSinceDate = myCatalog.getChangeDate().getTime();
		}
		myPageSize = ps;
		myCSO = new CatalogSearchOptions();
		myCSO.setChangesSince(myChangesSinceDate);
		// From here myCatalog holds only the current page of results, not the catalog passed in.
		myCatalog = catalog.findWhatsNew(ps, myCSO);
		myNextProductId = myCatalog.getDefaultCategory().getParamValueByName("nextProductId");
		// Integer.parseInt throws NumberFormatException if the parameter is missing or not a
		// number.
		myTotalItems = Integer.parseInt(myCatalog.getDefaultCategory().getParamValueByName("totalProductsHere"));
		myPageHistory = new Stack();
		myCurrProductId = PAGE_ONE;
		myStart = 0;
	} // UpdatePager

	/**
	  * Construct a new UpdatePager with the supplied CatalogSearchOptions.
	  *
	  * @param catalog the catalog to search through for updated items.
	  * @param ps the size of each group of updated items to present.
	  * @param cso the search criteria to be used for searching the catalog.
	  */
	public UpdatePager(Catalog catalog, int ps, CatalogSearchOptions cso) throws DataException, ChatException {
		myCatalog = catalog;
		myPageSize = ps;
		myCSO = cso;
		if (myChangesSinceDate == null) {
			myChangesSinceDate = myCatalog.getChangeDate().getTime();
		}

		// This overwrites the changes-since date on the caller's own options object.
		myCSO.setChangesSince(myChangesSinceDate);
		myCatalog = catalog.findWhatsNew(ps, myCSO);
		myNextProductId = myCatalog.getDefaultCategory().getParamValueByName("nextProductId");
		myTotalItems = Integer.parseInt(myCatalog.getDefaultCategory().getParamValueByName("totalProductsHere"));
		myPageHistory = new Stack();
		myCurrProductId = PAGE_ONE;
		myStart = 0;
	} // UpdatePager

	/**
	  * Request the next page of results.
	  *
	  * @return true if the next page was loaded, false if there is no next page.
	  */
	public boolean nextPage() throws DataException, ChatException {
		if (!moreItems()) {
			return false;
		}

		// The current id is saved first so prevPage can fetch this page again.
		myPageHistory.push(myCurrProductId);
		myCatalog = myCatalog.findWhatsNew(myNextProductId, myPageSize, myCSO);
		myCurrProductId = myNextProductId;
		myNextProductId = myCatalog.getDefaultCategory().getParamValueByName("nextProductId");
		myTotalItems = Integer.parseInt(myCatalog.getDefaultCategory().getParamValueByName("totalProductsHere"));
		// For example, with a page size of 20, the start is 40 after two forward steps.
		myStart += myPageSize;
		return true;
	}// nextPage

	/**
	  * Request the previous page of results.
	  *
	  * @return true if the back up was successful, false if the first
	  * page has been reached.
	  */
	public boolean prevPage() throws ChatException, DataException {
		if (myPageHistory.isEmpty()) {
			return false;
		}
		myCurrProductId = (String)myPageHistory.pop();
		if (myCurrProductId == null) {
			return false;
		}
		// The first page is fetched without a product id. The options are rebuilt with defaults,
		// so any options passed to the second constructor stop applying from here.
		if (myCurrProductId.equals(PAGE_ONE)) {
			myCSO = new CatalogSearchOptions();
			myCSO.setChangesSince(myChangesSinceDate);
			myCatalog = myCatalog.findWhatsNew(myPageSize, myCSO);
		} else {
			myCatalog = myCatalog.findWhatsNew(myCurrProductId, myPageSize, myCSO);
		}
		myNextProductId = myCatalog.getDefaultCategory().getParamValueByName("nextProductId");
		// myTotalItems keeps the value from the last forward step.
		myStart -= myPageSize;
		return true;
	} // prevPage

	/**
	  * Returns true if it is possible to backup a page.
	  *
	  * @return true if the previous page can be viewed, false if the
	  * first page is currently being displayed.
	  */
	public boolean canBackup() {
		// Only the first page carries the PAGE_ONE marker.
		if (myCurrProductId.equals(PAGE_ONE)) {
			return false;
		}
		return true;
	} // canBackup

	/**
	  * Returns true if more items exist after the current page.
	  *
	  * @return true if more items exist after the current page of results.
	  */
	public boolean moreItems() {
		// A null id and an empty id both mean there is no further page.
		if ((myNextProductId == null) || myNextProductId.equals("")) {
			return false;
		}
		return true;
	} // moreItems

	/**
	  * Returns a vector of CatalogItems representing the results found
	  * for a given category
	  *
	  * @return a vector of CatalogItems representing the results found
	  * for a given category
	  */
	public Vector getItems() {
		return myCatalog.getDefaultCategory().getItems();
	} // getItems

	/**
	  * Returns the catalog used for searching.
	  *
	  * @return the catalog used for searching.
	  */
	public Catalog getCatalog() {
		return myCatalog;
	} // getCatalog

	/**
	  * Returns the index number for the first item displayed on a page
	  * of results.
	  *
	  * @return the index number for the first item displayed on a page
	  * of results.
	  */
	public int getStart() {
		return myStart;
	} // getStart

	/**
	  * Returns the number of items returned by a search
	  *
	  * @return the number of items returned by a search
	  */
	public int getTotalItems() {
		return myTotalItems;
	} // getTotalItems

	/**
	  * Returns the size of the blocks of searched data returned.
	  *
	  * @return the size of the blocks of searched data returned.
	  */
	public int getPageSize() {
		return myPageSize;
	} // getPageSize

	/**
	  * Returns the exact number of items returned for display by this search.
	  * The value can vary as searching lead through the last page
	  * if there is a non-multiple of the page size number of responses
	  *
	  * @return the exact number of items returned for display by this search
	  */
	public int getNumDisplayed() {
		// This is less than the page size only on a short last page.
		return getItems().size();
	} // getNumDisplayed

	/**
	  * Retrieve the users selected items
	  *
	  * @param multi the multipart form request for this exchange.
	  * @param id the base string used for the items displayed to the user.
	  * The representation of the selected items will be string +"_"+the
	  * items vector reference location
	  * @return a vector of CatalogItems to the points selected by the user
	  */
	public Vector getSelectedItems(MultipartRequest multi, String id) {
		Vector iVec = null;
		Vector sVec = new Vector();
		String item;

		iVec = getItems();
		for (int i = 0; i < iVec.size(); i++) {
			// Form fields are named id, an underscore, then the index, so "sel" checks "sel_0",
			// "sel_1" and so on. Any value, even an empty one, counts as selected.
			item = multi.getParameter(id+"_"+i);
			if (item != null) {
				// Selected items keep their page order.
				sVec.add(iVec.elementAt(i));
			}
		}
		return sVec;
	} // getSelectedItems
} // UpdatePager
