/*
 * Sends catalog requests to the catalog server through a key-value driver and hands back the text
 * fields of its replies. Each public method builds a map with request (operation plus name,
 * vertical, level and parent) or copy (from/to pairs), adds the keys its operation needs, and
 * passes the map to chat. chat looks up the driver in the context on every call and sends the map
 * with the context properties. It turns a reply that carries an error into a DataException. The
 * only state is the context, so no call order is required.
 */
package com.dravavik.brick.catalog;

import com.dravavik.mortar.ChatException;
import com.dravavik.mortar.CxtKeyValueDriver;
import com.dravavik.mortar.DataException;
import com.dravavik.util.auxil.ConnectionException;
import com.dravavik.util.auxil.Context;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The catalog server as the catalogs see it. Each operation is one request, sent through the
 * driver that the setting catalog.driver names: the operation ("op"), the catalog's name,
 * vertical, level and parent, the catalog XML and the search options. A reply with an "error"
 * key is a DataException.
 */
public class CatalogServer implements Serializable {

  /**
   * Read on every request for both the driver and the properties, so no driver is held between
   * calls.
   */
  private Context myContext;

  public CatalogServer(Context cxt) {
    myContext = cxt;
  }

  public String findItems(String name, String vertical, int level, String parent,
      CatalogSearchOptions cso) throws DataException, ChatException {
    Map req = request("findItems", name, vertical, level, parent);
    // putAll runs after the base keys are set, so an option whose key is "op", "name", "vertical",
    // "level" or "parent" replaces that base value.
    req.putAll(cso.getHash());
    return (String) chat(req).get("xml");
  }

  public String findWhatsNew(String name, String vertical, int level, String parent,
      CatalogSearchOptions cso) throws DataException, ChatException {
    Map req = request("findWhatsNew", name, vertical, level, parent);
    req.putAll(cso.getHash());
    return (String) chat(req).get("xml");
  }

  public String findParent(String name, String vertical, int level)
      throws DataException, ChatException {
    // The parent argument is null, so the map still holds a "parent" key, with a null value.
    return (String) chat(request("findParent", name, vertical, level, null)).get("parent");
  }

  /**
   * @return the names of the catalogs of that vertical and level
   */
  public Vector getCatalog(String vertical, int level) throws DataException, ChatException {
    Vector names = new Vector();
    // The reply's "catalogs" text is split on newlines; StringTokenizer drops empty tokens, so
    // "a\n\nb" gives the two names a and b.
    StringTokenizer st = new StringTokenizer(
        (String) chat(request("getCatalog", null, vertical, level, null)).get("catalogs"), "\n");
    while (st.hasMoreTokens())
      names.add(st.nextToken());
    return names;
  }

  /**
   * @return the names of the stores, comma separated
   */
  public String findStores(String name, String vertical, int level, String visibility,
      String xml) throws ChatException, DataException, IOException {
    Map req = request("findStores", name, vertical, level, null);
    req.put("visibility", visibility);
    req.put("xml", xml);
    return (String) chat(req).get("stores");
  }

  public void createCatalog(String name, String vertical, int level, String parent, String xml)
      throws DataException, ChatException {
    send("createCatalog", name, vertical, level, parent, xml);
  }

  public void createCatalog(String name, String vertical, int level, String xml)
      throws ChatException, DataException, IOException {
    // Same request as the five-argument form, with the "parent" key null.
    send("createCatalog", name, vertical, level, null, xml);
  }

  public void modifyItem(String name, String vertical, int level, String parent, String xml)
      throws DataException, ChatException, IOException {
    send("modifyItem", name, vertical, level, parent, xml);
  }

  public void updatePrices(String name, String vertical, int level, String parent, String xml)
      throws ChatException, DataException, IOException {
    send("updatePrices", name, vertical, level, parent, xml);
  }

  public void addItem(String name, String vertical, int level, String parent, String xml)
      throws DataException, ChatException, IOException {
    send("addItem", name, vertical, level, parent, xml);
  }

  public void deleteItem(String name, String vertical, int level, String parent, String xml)
      throws DataException, ChatException, IOException {
    send("deleteItem", name, vertical, level, parent, xml);
  }

  public void deleteCatalog(String name, String vertical, int level, String parent)
      throws DataException, ChatException {
    // Sent with a null "xml" value, because deleting a whole catalog needs no XML.
    send("deleteCatalog", name, vertical, level, parent, null);
  }

  /**
   * Copies the named sub-categories (comma separated) of fromPath to toPath in this catalog.
   */
  public void copyCategory(String name, String vertical, int level, String fromPath,
      String categories, String toPath) throws DataException, ChatException {
    // The parent is null here; the two paths and the category list name what is copied inside this
    // one catalog.
    Map req = request("copyCategory", name, vertical, level, null);
    req.put("fromPath", fromPath);
    req.put("categories", categories);
    req.put("toPath", toPath);
    chat(req);
  }

  /**
   * Copies the category at path fromCategory of one catalog to path toCategory of another.
   */
  public void copyCategory(String fromName, String toName, String fromLevel, String toLevel,
      String fromVertical, String toVertical, String fromCategory, String toCategory)
      throws DataException, ChatException {
    // Levels arrive as strings and are sent as given, and the request has no "name", "vertical" or
    // "level" key, only the from/to pairs.
    Map req = copy("copyCategory", fromName, toName, fromLevel, toLevel, fromVertical, toVertical);
    req.put("fromCategory", fromCategory);
    req.put("toCategory", toCategory);
    chat(req);
  }

  public void copyCatalog(String fromName, String toName, String fromLevel, String toLevel,
      String fromVertical, String toVertical) throws DataException, ChatException {
    chat(copy("copyCatalog", fromName, toName, fromLevel, toLevel, fromVertical, toVertical));
  }

  /**
   * Sends the file's catalog XML, whose categories and items are added to the catalog.
   */
  public void bulkCatalogLoad(String name, String vertical, int level, String parent, File file)
      throws IOException, ChatException, DataException {
    // Files.readString reads the whole file into memory as UTF-8; the server then gets an ordinary
    // addItem request and cannot tell it came from a file.
    send("addItem", name, vertical, level, parent, Files.readString(file.toPath()));
  }

  /**
   * Sends the file's catalog XML of prices and price scales.
   */
  public void bulkPriceUpdate(String name, String vertical, int level, String parent, File file)
      throws IOException, ChatException, DataException {
    // Sent as an ordinary updatePrices request holding the file's whole contents.
    send("updatePrices", name, vertical, level, parent, Files.readString(file.toPath()));
  }

  /**
   * Used by the operations that return nothing: the reply is dropped, and only a DataException or
   * ChatException reaches the caller.
   */
  private void send(String op, String name, String vertical, int level, String parent,
      String xml) throws DataException, ChatException {
    Map req = request(op, name, vertical, level, parent);
    req.put("xml", xml);
    chat(req);
  }

  private Map request(String op, String name, String vertical, int level, String parent) {
    Map req = new HashMap();
    req.put("op", op);
    req.put("name", name);
    req.put("vertical", vertical);
    // The level is sent as decimal text, for example 3 becomes "3", so every value in the map is a
    // String or null.
    req.put("level", "" + level);
    req.put("parent", parent);
    return req;
  }

  private Map copy(String op, String fromName, String toName, String fromLevel, String toLevel,
      String fromVertical, String toVertical) {
    Map req = new HashMap();
    req.put("op", op);
    req.put("fromName", fromName);
    req.put("toName", toName);
    req.put("fromLevel", fromLevel);
    req.put("toLevel", toLevel);
    req.put("fromVertical", fromVertical);
    req.put("toVertical", toVertical);
    return req;
  }

  private Map chat(Map req) throws DataException, ChatException {
    CxtKeyValueDriver driver;
    try {
      driver = (CxtKeyValueDriver) myContext.getDriver("catalog.driver");
    } catch (ConnectionException e) {
      // Only the connection failure's message is carried into the ChatException.
      throw new ChatException(e.getMessage());
    }
    Map reply = driver.chat(req, myContext.contextProperties());
    // A reply such as {error: "no catalog", code: "12"} becomes DataException("no catalog", 12),
    // so "code" must hold decimal integer text whenever "error" is present.
    if (reply.get("error") != null)
      throw new DataException((String) reply.get("error"),
          Integer.parseInt((String) reply.get("code")));
    return reply;
  }
}
