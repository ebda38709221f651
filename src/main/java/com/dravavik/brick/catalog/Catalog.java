package com.dravavik.brick.catalog;

import com.dravavik.mortar.ChatException;
import com.dravavik.mortar.DataException;
import com.dravavik.mortar.MortarException;
import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.Util;
import com.dravavik.util.log.Log;
import com.dravavik.util.sql.InowDBUtil;

import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Base for catalogs at the five levels given by the constants below. Subclasses supply the context
 * and the level. Server lookups pass name, vertical, level and parent, then inflate the returned
 * XML into a new catalog of the same level named "Temp", leaving this one untouched.
 */
public abstract class Catalog implements Externalizable {

  /**
   * Level codes sent to the server and used by makeCatalog to choose the subclass. Only 0 to 4 are
   * recognised, and makeCatalog returns null for any other value.
   */
  public static final int MFG_CATALOG = 0;

  public static final int IND_CATALOG = 1;

  public static final int RM_CATALOG = 2;

  public static final int RL_CATALOG = 3;
  
  public static final int CUS_CATALOG = 4;
  
  /**
   * A variable that defines the XML let for Attributes
   */
  protected final String ATTRIBUTE = "attr";

  /**
   * A variable that defines the XML let for the Parameters
   */
  protected final String PARAM = "param";

  /**
   * A variable that defines the XML let for the Products
   */
  protected final String PRODUCT = "product";

  /**
   * A String that defines the XML category
   */
  protected final String CATEGORY = "category";

  /**
   * Only the Context constructor and readExternal set this. The no-argument constructor leaves it
   * null, so server-backed methods need one of those paths first.
   */
  private CatalogServer myCatalogServer;

  /**
   * A Vector used to store the Categories
   */
  private Vector myCategories = new Vector();

  /**
   * Holds the attributes, params and products that sit at the catalog root outside any named
   * category. It is created lazily by getDefaultCategory, but some methods read the field directly
   * and may see null.
   */
  private Category myDefaultCategory;

  /**
   * A String which stores the Catalog Name
   */
  private String myName;

  /**
   * A String which stores the Catalog Vertical
   */
  private String myVertical;

  private String myParent;
  
  /**
   * All instances must have a way to get their Context attached.
   *
   * @return The user's context.
   */
  public abstract Context getContext();

  /**
   * Must return one of the level constants, because the private makeCatalog uses it to choose the
   * class of every "Temp" result.
   */
  public abstract int getCatalogLevel();

  /**
   * writeExternal, a method to serialize this instance.
   *
   * @param<code>out</code> -
   * @throws<code>IOException</code>-
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    // Null fields are replaced with a single space on the object itself, before writing, so after
    // serialization these fields hold " " rather than null. A deserialized copy also sees " ".
    if (myName == null)
      myName = " ";
    if (myVertical == null)
      myVertical = " ";
    if (myParent == null)
      myParent = " ";
    // The write order is name, vertical and parent lines, the server object, a default-category
    // flag with its category, then a count with that many categories. readExternal reads in
    // exactly this order, so any change here must be made there too.
    out.writeBytes(myName);
    // writeBytes keeps only the low eight bits of each char, and readLine stops at the newline. A
    // name, vertical or parent therefore round-trips only if it is a single line of 8-bit
    // characters.
    out.write('\n');
    out.writeBytes(myVertical);
    out.write('\n');
    out.writeBytes(myParent);
    out.write('\n');
    out.writeObject(myCatalogServer);
    // A boolean flag tells the reader whether a default category follows, since the field stays
    // null until getDefaultCategory first creates it.
    if (myDefaultCategory == null)
      out.writeBoolean(false);
    else {
      out.writeBoolean(true);
      myDefaultCategory.writeExternal(out);
    }
    // The count comes before the categories so readExternal knows how many Category records to
    // read back.
    out.writeInt(myCategories.size());
    for (int i = 0; i < myCategories.size(); i++) {
      Category c = (Category) myCategories.elementAt(i);
      c.writeExternal(out);
    }
  }

  /**
   * readExternal, a method to deserialize this instance.
   *
   * @param<code>in</code> -
   * @throws<code>IOException</code>-
   * @throws<code>ClassNotFoundException</code>-
   */
  public void readExternal(ObjectInput in) throws IOException,
      ClassNotFoundException {
    // Each readLine consumes one line written by writeBytes plus '\n' in writeExternal.
    myName = in.readLine();
    myVertical = in.readLine();
    myParent = in.readLine();
    myCatalogServer = (CatalogServer) in.readObject();
    boolean defaultCategoryPresent = in.readBoolean();
    if (defaultCategoryPresent) {
      myDefaultCategory = new Category();
      myDefaultCategory.readExternal(in);
    }
    // Categories are appended to myCategories rather than replacing it. A freshly constructed
    // instance starts with an empty vector, so it ends with exactly objCount entries.
    int objCount = in.readInt();
    for (int i = 0; i < objCount; i++) {
      Category c = new Category();
      c.readExternal(in);
      myCategories.add(c);
    }
  }

  /**
   * Creates a new empty Catalog object without a catalog server.
   */
  public Catalog() {
  }

  /**
   * Fetches catalog-level data (depth 0) from the server and reads the change-date parameter of
   * its default category. Returns null when the fetch fails or that parameter is absent.
   */
  public Calendar getChangeDate() {
    Catalog temp = null;
    try {
      temp = this.fetchCatalog();
    } catch (MortarException me) {
      Log.out.warn("unable to get change date", me);
      return null;
    }
    Category c = temp.getDefaultCategory();
    Parameter p = c.getParamByName(Parameter.CHANGE_DATE);
    if (p != null) {
      String dateString = p.getValue();
      // The pattern has no time-zone field, so the value is read in the default time zone.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
      // Starts at the current time, so an unparseable value yields now rather than null.
      Date dt = new Date();
      try {
        dt = sdf.parse(dateString);
      } catch (ParseException pe) {
        Log.out.warn("unable to get change date", pe);
      }
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(dt);
      return calendar;
    }
    return null;
  }

  /**
   * Each catalog built this way gets its own CatalogServer for the given context.
   */
  public Catalog(Context cxt) {
    myCatalogServer = new CatalogServer(cxt);
  }

  /**
   * Sets the Catalog Name
   */
  public void setName(String name) {
    myName = name;
  }

  /**
   * Creates a slimline Catalog from a category path and a catalog item. Any
   * categories which do not exist are created.
   *
   * @param path
   *            The full path to the category where the catalog item should be
   *            placed.
   * @param ci
   *            The catalog item to place.
   * @return a new Catalog with just the item in the catalog
   */
  public Catalog createCatalogFromPath(String path, CatalogItem ci) {
    // The first token names the new catalog and the remaining tokens name nested categories.
    // Example: "Books,Fiction,Mystery" gives catalog "Books" with Fiction containing Mystery,
    // which holds ci. The result is built at this catalog's level, and this catalog is not
    // modified.
    StringTokenizer s = new StringTokenizer(path, ",");
    Catalog catalog = makeCatalog((String) s.nextElement(),
        getVertical(), getParent(), getContext());
    Category category = new Category();
    Category lastCategory = category;
    if (s.hasMoreElements()) {
      category.setName((String) s.nextElement());
      catalog.addCategory(category);
    } else
      lastCategory = catalog.getDefaultCategory();
    while (s.hasMoreElements()) {
      category = new Category();
      category.setName((String) s.nextElement());
      lastCategory.addCategory(category);
      lastCategory = category;
    }
    // Any exception from adding the item is discarded, so the catalog is returned even when the
    // item was not placed.
    try {
      lastCategory.addItem(ci);
    } catch (Exception e) {
    }
    return catalog;
  }

  /**
   * Every token is a category name, the first being the top-level one. Example: "A,B" attaches A
   * to this catalog with B under A, and all items in iVec go into B. An empty path puts the items
   * into the default category and adds no category.
   */
  public Catalog inflateFromPath(String path, Vector iVec) {
    StringTokenizer s = new StringTokenizer(path, ",");
    Category firstCategory = null;
    Category lastCategory = this.getDefaultCategory();
    Category category = null;
    while (s.hasMoreElements()) {
      category = new Category();
      category.setName((String) s.nextElement());
      if (firstCategory == null)
        firstCategory = category;
      else
        lastCategory.addCategory(category);
      lastCategory = category;
    }
    for (int i = 0; i < iVec.size(); i++)
      lastCategory.addItem((CatalogItem) iVec.elementAt(i));
    // The top category is attached only after the items are added, and only if the path had at
    // least one token.
    if (firstCategory != null)
      this.addCategory(firstCategory);
    return this;
  }

  /**
   * Fills the category path into the catalog
   *
   *
   * @param path
   *            The full path to the category where the catalog item should be
   *            placed.
   */
  public Catalog inflateFromPath(String path) {
    // Builds the same chain as the other overloads but adds no item. Example: "A,B" adds top-level
    // A containing B. New categories are always added, even when a category with the same name
    // already exists. An empty path leaves the catalog unchanged.
    StringTokenizer s = new StringTokenizer(path, ",");
    Category firstCategory = null;
    Category lastCategory = null;
    Category category = null;
    while (s.hasMoreElements()) {
      category = new Category();
      category.setName((String) s.nextElement());
      if (firstCategory == null) {
        firstCategory = category;
        this.addCategory(firstCategory);
      } else
        lastCategory.addCategory(category);
      lastCategory = category;
    }
    return this;
  }

  /**
   * Creates a slimline catalog from a category path and a catalog item.
   *  
   */
  public Catalog inflateFromPath(String path, CatalogItem ci, String catalogName) {
    // Tokens are all category names, as in inflateFromPath(String). An empty path puts ci into the
    // default category. The catalog is renamed last.
    StringTokenizer s = new StringTokenizer(path, ",");
    Category firstCategory = null;
    Category lastCategory = null;
    Category category = null;
    while (s.hasMoreElements()) {
      category = new Category();
      category.setName((String) s.nextElement());
      if (firstCategory == null) {
        firstCategory = category;
        this.addCategory(firstCategory);
      } else
        lastCategory.addCategory(category);
      lastCategory = category;
    }
    if (lastCategory == null)
      lastCategory = getDefaultCategory();
    lastCategory.addItem(ci);
    setName(catalogName);
    return this;
  }

  /**
   * Creates a slimline catalog from a category path and a catalog item.
   * 
   * @path the category path to be converted
   * @ci the CatalogItem which will be added into the lowest level of the
   *      category path
   */
  public Catalog inflateFromPath(String path, CatalogItem ci) {
    // Unlike the other overloads, the first token renames this catalog rather than naming a
    // category. An empty path throws NoSuchElementException from nextElement.
    StringTokenizer s = new StringTokenizer(path, ",");
    this.setName((String) s.nextElement());
    this.setVertical(getVertical());
    Category category = getDefaultCategory();
    Category lastCategory = category;
    if (s.hasMoreElements()) {
      category = new Category();
      category.setName((String) s.nextElement());
      this.addCategory(category);
      lastCategory = category;
    }
    while (s.hasMoreElements()) {
      category = new Category();
      category.setName((String) s.nextElement());
      lastCategory.addCategory(category);
      lastCategory = category;
    }
    // With only the name token in the path, ci lands in the default category.
    lastCategory.addItem(ci);
    return this;
  }

  /**
   * getName
   */
  public String getName() {
    return myName;
  }

  /**
   * setVertical
   */
  public void setVertical(String vertical) {
    myVertical = vertical;
  }

  /**
   * getVertical
   */
  public String getVertical() {
    return myVertical;
  }

  /**
   * The name of the parent catalog
   * @param parent the name of this catalog's parent
   */
  public void setParent(String parent) {
    myParent = parent;
  }

  /**
   * Get the name of the parent catalog
   *
   * @return the name of the parent catalog
   */
  public String getParent() {
    return myParent;
  }

  public int getNumCategories() {
    return myCategories.size();
  }

  /**
   * Gets the Categories
   *
   * @return java.util.Vector
   */
  public Vector getCategories() {
    // Returns the live vector, so changes made through it change this catalog.
    return myCategories;
  }

  /**
   * Checks top-level categories only, by exact case-sensitive name.
   */
  public boolean containsCategory(String name) {
    for (int i = 0; i < myCategories.size(); i++) {
      Category c = (Category) myCategories.elementAt(i);
      if (c.getName().equals(name))
        return true;
    }
    return false;
  }

  /**
   * Looks only at top-level categories, matched by exact name.
   */
  public void removeCategory(String name) {
    for (int i = 0; i < myCategories.size(); i++) {
      Category c = (Category) myCategories.elementAt(i);
      if (c.getName().equals(name)) {
        myCategories.removeElementAt(i);
      }
    }
  }

  /**
   * Not implemented; does nothing.
   *
   * @param String
   *            name
   * @return void.
   */
  public void deleteCategory(String name) {
  }

  /**
   * The other catalog's XML is sent, but this catalog's name, vertical, level and parent identify
   * the target.
   */
  public void deleteItem(Catalog catalog) throws DataException, ChatException,
      IOException {
    getCatalogServer().deleteItem(getName(), getVertical(), getCatalogLevel(),
        getParent(), catalog.toXML());
  }

  public void deleteItem() throws DataException, ChatException, IOException {
    getCatalogServer().deleteItem(getName(), getVertical(), getCatalogLevel(),
        getParent(), toXML());
  }

  public void copyCategory(String fromPath, String categories, String toPath)
      throws DataException, ChatException {
    getCatalogServer().copyCategory(getName(), getVertical(), getCatalogLevel(),
        fromPath, categories, toPath);
  }

  public static void copyCategory(String fromName, String toName,
      int fromLevel, int toLevel, String fromVertical, String toVertical,
      String fromCategory, String toCategory, Context cxt)
      throws DataException, ChatException {
    CatalogServer cs = new CatalogServer(cxt);
    // Levels are sent to the server as decimal strings, e.g. 2 becomes "2".
    cs.copyCategory(fromName, toName, fromLevel + "", toLevel + "",
        fromVertical, toVertical, fromCategory, toCategory);
  }

  public static void copyCatalog(String fromName, String toName,
      String fromLevel, String toLevel, String fromVert, String toVert, Context cxt)
      throws DataException, ChatException {
    CatalogServer cs = new CatalogServer(cxt);
    cs.copyCatalog(fromName, toName, fromLevel, toLevel, fromVert, toVert);
  }

  /**
   * Always returns true. Failures surface only as exceptions.
   */
  public boolean delete() throws DataException, ChatException {
    getCatalogServer().deleteCatalog(getName(), getVertical(),
        getCatalogLevel(), getParent());
    return true;
  }

  /**
   * Adds the argument Category onto the end of the catalog.
   *
   * @param com.dravavik.brick.catalog.Category
   *            c
   * @return void.
   */
  public void addCategory(Category c) {
    myCategories.add(c);
  }

  public void bulkCatalogLoad(String file) throws IOException, ChatException,
      DataException {
    getCatalogServer().bulkCatalogLoad(getName(), getVertical(),
        getCatalogLevel(), getParent(), new java.io.File(file));
  }

  public void setBulkPriceScale(String file) throws IOException, ChatException,
      DataException {
    getCatalogServer().bulkPriceUpdate(getName(), getVertical(),
        getCatalogLevel(), getParent(), new java.io.File(file));
  }

  /**
   * Changes only the local default category, creating it if absent. Nothing reaches the server
   * until update or updatePrices sends the XML.
   */
  public void setBulkPriceScale(float scale) {
    Category defCat = getDefaultCategory();
    defCat.setBulkPriceScale(scale);
  }

  public void setBulkPriceScale(String categoryName, float scale) {
    // path is comma-delimited as in getCategory. A path that resolves to null is ignored.
    Category cat = this.getCategory(categoryName);
    if (cat != null)
      cat.setBulkPriceScale(scale);
  }

  /**
   * Fills this catalog itself, adding to whatever categories and default-category contents it
   * already holds.
   */
  public Catalog retrieve() throws DataException, ChatException {
    CatalogSearchOptions cso = new CatalogSearchOptions();
    String xml = getCatalogServer().findItems(getName(), getVertical(),
        getCatalogLevel(), getParent(), cso);
    this.inflate(xml);
    return this;
  }
  
  /**
   * Walks the comma-separated names down the category tree in the database and returns the names
   * of the children of the last category reached. Example: "A,B" returns the names of B's
   * subcategories. Top-level categories are the rows whose linkfrom equals the catalog's own
   * catalogid.
   */
  public Vector fetchCategoryNames(String names) throws SQLException {
    Vector result = new Vector();
    String catalogid = null;
    ResultSet rs = null;
    Connection conn = null;
    PreparedStatement stmt = null;
    try {
      conn = InowDBUtil.getConnection(getContext());
      stmt = conn.prepareStatement("select catalogid from ind_rslr_catalog where name = ?");
      stmt.setString(1, getName());
      rs = stmt.executeQuery();
      if (rs.next())
        catalogid = rs.getString("catalogid");
      // find the top category of the catalog
      String sql = "select name, categoryid from ind_rslr_category where catalogid = ? and linkfrom = ?";
      // This one statement is reused for every level. Rebinding linkfrom to a matched categoryid
      // and re-executing it loads that category's children.
      stmt = conn.prepareStatement(sql);
      stmt.setString(1, catalogid);
      stmt.setString(2, catalogid);
      rs = stmt.executeQuery();
      StringTokenizer s = new StringTokenizer(names, ",");
      while (s.hasMoreElements()) {
        String cName = (String) s.nextElement();
        String categoryid = null;
        // Scans the rows of the current level until a name equals the current token, then descends
        // into that category.
        while (true) {
          if (rs.next()) {
            categoryid = rs.getString("categoryid");
            String name = rs.getString("name");
            if (name.equals(cName)) {
              stmt.setString(1, catalogid);
              stmt.setString(2, categoryid);
              // load subcategories
              rs = stmt.executeQuery();
              break;
            }
          } else {
            // No row matched the token: linkfrom = null matches nothing, so the result is empty.
            stmt.setString(1, catalogid);
            stmt.setString(2, null);
            rs = stmt.executeQuery();
            break;
          }
        }
      }
      // Only the rows of the last level queried are collected.
      while (rs.next()) {
        String name = rs.getString("name");
        result.add(name);
      }
    } catch (Throwable e) {
      try {conn.close(); } catch (Exception exp) {} // in case any exceptions thrown escaping method, ensure the connection is closed
      throw e; // rethrow exception
    }
    // The connection is closed on both the normal and the exceptional path.
    try {conn.close(); } catch (Exception exp) {} // ensure the connection is closed on normal operations
    return result;
  }
  
  /**
   * <code>fetchCategory</code> - get a single category with the products
   * associated to it.
   * <DL>
   * <DD>The cat defines a single category in the catalog.
   * </DL>
   *
   * @param String
   *            cat
   * @return A Catalog containing the category requested.
   * @throws DataException
   *             the data exception
   */
  public Catalog fetchCategory(String cat) throws DataException, ChatException {
    // Lists products two levels deep below cat. The result is a separate "Temp" catalog.
    CatalogSearchOptions cso = new CatalogSearchOptions();
    cso.setListProducts();
    cso.setTopCategory(cat);
    cso.setCatalogDepth(2);
    cso.setSearchAttrs("0");
    String xml = getCatalogServer().findItems(getName(), getVertical(),
        getCatalogLevel(), getParent(), cso);
    Catalog c = makeCatalog("Temp", getVertical(), getParent(),
        getContext());
    c.inflate(xml);
    return c;
  }

  /**
   * <code>fetchCategory</code> - get a single category with the products
   * associated to it starting with a certain id.
   * <DL>
   * <DD>The cat defines a single category in the catalog.
   * </DL>
   *
   * @param String
   *            cat
   * @return A Catalog containing the category requested.
   * @throws DataException
   *             the data exception
   */
  public Catalog fetchCategory(String cat, String prodId, int pagingSize)
      throws DataException, ChatException {
    CatalogSearchOptions cso = new CatalogSearchOptions();
    // A pagingSize of zero or less turns product listing off, and that value is still passed on as
    // the item limit.
    if (pagingSize > 0)
      cso.setListProducts();
    else
      cso.unsetListProducts();
    cso.setTopCategory(cat);
    cso.setCatalogDepth(2);
    cso.setMaxItems(pagingSize);
    // prodId marks the item where the page starts.
    cso.setFirstItem(prodId);
    cso.setSearchAttrs("0");
    String xml = getCatalogServer().findItems(getName(), getVertical(),
        getCatalogLevel(), getParent(), cso);
    Catalog c = makeCatalog("Temp", getVertical(), getParent(),
        getContext());
    c.inflate(xml);
    return c;
  }

  /**
   * <code>fetchCategory</code> - get a single category with the products
   * associated to it starting with a certain id.
   * <DL>
   * <DD>The cat defines a single category in the catalog.
   * </DL>
   *
   * @param String
   *            cat
   * @return A Catalog containing the category requested.
   * @throws DataException
   *             the data exception
   */
  public Catalog fetchCategory(String cat, String prodId, int pagingSize,
      CatalogSearchOptions cso) throws DataException, ChatException {
    // The caller's options object is modified in place. Depth and search attributes are left as
    // the caller set them.
    if (pagingSize > 0)
      cso.setListProducts();
    else
      cso.unsetListProducts();
    cso.setTopCategory(cat);
    cso.setMaxItems(pagingSize);
    cso.setFirstItem(prodId);
    String xml = getCatalogServer().findItems(getName(), getVertical(),
        getCatalogLevel(), getParent(), cso);
    Catalog c = makeCatalog("Temp", getVertical(), getParent(),
        getContext());
    c.inflate(xml);
    return c;
  }

  /**
   * <code>fetchCategory</code> - get a single category with the products
   * associated to it.
   * <DL>
   * <DD>The cat defines a single category in the catalog.
   * </DL>
   *
   * @param String
   *            cat
   * @return A Catalog containing the category requested.
   * @throws DataException
   *             the data exception
   */
  public Catalog fetchCategory(String cat, int pagingSize) throws DataException,
      ChatException {
    CatalogSearchOptions cso = new CatalogSearchOptions();
    if (pagingSize > 0)
      cso.setListProducts();
    else
      cso.unsetListProducts();
    cso.setTopCategory(cat);
    cso.setCatalogDepth(2);
    cso.setMaxItems(pagingSize);
    String xml = getCatalogServer().findItems(getName(), getVertical(),
        getCatalogLevel(), getParent(), cso);
    Catalog c = makeCatalog("Temp", getVertical(), getParent(),
        getContext());
    c.inflate(xml);
    return c;
  }

  /**
   * <code>fetchCategory</code> - get a single category with the products
   * associated to it.
   * <DL>
   * <DD>The cat defines a single category in the catalog.
   * </DL>
   *
   * @param String
   *            cat
   * @return A Catalog containing the category requested.
   * @throws DataException
   *             the data exception
   */
  public Catalog fetchCategory(String cat, int pagingSize,
      CatalogSearchOptions cso) throws DataException, ChatException {
    // Modifies the caller's options in place and forces depth 2, but leaves search attributes as
    // the caller set them.
    if (pagingSize > 0)
      cso.setListProducts();
    else
      cso.unsetListProducts();
    cso.setTopCategory(cat);
    cso.setCatalogDepth(2);
    cso.setMaxItems(pagingSize);
    String xml = getCatalogServer().findItems(getName(), getVertical(),
        getCatalogLevel(), getParent(), cso);
    Catalog c = makeCatalog("Temp", getVertical(), getParent(),
        getContext());
    c.inflate(xml);
    return c;
  }

  /**
   * <code>fetchCategory</code> - get a single category with the products
   * associated to it starting with a certain id.
   * <DL>
   * <DD>The cat defines a single category in the catalog.
   * </DL>
   *
   * @param String
   *            cat
   * @return A Catalog containing the category requested.
   * @throws DataException
   *             the data exception
   */
  public Catalog fetchCategory(String cat, String prodId, int pagingSize,
      int depth) throws DataException, ChatException {
    // Same as the prodId overload above, except the depth is chosen by the caller.
    CatalogSearchOptions cso = new CatalogSearchOptions();
    if (pagingSize > 0)
      cso.setListProducts();
    else
      cso.unsetListProducts();
    cso.setTopCategory(cat);
    cso.setCatalogDepth(depth);
    cso.setMaxItems(pagingSize);
    cso.setFirstItem(prodId);
    cso.setSearchAttrs("0");
    String xml = getCatalogServer().findItems(getName(), getVertical(),
        getCatalogLevel(), getParent(), cso);
    Catalog c = makeCatalog("Temp", getVertical(), getParent(),
        getContext());
    c.inflate(xml);
    return c;
  }

  /**
   * <code>fetchCategory</code> - get a single category with the products
   * associated to it starting with a certain id.
   * <DL>
   * <DD>The cat defines a single category in the catalog.
   * </DL>
   *
   * @param String
   *            cat
   * @return A Catalog containing the category requested.
   * @throws DataException
   *             the data exception
   */
  public Catalog fetchCategory(String cat, String prodId, int pagingSize,
      CatalogSearchOptions cso, int depth) throws DataException, ChatException {
    if (pagingSize > 0)
      cso.setListProducts();
    else
      cso.unsetListProducts();
    cso.setTopCategory(cat);
    cso.setCatalogDepth(depth);
    cso.setMaxItems(pagingSize);
    cso.setFirstItem(prodId);
    String xml = getCatalogServer().findItems(getName(), getVertical(),
        getCatalogLevel(), getParent(), cso);
    Catalog c = makeCatalog("Temp", getVertical(), getParent(),
        getContext());
    c.inflate(xml);
    return c;
  }

  /**
   * <code>fetchCategory</code> - get a single category with the products
   * associated to it.
   * <DL>
   * <DD>The cat defines a single category in the catalog.
   * </DL>
   *
   * @param String
   *            cat
   * @return A Catalog containing the category requested.
   * @throws DataException
   *             the data exception
   */
  public Catalog fetchCategory(String cat, int pagingSize, int depth)
      throws DataException, ChatException {
    CatalogSearchOptions cso = new CatalogSearchOptions();
    if (pagingSize > 0)
      cso.setListProducts();
    else
      cso.unsetListProducts();
    cso.setTopCategory(cat);
    cso.setCatalogDepth(depth);
    cso.setMaxItems(pagingSize);
    String xml = getCatalogServer().findItems(getName(), getVertical(),
        getCatalogLevel(), getParent(), cso);
    Catalog c = makeCatalog("Temp", getVertical(), getParent(),
        getContext());
    c.inflate(xml);
    return c;
  }

  /**
   * <code>fetchCategory</code> - get a single category with the products
   * associated to it.
   * <DL>
   * <DD>The cat defines a single category in the catalog.
   * </DL>
   *
   * @param String
   *            cat
   * @return A Catalog containing the category requested.
   * @throws DataException
   *             the data exception
   */
  public Catalog fetchCategory(String cat, int pagingSize,
      CatalogSearchOptions cso, int depth) throws DataException, ChatException {
    if (pagingSize > 0)
      cso.setListProducts();
    else
      cso.unsetListProducts();
    cso.setTopCategory(cat);
    cso.setCatalogDepth(depth);
    cso.setMaxItems(pagingSize);
    String xml = getCatalogServer().findItems(getName(), getVertical(),
        getCatalogLevel(), getParent(), cso);
    Catalog c = makeCatalog("Temp", getVertical(), getParent(),
        getContext());
    c.inflate(xml);
    return c;
  }

  /**
   * update - sends this catalog's XML to the server as a modification.
   */
  public void update() throws DataException, ChatException, IOException {
    getCatalogServer().modifyItem(getName(), getVertical(), getCatalogLevel(),
        getParent(), toXML());
  }

  /**
   * <code>fetchCategories</code> - get the categories only associated with
   * this catalog.
   *
   * @param none
   * @return A Catalog containing the top level categories.
   * @throws DataException
   *             the data exception
   */
  public Catalog fetchCategories() throws DataException, ChatException {
    // Depth 1 without products returns only the top-level categories.
    CatalogSearchOptions cso = new CatalogSearchOptions();
    cso.unsetListProducts();
    cso.setCatalogDepth(1);
    String xml = getCatalogServer().findItems(getName(), getVertical(),
        getCatalogLevel(), getParent(), cso);
    Catalog c = makeCatalog("Temp", getVertical(), getParent(),
        getContext());
    c.inflate(xml);
    return c;
  }

  /**
   * <code>fetchCatalog</code> - get the catalog itself, without categories
   * or products.
   *
   * @param none
   * @return A Catalog containing the catalog level data.
   * @throws DataException
   *             the data exception
   */
  public Catalog fetchCatalog() throws DataException, ChatException {
    // Depth 0 without products returns the catalog-level data only. getChangeDate relies on this.
    CatalogSearchOptions cso = new CatalogSearchOptions();
    cso.unsetListProducts();
    cso.setCatalogDepth(0);
    String xml = getCatalogServer().findItems(getName(), getVertical(),
        getCatalogLevel(), getParent(), cso);
    Catalog c = makeCatalog("Temp", getVertical(), getParent(),
        getContext());
    c.inflate(xml);
    return c;
  }

  /**
   * <code>search</code> - free text search for products in this catalog.
   *
   * @param searchString
   *            the text to search for
   * @return A Catalog containing the products found.
   * @throws DataException
   *             the data exception
   */
  public Catalog search(String searchString) throws DataException,
      ChatException {
    CatalogSearchOptions cso = new CatalogSearchOptions();
    cso.setFreeText(searchString);
    Catalog c = findItem(cso);
    return c;
  }

  /**
   * <code>findItem</code> - find products inside of a catalog.
   *
   * @param cso
   *            the search options
   * @return A Catalog containing the products found.
   * @throws DataException
   *             the data exception
   */
  public Catalog findItem(CatalogSearchOptions cso) throws DataException,
      ChatException {
    String xml = getCatalogServer().findItems(getName(), getVertical(),
        getCatalogLevel(), getParent(), cso);
    Catalog c = makeCatalog("Temp", getVertical(), getParent(),
        getContext());
    c.inflate(xml);
    return c;
  }

  /**
   * <code>findItem</code> - find a single item in this catalog. Search by
   * mfg sku number.
   *
   * @param CatalogItem -
   *            Catalog Item to find
   * @return a CatalogItem containing the item requested.
   * @throws DataException
   *             the data exception
   */
  public CatalogItem findItem(CatalogItem ci) throws DataException,
      ChatException {
    // The result is assumed to contain at least one category holding an item. When nothing
    // matches, elementAt(0) throws instead of returning null.
    CatalogSearchOptions cso = new CatalogSearchOptions();
    cso.setMfgSKU(ci.getMfgSKU());
    String xml = getCatalogServer().findItems(getName(), getVertical(),
        getCatalogLevel(), getParent(), cso);
    Catalog c = makeCatalog("Temp", getVertical(), getParent(),
        getContext());
    c.inflate(xml);
    Category category = (Category) c.getCategories().elementAt(0);
    return (CatalogItem) category.getItems().elementAt(0);
  }

  /**
   * <code>findItemsInCategory</code> - find the items in the given category.
   *
   * @param category
   *            the category to search
   * @return A Catalog containing the category requested.
   * @throws DataException
   *             the data exception
   */
  public Catalog findItemsInCategory(String category) throws DataException,
      ChatException {
    CatalogSearchOptions cso = new CatalogSearchOptions();
    cso.setTopCategory(category);
    String xml = getCatalogServer().findItems(getName(), getVertical(),
        getCatalogLevel(), getParent(), cso);
    Catalog c = makeCatalog("Temp", getVertical(), getParent(),
        getContext());
    c.inflate(xml);
    return c;
  }

  /**
   * <code>findParent</code> - asks the server for this catalog's parent.
   *
   * @param none
   * @return A String parent name.
   * @throws DataException
   *             the data exception
   */
  public String findParent() throws DataException, ChatException {
    return getCatalogServer().findParent(getName(), getVertical(),
        getCatalogLevel());
  }

  /**
   * <code>findItemByMfgSKU</code> - find a single item in this catalog.
   * Search by mfg sku number.
   *
   * @param sku
   *            the mfg sku
   * @return A Catalog containing the item requested.
   * @throws DataException
   *             the data exception
   */
  public Catalog findItemByMfgSKU(String sku) throws DataException,
      ChatException {
    CatalogSearchOptions cso = new CatalogSearchOptions();
    cso.setMfgSKU(sku);
    String xml = getCatalogServer().findItems(getName(), getVertical(),
        getCatalogLevel(), getParent(), cso);
    Catalog c = makeCatalog("Temp", getVertical(), getParent(),
        getContext());
    c.inflate(xml);
    return c;
  }

  /**
   * <code>getItemBySKU</code> - find a single item already loaded in this
   * catalog, searching the default category and then all categories.
   *
   * @param sku
   *            the sku to look for
   * @return the CatalogItem found, or null.
   */
  public CatalogItem getItemBySKU(String sku) {
    // Searches only what is already loaded: the default category first, then each top-level
    // category in order. The first match wins.
    CatalogItem ci = null;

    ci = findItemInCategory(getDefaultCategory(), sku);
    if (ci != null)
      return ci;

    Enumeration e = myCategories.elements();

    while (e.hasMoreElements()) {
      ci = findItemInCategory((Category) e.nextElement(), sku);
      if (ci != null)
        break;
    }
    return ci;
  }

  /**
   * Depth-first search: a category's own items are checked before its subcategories.
   */
  private CatalogItem findItemInCategory(Category c, String sku) {
    CatalogItem ci = null;

    if ((ci = c.getItemBySKU(sku)) != null)
      return ci;

    Enumeration e = c.getCategories().elements();
    while (e.hasMoreElements()) {
      ci = findItemInCategory((Category) e.nextElement(), sku);
      if (ci != null)
        break;
    }

    return ci;
  }

  /**
   * <code>findItemByUPC</code> - find a single item in this catalog. Search by
   * upc number
   *
   * @param upc
   *            the upc number
   * @return A Catalog containing the item requested.
   * @throws DataException
   *             the data exception
   */
  public Catalog findItemByUPC(String upc) throws DataException, ChatException {
    CatalogSearchOptions cso = new CatalogSearchOptions();
    cso.addItem("UPC", upc, upc);
    String xml = getCatalogServer().findItems(getName(), getVertical(),
        getCatalogLevel(), getParent(), cso);
    Catalog c = makeCatalog("Temp", getVertical(), getParent(),
        getContext());
    c.inflate(xml);
    return c;
  }

  /**
   * <code>findItemByName</code> - find a single item in this catalog. Search by
   * item name.
   *
   * @param name
   *            the product name
   * @return The first CatalogItem found, or null.
   * @throws DataException
   *             the data exception
   */
  public CatalogItem findItemByName(String name) throws DataException,
      ChatException {
    CatalogSearchOptions cso = new CatalogSearchOptions();
    cso.setProductName(name);
    String xml = getCatalogServer().findItems(getName(), getVertical(),
        getCatalogLevel(), getParent(), cso);
    Catalog c = makeCatalog("Temp", getVertical(), getParent(),
        getContext());
    c.inflate(xml);
    Category category = null;
    // Unlike findItem(CatalogItem), this returns null when the result has no category or its first
    // category has no items.
    if ( c.getNumCategories() != 0 ) 
       category = (Category) c.getCategories().elementAt(0);
    CatalogItem ci = null;
    if ( category != null && category.getNumItems() != 0 ) 
      ci = (CatalogItem) category.getItems().elementAt(0);
    return ci;
  }

  /**
   * <code>findWhatsNew</code> - finds what's new in the store.
   *
   * @return A catalog object containing all of the what's new products.
   */
  public Catalog findWhatsNew() throws DataException, ChatException {
    CatalogSearchOptions cso = new CatalogSearchOptions();
    String xml = getCatalogServer().findWhatsNew(getName(), getVertical(),
        getCatalogLevel(), getParent(), cso);
    Catalog c = makeCatalog("Temp", getVertical(), getParent(),
        getContext());
    c.inflate(xml);
    return c;
  }

  /**
   * <code>findWhatsNew</code> - finds what's new in the store.
   *
   * @return A catalog object containing all of the what's new products.
   */
  public Catalog findWhatsNew(int pageSize, CatalogSearchOptions cso)
      throws DataException, ChatException {
    // The caller's options object is modified in place.
    cso.setMaxItems(pageSize);
    String xml = getCatalogServer().findWhatsNew(getName(), getVertical(),
        getCatalogLevel(), getParent(), cso);
    Catalog c = makeCatalog("Temp", getVertical(), getParent(),
        getContext());
    c.inflate(xml);
    return c;
  }

  /**
   * <code>findWhatsNew</code> - finds what's new in the store.
   *
   * @return A catalog object containing all of the what's new products.
   */
  public Catalog findWhatsNew(String productId, int pageSize,
      CatalogSearchOptions cso) throws DataException, ChatException {
    // Starts the page at productId and modifies the caller's options in place.
    cso.setMaxItems(pageSize);
    cso.setFirstItem(productId);
    String xml = getCatalogServer().findWhatsNew(getName(), getVertical(),
        getCatalogLevel(), getParent(), cso);
    Catalog c = makeCatalog("Temp", getVertical(), getParent(),
        getContext());
    c.inflate(xml);
    return c;
  }

  /**
   * <code>inflate</code> - read an XML catalog from a file and fill this
   * Catalog object from it.
   *
   * @param file
   *            the XML file
   */
  public void inflate(File file) {
    // The root element must be named "catalog", otherwise nothing is changed. Root-level attr,
    // param and product elements are merged into the default category. Each category element
    // becomes a new top-level category appended after the existing ones. Other element names and
    // non-element nodes are ignored.
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    try {
      // no external entities or DTDs are loaded
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      // The whole document is parsed before any field is touched, so a parse or IO error is only
      // logged and leaves this catalog unchanged.
      Document document = builder.parse(file);
      Node root = document.getDocumentElement();
      if (root.getNodeName().equals("catalog")) {
        Node node = root.getAttributes().getNamedItem("name");
        // A root without a name attribute sets the name to "No Catalog Name" rather than leaving
        // the previous name.
        if (node != null)
          myName = node.getNodeValue();
        else
          myName = "No Catalog Name";
        if (root.hasChildNodes()) {
          for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
              if (child.getNodeName().equals(ATTRIBUTE)
                  || child.getNodeName().equals(PARAM)
                  || child.getNodeName().equals(PRODUCT)) {
                Category category = getDefaultCategory();
                category.inflate(child);
              } else if (child.getNodeName().equals(CATEGORY)) {
                Category category = new Category();
                category.inflate(child);
                myCategories.addElement(category);
              }
            }
          }
        }
      }
    } catch (org.xml.sax.SAXParseException spe) {
      Log.out
          .warn("inflation parsing error, line " + spe.getLineNumber()
              + ", uri " + spe.getSystemId(), spe);
    } catch (org.xml.sax.SAXException sxe) {
      Log.out.warn("inflation SAX exception", sxe);
    } catch (javax.xml.parsers.ParserConfigurationException pce) {
      Log.out.warn("inflation parser exception", pce);
    } catch (java.io.IOException ioe) {
      Log.out.warn("inflation IO exception", ioe);
    }
  }

  /**
   * <code>inflate</code> - read an XML catalog from a string and fill this
   * Catalog object from it.
   *
   * @param String
   *            XML
   */
  public void inflate(String xml) {
    // Same filling rules as inflate(File). The two methods must be kept in step.
    StringReader sr = new StringReader(xml);
    InputSource source = new InputSource(sr);
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    try {
      // no external entities or DTDs are loaded
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      Document document = builder.parse(source);
      Node root = document.getDocumentElement();
      if (root.getNodeName().equals("catalog")) {
        Node node = root.getAttributes().getNamedItem("name");
        if (node != null)
          myName = node.getNodeValue();
        else
          myName = "No Catalog Name";
        if (root.hasChildNodes()) {
          for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
              if (child.getNodeName().equals(ATTRIBUTE)
                  || child.getNodeName().equals(PARAM)
                  || child.getNodeName().equals(PRODUCT)) {
                Category category = getDefaultCategory();
                category.inflate(child);
              } else if (child.getNodeName().equals(CATEGORY)) {
                Category category = new Category();
                category.inflate(child);
                myCategories.addElement(category);
              }
            }
          }
        }
      }
    } catch (org.xml.sax.SAXParseException spe) {
      Log.out
          .warn("inflation parsing error, line " + spe.getLineNumber()
              + ", uri " + spe.getSystemId(), spe);
    } catch (org.xml.sax.SAXException sxe) {
      Log.out.warn("inflation SAX exception", sxe);
    } catch (javax.xml.parsers.ParserConfigurationException pce) {
      Log.out.warn("inflation parser exception", pce);
    } catch (java.io.IOException ioe) {
      Log.out.warn("inflation IO exception", ioe);
    }
  }

  /**
   * <code>toXML</code> - Append the XML representation of the Catalog's
   * categories to the given document.
   *
   * @param document
   *            the document to append to
   */
  public void toXML(Document document) {
    // Writes only the named categories, not the default category. The document must not already
    // have a root element, because a DOM document accepts only one.
    Element catalog = document.createElement("catalog");
    catalog.setAttribute("name", myName);
    catalog.setAttribute("version", "1.0");
    int numCats = myCategories.size();
    for (int i = 0; i < numCats; i++) {
      Category cat = (Category) myCategories.get(i);
      cat.toXML(document, catalog);
    }
    document.appendChild(catalog);
  }

  /**
   * <code>toXML</code> - Convert the Catalog object into an XML representation
   *
   * @return A String containing an XML representation
   */
  public String toXML() throws IOException {
    String xml = null;
    Document document = null;

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    try {
      DocumentBuilder builder = factory.newDocumentBuilder();
      document = builder.newDocument();
    } catch (javax.xml.parsers.ParserConfigurationException pce) {
      Log.out.warn("Cannot convert catalog to XML", pce);
    }

    Element catalog = document.createElement("catalog");
    catalog.setAttribute("name", myName);
    catalog.setAttribute("version", "1.0");
    Parameter param;

    // The default category's params and items are written directly under the root, which is where
    // inflate reads them back into the default category. They are written only when it holds at
    // least one item, so a default category with params but no items contributes nothing.
    if (myDefaultCategory != null
        && myDefaultCategory.getItems().size() > 0) {
      for (int i = 0; i < myDefaultCategory.getParams().size(); i++) {
        param = (Parameter) myDefaultCategory.getParams().elementAt(i);
        param.toXML(document, catalog);
      }
      for (int i = 0; i < myDefaultCategory.getItems().size(); i++) {
        CatalogItem ci = (CatalogItem) myDefaultCategory.getItems().elementAt(
            i);
        ci.toXML(document, catalog);
      }
    }

    int numCats = myCategories.size();
    for (int i = 0; i < numCats; i++) {
      Category cat = (Category) myCategories.get(i);
      cat.toXML(document, catalog);
    }
    document.appendChild(catalog);

    try {
      // If transformation fails, xml stays null and null is returned.
      Transformer trans = TransformerFactory.newInstance().newTransformer();
      StringWriter sw = new StringWriter();

      DOMSource source = new DOMSource(document);
      StreamResult result = new StreamResult(sw);

      trans.transform(source, result);
      sw.close();
      xml = sw.toString();
    } catch (TransformerException te) {
    }

    return xml;
  }

  /**
   * <code>toString</code> - Convert the Catalog object into a String
   * representation
   *
   * @return A String containing the String representation
   */
  public String toString() {
    String returnStr = "CATALOG NAME:  " + myName;
    int size = myCategories.size();
    for (int i = 0; i < size; i++) {
      Category cat = (Category) myCategories.get(i);
      returnStr += cat.toString();
    }
    returnStr += "END Catalog " + myName;
    return returnStr;
  }

  /**
   * <code>insert</code> method comment.
   */
  public final boolean insert(String xml, String parent) throws DataException,
      ChatException {
    // Uses the given parent rather than this catalog's own parent field.
    getCatalogServer().createCatalog(getName(), getVertical(),
        getCatalogLevel(), parent, xml);
    return true;
  }

  /**
   * <code>insert</code> method comment.
   */
  public final boolean insert(String parent) throws ChatException,
      DataException, IOException {
    String xml = this.toXML();
    getCatalogServer().createCatalog(getName(), getVertical(),
        getCatalogLevel(), parent, xml);
    return true;
  }

  /**
   * <code>insert</code> method comment.
   */
  public final boolean insert() throws ChatException, DataException,
      IOException {
    String xml = this.toXML();
    // This server call passes no parent.
    getCatalogServer().createCatalog(getName(), getVertical(),
        getCatalogLevel(), xml);
    return true;
  }

  /**
   * Walks the catalog to find the category given by the comma delimited path.
   *
   * @param path
   *            the comma delimited path.
   * @return the category given in path.
   */
  public Category getCategory(String path) {
    // Walks the comma-delimited path one level at a time, starting at the top-level categories.
    // Example: "A,B" returns category B inside top-level category A. An empty path returns the
    // default category, creating it if needed.
    StringTokenizer st = new StringTokenizer(path, ",");
    Category c = this.getDefaultCategory();
    Vector catVec = myCategories;
    while (st.hasMoreElements()) {
      String name = (String) st.nextElement();
      c = null;
      for (int i = 0; i < catVec.size(); i++) {
        if (((Category) catVec.elementAt(i)).getName().equals(name)) {
          c = (Category) catVec.elementAt(i);
          break;
        }
      }
      // A name that matches no category at this level gives null.
      if (c == null)
        return null;
      catVec = c.getCategories();
    }
    return c;
  }

  /**
   * Converts a vector of SKUs to a catalog and asks Chat what stores have
   * those items in stock.
   */
  public static final String findStores(String catalogName, String vertical,
      int level, String visibility, Context cxt, String mfg, Vector skus)
      throws ChatException, DataException, IOException {
    // Builds a throwaway catalog whose default category holds one item per SKU. Each item carries
    // the same Manufacturer value and its own ManufacturerSKU. level must be one of the level
    // constants.
    Catalog catalog = makeCatalog(catalogName, vertical, level, cxt);
    Category category = catalog.getDefaultCategory();
    Enumeration e = skus.elements();
    while (e.hasMoreElements()) {
      CatalogItem ci = new CatalogItem();
      Attribute mfgAtt = new Attribute();
      mfgAtt.setName("Manufacturer");
      mfgAtt.setValue(mfg);
      ci.addAttribute(mfgAtt);
      Attribute skuAtt = new Attribute();
      skuAtt.setName("ManufacturerSKU");
      skuAtt.setValue((String) e.nextElement());
      ci.addAttribute(skuAtt);
      category.addItem(ci);
    }
    CatalogServer cs = new CatalogServer(cxt);
    return cs.findStores(catalogName, vertical, level, visibility, catalog
        .toXML());
  }

  /**
   * Only the first ind_rslr_catalog row with this name is used. An unknown name or an SQL error
   * yields an empty vector rather than an exception.
   */
  public static Vector getCustCatalogs(String catalogName, Context cxt) {
    Vector catalogNames = new Vector();
    String catalogid = new String();
    Connection conn = null;
    PreparedStatement stmt = null;
    try {
      ResultSet rs = null;
      conn = InowDBUtil.getConnection(cxt);
      stmt = conn.prepareStatement("select catalogid from ind_rslr_catalog where name = ?");
      stmt.setString(1, catalogName);
      rs = stmt.executeQuery();
      if (rs.next()) {
        catalogid = rs.getString("catalogid");
        stmt = conn.prepareStatement("select name from ind_cust_catalog where parentcatalogid = ?");
        stmt.setString(1, catalogid);
        rs = stmt.executeQuery();
        while (rs.next()) {
          String name = rs.getString("name");
          catalogNames.add(name);
        }
      }
    } catch (SQLException exp) {
    } finally {
      try {
        conn.close();
      } catch (Exception exp1) {
      }
    }
    return catalogNames;
  }

  /**
   * <code>getCatalogs</code> -
   *
   * @return Vector of Catalog names
   * @throws ChatException
   *             a chat exception
   * @throws DataException
   *             a data exception
   */
  public static final Vector getCatalogs(String vertical, int level,
      Context cxt) throws ChatException, DataException {
    CatalogServer cs = new CatalogServer(cxt);
    Vector v = cs.getCatalog(vertical, level);
    return v;
  }

  /**
   * <code>updatePrices</code> method comment.
   */
  public final boolean updatePrices() throws ChatException, DataException,
      IOException {
    String xml = this.toXML();
    getCatalogServer().updatePrices(getName(), getVertical(),
        getCatalogLevel(), getParent(), xml);
    return true;
  }

  /**
   * Code that goes through this method never sees a null default category.
   */
  public Category getDefaultCategory() {
    if (myDefaultCategory == null)
      myDefaultCategory = new Category();
    return myDefaultCategory;
  }

  /**
   * Creates an empty catalog with the same level, name, vertical and parent. No categories are
   * shared with this one.
   */
  public Catalog makeNewCatalog() {
    return makeCatalog(getName(), getVertical(), getParent(), getContext());
  }

  /**
   * A custom catalog made through this overload always gets a null parent. Unknown types return
   * null.
   */
  public static Catalog makeCatalog(String name, String vertical, int type,
      Context cxt) {
    if (type == MFG_CATALOG)
      return new MfgCatalog(name, vertical, cxt);
    else if (type == IND_CATALOG)
      return new IndMasterCatalog(name, vertical, cxt);
    else if (type == RM_CATALOG)
      return new ResellerMasterCatalog(name, vertical, cxt);
    else if (type == RL_CATALOG)
      return new ResellerLocationCatalog(name, vertical, cxt);
    else if (type == CUS_CATALOG){
    	String parent = null;
    	return new CustomCatalog(name, vertical, cxt, parent);
    }
    else
      return null;
  }
  
  /**
   * parent is used only for CUS_CATALOG. Unknown types return null.
   */
  public static Catalog makeCatalog(String name, String vertical, int type, String parent,
      Context cxt) {
    if (type == MFG_CATALOG)
      return new MfgCatalog(name, vertical, cxt);
    else if (type == IND_CATALOG)
      return new IndMasterCatalog(name, vertical, cxt);
    else if (type == RM_CATALOG)
      return new ResellerMasterCatalog(name, vertical, cxt);
    else if (type == RL_CATALOG)
      return new ResellerLocationCatalog(name, vertical, cxt);
    else if (type == CUS_CATALOG)
    	return new CustomCatalog(name, vertical, cxt, parent);
    else
      return null;
  }

  /**
   * The level comes from this instance, so results match the caller's subclass.
   */
  private Catalog makeCatalog(String name, String vertical, String parent,
      Context cxt) {
    int type = getCatalogLevel();
    if (type == MFG_CATALOG)
      return new MfgCatalog(name, vertical, cxt);
    else if (type == IND_CATALOG)
      return new IndMasterCatalog(name, vertical, cxt);
    else if (type == RM_CATALOG)
      return new ResellerMasterCatalog(name, vertical, cxt);
    else if (type == RL_CATALOG)
      return new ResellerLocationCatalog(name, vertical, cxt);
    else if (type == CUS_CATALOG)
    	return new CustomCatalog(name, vertical, cxt, parent);
    else
      return null;
  }

  private void setCatalogServer(CatalogServer cs) {
    myCatalogServer = cs;
  }

  public CatalogServer getCatalogServer() {
    return myCatalogServer;
  }
}
