/*
 * Pages through the items of one catalog category. Each page is fetched from the Catalog, and its
 * counts and next-page id are read from the returned Category's parameters. A constructor fetches
 * the first page, and nextPage, prevPage and jumpToPage then move through the results. Each move
 * pushes the current page's start id onto a history stack so prevPage can refetch earlier pages.
 * Each fetch replaces the held Catalog with the one returned, and getItems, getCategories and the
 * selection helpers read from that latest fetch.
 */
package com.dravavik.brick.catalog;

import com.dravavik.mortar.ChatException;
import com.dravavik.mortar.DataException;
import com.dravavik.util.http.MultipartRequest;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.Stack;
import java.util.Vector;

public class CatalogItemPager implements Serializable {
  /**
   * Sentinel kept in the history for the first page, which prevPage refetches with an empty start
   * id.
   */
  private static String PAGE_ONE = "PAGE_ONE";

  /**
   * Serialization/Externalization methods 
   */
  public void writeExternal (ObjectOutput out) throws IOException {
    // Writes fields in the order readExternal reads them; the three strings end in a newline and
    // are read back with readLine, so they must not contain one.
    out.writeObject(myCatalog);
    out.writeObject(myCurrentCategory);
    out.writeObject(myCSO);
    out.writeObject(myPageHistory);
    out.writeInt(myTotalProductsInCategory);
    out.writeInt(myNumDisplayed);
    out.writeInt(myStart);
    out.writeInt(myPageSize);
    out.writeBytes(myPath); out.write('\n');
    // A null id is written as "", so it reads back as "" and not as null.
    if ( myNextProductId == null ) myNextProductId = "";
    out.writeBytes(myNextProductId); out.write('\n');
    if ( myCurrProductId == null ) myCurrProductId = "";
    out.writeBytes(myCurrProductId); out.write('\n');
  }

  public void readExternal(ObjectInput in) 
    throws IOException, ClassNotFoundException {
    myCatalog = (Catalog) in.readObject();
    myCurrentCategory = (Category) in.readObject();
    myCSO = (CatalogSearchOptions) in.readObject();
    myPageHistory = (Stack)in.readObject();
    myTotalProductsInCategory = in.readInt();
    myNumDisplayed = in.readInt();
    myStart = in.readInt();
    myPageSize = in.readInt();
    myPath = in.readLine();
    myNextProductId = in.readLine();
    myCurrProductId = in.readLine();
  }


  public CatalogItemPager() { 
  }

  /**
   * Fetches the first page with default search options. A missing "totalProductsHere" or
   * "numProductsHere" parameter counts as 0, while non-numeric text makes Integer.parseInt throw
   * NumberFormatException.
   */
  public CatalogItemPager(Catalog catalog, String path, int ps)
    throws DataException, ChatException {

    myCatalog = catalog;
    myPath = path;
    myPageSize = ps;
    myCSO = new CatalogSearchOptions();
    // The fetched Catalog replaces the one passed in, and the category for path is then taken from
    // it.
    myCatalog = myCatalog.fetchCategory(path, myPageSize);
    myCurrentCategory = myCatalog.getCategory(path);
    myNextProductId = myCurrentCategory.getParamValueByName("nextProductId");
    String totalNumProds = myCurrentCategory.getParamValueByName("totalProductsHere"); 
    if (totalNumProds == null) totalNumProds = "0";
    myTotalProductsInCategory = Integer.parseInt(totalNumProds);
    String numDisplayed = myCurrentCategory.getParamValueByName("numProductsHere");
    if (numDisplayed == null) numDisplayed = "0";
    myNumDisplayed = Integer.parseInt(numDisplayed);
    myPageHistory = new Stack();
    myCurrProductId = PAGE_ONE;
    myStart = 0;
  }

  public CatalogItemPager(Catalog catalog, String path, int ps, CatalogSearchOptions cso )
    throws DataException, ChatException {

    myCatalog = catalog;
    myPath = path;
    myPageSize = ps;
    myCSO = cso;
    // Same as the three-argument form but with caller search options and a depth of 1.
    myCatalog = myCatalog.fetchCategory(path, myPageSize, myCSO, 1);
    myCurrentCategory = myCatalog.getCategory(path);
    myNextProductId = myCurrentCategory.getParamValueByName("nextProductId");
    String totalNumProds = myCurrentCategory.getParamValueByName("totalProductsHere");
    if (totalNumProds == null) totalNumProds = "0";
    myTotalProductsInCategory = Integer.parseInt(totalNumProds);
    String numDisplayed = myCurrentCategory.getParamValueByName("numProductsHere");
    if (numDisplayed == null) numDisplayed = "0";
    myNumDisplayed = Integer.parseInt(numDisplayed);
    myPageHistory = new Stack();
    myCurrProductId = PAGE_ONE;
    myStart = 0;
  }

  public CatalogItemPager(Catalog catalog, String path, int ps, CatalogSearchOptions cso , int depth)
    throws DataException, ChatException {

    myCatalog = catalog;
    myPath = path;
    myPageSize = ps;
    myCSO = cso;
    // Depth is passed through to the first fetch only; later page moves fetch with depth 1.
    myCatalog = myCatalog.fetchCategory(path, myPageSize, myCSO, depth );
    myCurrentCategory = myCatalog.getCategory(path);
    myNextProductId = myCurrentCategory.getParamValueByName("nextProductId");
    String totalNumProds = myCurrentCategory.getParamValueByName("totalProductsHere");
    if (totalNumProds == null) totalNumProds = "0";
    myTotalProductsInCategory = Integer.parseInt(totalNumProds);
    String numDisplayed = myCurrentCategory.getParamValueByName("numProductsHere");
    if (numDisplayed == null) numDisplayed = "0";
    myNumDisplayed = Integer.parseInt(numDisplayed);
    myPageHistory = new Stack();
    myCurrProductId = PAGE_ONE;
    myStart = 0;
  } 

  /**
   * Returns false and changes nothing when the last fetch gave no next id. Otherwise it pushes the
   * current start id, fetches from the next id and advances the start by the page size: with a
   * page size of 10, start goes 0, 10, 20.
   */
  public boolean nextPage() throws DataException, ChatException {
	  // No next page if there is no nextProductId
      if (myNextProductId == null) return false;
	  // Set up for possible reversion to current page
      myPageHistory.push(myCurrProductId);
      	  
      // Fetch the next page
      myCatalog = myCatalog.fetchCategory(myPath, myNextProductId, 
                           myPageSize, myCSO, 1);
	  // Set the category...
      myCurrentCategory = myCatalog.getCategory(myPath);
	  // Update start and fetched
	  myCurrProductId = myNextProductId;
	  myNextProductId = myCurrentCategory.getParamValueByName("nextProductId");
      String numDisplayed = myCurrentCategory.getParamValueByName("numProductsHere");
      if (numDisplayed == null)  numDisplayed = "0";
	  myNumDisplayed = Integer.parseInt(numDisplayed);
      myNumDisplayed = Integer.parseInt(numDisplayed);
	  // Start counts by page size, not by items actually shown, so a short page still advances it
	  // by the full size.
	  myStart += myPageSize;
	  return true;
  }  

  /**
   * Returns false when there is no history. Otherwise it pops the start id of the page before,
   * refetches it and lowers the start by the page size. After two nextPage calls at size 10, start
   * is 20 and history is [PAGE_ONE, id1], so a call fetches from id1 and sets start to 10.
   */
  public boolean prevPage() throws ChatException, DataException {
	  if (myPageHistory.isEmpty()) return false;
	  // The popped id is the start of the earlier page, which becomes the current page; the next
	  // id is then replaced by that page's own next id.
	  myNextProductId = (String)myPageHistory.pop();
	  if (myNextProductId == null) return false;
	  myCurrProductId = myNextProductId;
	  // The first page has no product id, so it is fetched from an empty start id.
	  if (myNextProductId.equals(PAGE_ONE)) {
          myCatalog = myCatalog.fetchCategory(myPath, "", 
                           myPageSize, myCSO, 1);
      } else {
          myCatalog = myCatalog.fetchCategory(myPath, myNextProductId, 
							myPageSize, myCSO, 1);
	  }
      myCurrentCategory = myCatalog.getCategory(myPath);
	  // Update start
	  myNextProductId = myCurrentCategory.getParamValueByName("nextProductId");
	  String numDisplayed = myCurrentCategory.getParamValueByName("numProductsHere");
      if (numDisplayed == null) numDisplayed = "0";
	  myNumDisplayed = Integer.parseInt(numDisplayed);
	  myStart -= myPageSize;
	  return true;
  }

  /**
   * Skips numPages*numPerPage items: numPages 2 and numPerPage 10 skip 20, so the page starts at
   * 0-based index 20. The skip count is cleared again after that fetch.
   */
  public void jumpToPage(int numPages, int numPerPage)
    throws DataException, ChatException {

    // Set up for possible reversion to current page
    myPageHistory.push(myCurrProductId);

    // The rule is, we go to the page that contains the first item the user asks for
    myCSO.setNumItemsToSkip(numPages*numPerPage);

    // Fetch the next page
    myCatalog = myCatalog.fetchCategory(myPath,
                           numPerPage, myCSO);
    // The skip count is reset right after the fetch because the options object is shared, so later
    // nextPage and prevPage fetches do not skip again.
    myCSO.setNumItemsToSkip(0);
    // Set the category...
    myCurrentCategory = myCatalog.getCategory(myPath);
    // Update start and fetched
    myCurrProductId = myNextProductId;
    myNextProductId = myCurrentCategory.getParamValueByName("nextProductId");
    String numDisplayed = myCurrentCategory.getParamValueByName("numProductsHere");
    // Unlike the other moves, a missing or non-numeric count here gives 0 instead of throwing.
    if (numDisplayed == null) { myNumDisplayed = 0; }
    else {
      try{myNumDisplayed = Integer.parseInt(numDisplayed);}
      catch (NumberFormatException nfe) {myNumDisplayed = 0; }
    }
    // Start is set directly from the skip count rather than adjusted; later nextPage calls add the
    // page size, not numPerPage.
    myStart = numPages*numPerPage;
  }

  /**
   * Return the 0-based index of first doc from last fetch
   */
  public int getStartNum() {
    return myStart;
  }    

  /**
   * Return the number of matches from last fetch
   */
  public int getNumDisplayed() {
    return myNumDisplayed;
  }  

  /**
   * Return the number of categories below the current path
   */
  public int getNumCategories(){
	// An empty path means the catalog root, whose categories sit on the Catalog itself rather than
	// on a category.
	if (myPath.equals("")) {
     	  return myCatalog.getCategories().size();
    	 } else { 
	      return myCurrentCategory.getCategories().size();
    	 }
  }  

  /**
   * Return the items of the current page
   */

  public Vector getItems() { 
    // Items come from the category of the last fetch, so they are only those of the current page.
    return myCurrentCategory.getItems();
  }  

  public int getTotalItemsInCategory() {
    return myTotalProductsInCategory;
  }

  public Category getCurrentCategory() { 
    return myCurrentCategory;
  }

  public String getPath() {
    return myPath;
  }

  public Catalog getCatalog(){return myCatalog;}

  public Vector getCategories(){
    if (myPath.equals("")) {
	    return myCatalog.getCategories();
    } else {
      return myCurrentCategory.getCategories();
    }
  }

  // Collects the items whose "<id>_<index>" request parameter is present
  public Vector getSelectedItems( MultipartRequest multi, String id ) {
	  Vector iVec = null;
	  Vector sVec = new Vector();

    iVec = getItems();
	  for( int i=0; i < iVec.size(); i++ ) {
	    // Index i matches item i of the current page, so for id "sel" the third item is picked by
	    // parameter "sel_2"; only whether the value is non-null is checked, not its content.
	    String item = multi.getParameter(id+"_"+i);
	    if( item != null ) {
	      sVec.add(iVec.elementAt(i));
	    }
    }
    return sVec;
  }


  // Collects the categories whose "<id>_<index>" request parameter is present
  public Vector getSelectedCategories( MultipartRequest multi, String id ) {
	  Vector cVec = null;
	  Vector sVec = new Vector();

    cVec = getCategories();
  	  for( int i=0; i < cVec.size(); i++ ) {
	    // Same indexing against getCategories, so selections follow that method's root-or-category
	    // rule.
	    String item = multi.getParameter(id+"_"+i);
	    if( item != null ) {
	      sVec.add(cVec.elementAt(i));
	    }
    }
    return sVec;
  }

  public String toString() {
    String result = "Current Category: " + myCurrentCategory.getName() + "\n";
	result += "Next Product ID: " + myNextProductId + "\n";
	result += "Number of Items: " + myCurrentCategory.getItems().size() + "\n";
	result += "Total items:  " + myTotalProductsInCategory + "\n";
	result += "Number Displayed: " + myNumDisplayed + "\n";
    Vector iVec = myCurrentCategory.getItems();
	for (int i = 0; i < iVec.size(); i++) {
		// Every item on the page must be a CatalogItem, or the cast throws ClassCastException.
		result += ((CatalogItem) iVec.elementAt(i)).getName() + "\n";
	}
    return result;
  }

  /**  PROPERTIES  **/
  private Catalog myCatalog;
  private Category myCurrentCategory;
  private String myPath;
  private int myStart;
  private int myNumDisplayed;
  private CatalogSearchOptions myCSO;
  /**
   * Start ids of earlier pages, most recent on top, with PAGE_ONE marking the first page.
   */
  private Stack myPageHistory;
  private int myTotalProductsInCategory;
  /**
   * Start id of the following page, or null when the last fetch reported none.
   */
  private String myNextProductId;
  /**
   * Start id of the current page, which is PAGE_ONE on the first page.
   */
  private String myCurrProductId;
  private int myPageSize;

}
