/*
 * Serves the catalog operations in memory under one lock: answer opens the database connection on
 * first use, fixes one timestamp (myNow) for the whole request, and dispatches on "op". Edits of a
 * single catalog load its XML with doc, change the DOM through merge, delete or prices, and write
 * it back with save, which fills in missing or duplicate product ids and rebuilds the category
 * rows. A request that throws any exception is answered with only the "error" and "code" entries.
 */
package stubs;

import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for the catalog server, which cannot be had (the client is
 * com.dravavik.brick.catalog.CatalogServer). It keeps each catalog's XML in ind_rslr_catalog of
 * the settings' database, its category tree in ind_rslr_category and custom catalogs' parents in
 * ind_cust_catalog, where the library's own SQL reads them. Products get an id and the time of
 * their last change (attribute "changed"); findItems and findWhatsNew page through them with the
 * search options (CT_*) of the request and answer catalog XML with the paging params
 * nextProductId, totalProductsHere, numProductsHere, totalNumProducts and Change_Date.
 * A refused request is answered with "error" and "code".
 */
public class CatalogHandler implements Handler
{
    private static final String DATE = "yyyy/MM/dd HH:mm:ss";
    private static final String[] SERVER_PARAMS = {"nextProductId", "totalProductsHere",
        "numProductsHere", "totalNumProducts", "Change_Date"};

    private Properties mySettings;
    private Connection myConn;
    private String myNow;

    public CatalogHandler(Properties settings)
    {
        mySettings = settings;
    }

    public synchronized Map answer(Map req) throws Exception
    {
        if (myConn == null) {
            myConn = StubServer.database(mySettings);
        }
        myNow = new SimpleDateFormat(DATE).format(new Date());
        Map reply = new HashMap();
        try {
            String op = (String)req.get("op");
            if (op.equals("findItems") || op.equals("findWhatsNew")) {
                reply.put("xml", find(req, op.equals("findWhatsNew")));
            }
            else if (op.equals("createCatalog")) {
                create(str(req, "name"), str(req, "vertical"), str(req, "level"),
                       (String)req.get("parent"), parse((String)req.get("xml")));
            }
            else if (op.equals("getCatalog")) {
                reply.put("catalogs", catalogs(req));
            }
            else if (op.equals("findParent")) {
                reply.put("parent", query("select parent from ind_rslr_catalog where catalogid = ?",
                                          id(req)));
            }
            else if (op.equals("deleteCatalog")) {
                String id = id(req);
                update("delete from ind_rslr_category where catalogid = ?", id);
                update("delete from ind_cust_catalog where catalogid = ?", id);
                update("delete from ind_rslr_catalog where catalogid = ?", id);
            }
            else if (op.equals("copyCatalog")) {
                Document doc = doc(id(req.get("fromName"), req.get("fromVertical"),
                                      req.get("fromLevel")));
                create(str(req, "toName"), str(req, "toVertical"), str(req, "toLevel"),
                       (String)req.get("fromName"), doc);
            }
            else if (op.equals("copyCategory")) {
                copyCategory(req);
            }
            else if (op.equals("findStores")) {
                reply.put("stores", stores(req));
            }
            else {
                String id = id(req);
                Document doc = doc(id);
                Element in = clean(parse((String)req.get("xml"))).getDocumentElement();
                if (op.equals("addItem") || op.equals("modifyItem")) {
                    merge(doc.getDocumentElement(), in);
                }
                else if (op.equals("deleteItem")) {
                    delete(doc.getDocumentElement(), in);
                }
                else if (op.equals("updatePrices")) {
                    prices(doc.getDocumentElement(), in);
                }
                else {
                    throw new IllegalArgumentException("unknown operation " + op);
                }
                save(id, doc);
            }
        }
        catch (Exception e) {
            reply.clear();
            reply.put("error", e.getMessage() != null ? e.getMessage() : e.toString());
            reply.put("code", "1");
        }
        return reply;
    }

    /**
     * The products under the top category, down to the depth, that match the options, one page
     * of them. Browsing, findItems answers them in the category tree down to the depth, with the
     * paging params on the top category; a search (by text, name, SKU or attributes) answers them
     * in their own categories at the top, where findItemByName and findItem(CatalogItem) look,
     * and findWhatsNew at the root, where UpdatePager looks, with the paging params at the root.
     */
    private String find(Map req, boolean whatsNew) throws Exception
    {
        String id = id(req);
        Element root = doc(id).getDocumentElement();
        Element top = path(root, (String)req.get("CT_TOP_CATEGORY"), false);
        int depth = num(req, "CT_MAX_DEPTH", Integer.MAX_VALUE);
        boolean search = whatsNew;
        for (String key : new String[] {"CT_FREE_TEXT", "CT_PRODUCT_NAME", "CT_MFG_SKU",
                                        "CT_RESELLER_SKU", "CT_NUM_FIND_ATTRIBUTES"}) {
            search |= req.get(key) != null;
        }
        List found = new ArrayList();
        if (whatsNew || !"0".equals(req.get("CT_LIST_PRODUCTS"))) {
            collect(top, depth, req, found);
        }
        int start = 0;
        String first = (String)req.get("CT_FIRST_ITEM");
        if (first != null && !first.equals("")) {
            while (start < found.size() && !((Element)found.get(start)).getAttribute("id").equals(first)) {
                start++;
            }
            if (start == found.size()) {
                throw new IllegalArgumentException("no item " + first);
            }
        }
        start = Math.min(found.size(), start + num(req, "CT_NUM_ITEMS_TO_SKIP", 0));
        int max = num(req, "CT_MAX_ITEMS", 0);
        int end = max > 0 ? Math.min(found.size(), start + max) : found.size();

        Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element outRoot = out.createElement("catalog");
        outRoot.setAttribute("name", root.getAttribute("name"));
        outRoot.setAttribute("version", "1.0");
        out.appendChild(outRoot);
        param(outRoot, "Change_Date", new SimpleDateFormat(DATE).format(
            timestamp("select change_date from ind_rslr_catalog where catalogid = ?", id)));
        Map copies = new HashMap();
        copies.put(root, outRoot);
        Element outTop = search ? outRoot : copy(top, copies, false);
        if (!search) {
            include(top, depth, copies);
        }
        for (int i = start; i < end; i++) {
            Element p = (Element)found.get(i);
            (whatsNew ? outRoot : copy((Element)p.getParentNode(), copies, search))
                .appendChild(out.importNode(p, true));
        }
        if (end < found.size()) {
            param(outTop, "nextProductId", ((Element)found.get(end)).getAttribute("id"));
        }
        param(outTop, "totalProductsHere", "" + found.size());
        param(outTop, "numProductsHere", "" + (end - start));
        param(outTop, "totalNumProducts", "" + root.getElementsByTagName("product").getLength());
        return text(out);
    }

    private void collect(Element cat, int depth, Map req, List found) throws Exception
    {
        for (Node n = cat.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeName().equals("product") && matches((Element)n, req)) {
                found.add(n);
            }
            else if (n.getNodeName().equals("category") && depth > 0) {
                collect((Element)n, depth - 1, req, found);
            }
        }
    }

    private boolean matches(Element p, Map req) throws Exception
    {
        String text = (String)req.get("CT_FREE_TEXT");
        if (text != null) {
            String all = p.getAttribute("name") + " " + p.getTextContent();
            for (Node n = p.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeName().equals("attr")) {
                    all += " " + ((Element)n).getAttribute("value");
                }
            }
            StringTokenizer st = new StringTokenizer(text.toLowerCase());
            while (st.hasMoreTokens()) {
                if (all.toLowerCase().indexOf(st.nextToken()) < 0) {
                    return false;
                }
            }
        }
        if (req.get("CT_PRODUCT_NAME") != null
            && !p.getAttribute("name").equalsIgnoreCase((String)req.get("CT_PRODUCT_NAME"))) {
            return false;
        }
        if (req.get("CT_MFG_SKU") != null && !req.get("CT_MFG_SKU").equals(attr(p, "ManufacturerSKU"))) {
            return false;
        }
        if (req.get("CT_RESELLER_SKU") != null && !req.get("CT_RESELLER_SKU").equals(attr(p, "Reseller SKU"))) {
            return false;
        }
        for (int i = 0; i < num(req, "CT_NUM_FIND_ATTRIBUTES", 0); i++) {
            String v = attr(p, (String)req.get("CT_FIND_ATTRIBUTE_" + i));
            if (v == null || compare(v, (String)req.get("CT_FIND_ATT_MIN_VALUE_" + i)) < 0
                || compare(v, (String)req.get("CT_FIND_ATT_MAX_VALUE_" + i)) > 0) {
                return false;
            }
        }
        String since = (String)req.get("CT_CHANGE_SINCE");
        SimpleDateFormat sdf = new SimpleDateFormat(DATE);
        return since == null || !sdf.parse(p.getAttribute("changed")).before(sdf.parse(since));
    }

    /** Numbers compare as numbers, other values as text. */
    private int compare(String v, String bound)
    {
        try {
            return Double.compare(Double.parseDouble(v), Double.parseDouble(bound));
        }
        catch (NumberFormatException e) {
            return v.compareTo(bound);
        }
    }

    /**
     * The reply's copy of a category: its name, attrs, params and links, under its parent's copy
     * or, flat, under the root.
     */
    private Element copy(Element cat, Map copies, boolean flat)
    {
        Element c = (Element)copies.get(cat);
        if (c == null) {
            Element parent = flat ? (Element)copies.get(cat.getOwnerDocument().getDocumentElement())
                : copy((Element)cat.getParentNode(), copies, false);
            c = parent.getOwnerDocument().createElement("category");
            c.setAttribute("name", cat.getAttribute("name"));
            for (Node n = cat.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeName().matches("attr|param|link")) {
                    c.appendChild(c.getOwnerDocument().importNode(n, true));
                }
            }
            parent.appendChild(c);
            copies.put(cat, c);
        }
        return c;
    }

    private void include(Element cat, int depth, Map copies)
    {
        for (Node n = cat.getFirstChild(); n != null && depth > 0; n = n.getNextSibling()) {
            if (n.getNodeName().equals("category")) {
                copy((Element)n, copies, false);
                include((Element)n, depth - 1, copies);
            }
        }
    }

    /** Products by id or SKU are replaced or added; categories are merged by name. */
    private void merge(Element to, Element from) throws Exception
    {
        for (Node n = from.getFirstChild(); n != null; n = n.getNextSibling()) {
            Node mine = to.getOwnerDocument().importNode(n, true);
            if (n.getNodeName().equals("product")) {
                Element old = product(to.getOwnerDocument(), (Element)n);
                if (old == null) {
                    to.appendChild(mine);
                }
                else {
                    if (!((Element)n).hasAttribute("id")) {
                        ((Element)mine).setAttribute("id", old.getAttribute("id"));
                    }
                    old.getParentNode().replaceChild(mine, old);
                }
                ((Element)mine).setAttribute("changed", myNow);
            }
            else if (n.getNodeName().equals("category")) {
                merge(path(to, ((Element)n).getAttribute("name"), true), (Element)n);
            }
            else if (n.getNodeName().matches("attr|param|link")) {
                Element old = child(to, n.getNodeName(), ((Element)n).getAttribute("name"));
                if (old != null) {
                    to.removeChild(old);
                }
                to.appendChild(mine);
            }
        }
    }

    /** Products named are deleted; a category is deleted if it names nothing inside it. */
    private void delete(Element to, Element from)
    {
        for (Node n = from.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeName().equals("product")) {
                Element old = product(to.getOwnerDocument(), (Element)n);
                if (old != null) {
                    old.getParentNode().removeChild(old);
                }
            }
            else if (n.getNodeName().equals("category")) {
                Element cat = child(to, "category", ((Element)n).getAttribute("name"));
                if (cat == null) {
                    continue;
                }
                if (((Element)n).getElementsByTagName("product").getLength() > 0
                    || ((Element)n).getElementsByTagName("category").getLength() > 0) {
                    delete(cat, (Element)n);
                }
                else {
                    to.removeChild(cat);
                }
            }
        }
    }

    /**
     * Products get the prices they are sent with; a priceScale param sets the reseller price of
     * each product at and below its category to the manufacturer price times the scale, unless
     * the reseller price is locked.
     */
    private void prices(Element to, Element from)
    {
        for (Node n = from.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeName().equals("product")) {
                Element old = product(to.getOwnerDocument(), (Element)n);
                for (String key : new String[] {"Manufacturer Price", "Reseller Price"}) {
                    if (old != null && attr((Element)n, key) != null) {
                        setAttr(old, key, attr((Element)n, key));
                    }
                }
            }
            else if (n.getNodeName().equals("param") && ((Element)n).getAttribute("name").equals("priceScale")) {
                float scale = Float.parseFloat(((Element)n).getAttribute("value"));
                NodeList ps = to.getElementsByTagName("product");
                for (int i = 0; i < ps.getLength(); i++) {
                    Element p = (Element)ps.item(i);
                    if (attr(p, "Manufacturer Price") != null && attr(p, "reseller_price_lock") == null) {
                        setAttr(p, "Reseller Price", String.format(Locale.US, "%.2f",
                            Float.parseFloat(attr(p, "Manufacturer Price")) * scale));
                    }
                }
            }
            else if (n.getNodeName().equals("category")) {
                Element cat = child(to, "category", ((Element)n).getAttribute("name"));
                if (cat != null) {
                    prices(cat, (Element)n);
                }
            }
        }
    }

    private void copyCategory(Map req) throws Exception
    {
        if (req.get("fromName") == null) {
            String id = id(req);
            Document doc = doc(id);
            Element from = path(doc.getDocumentElement(), (String)req.get("fromPath"), false);
            Element to = path(doc.getDocumentElement(), (String)req.get("toPath"), true);
            StringTokenizer st = new StringTokenizer(str(req, "categories"), ",");
            while (st.hasMoreTokens()) {
                String name = st.nextToken();
                Element cat = child(from, "category", name);
                if (cat == null) {
                    throw new IllegalArgumentException("no category " + name);
                }
                to.appendChild(stamp((Element)cat.cloneNode(true)));
            }
            save(id, doc);
        }
        else {
            Element from = path(doc(id(req.get("fromName"), req.get("fromVertical"),
                                       req.get("fromLevel"))).getDocumentElement(),
                                str(req, "fromCategory"), false);
            String id = id(req.get("toName"), req.get("toVertical"), req.get("toLevel"));
            Document doc = doc(id);
            path(doc.getDocumentElement(), (String)req.get("toCategory"), true)
                .appendChild(stamp((Element)doc.importNode(from, true)));
            save(id, doc);
        }
    }

    /** The catalogs of the vertical and level, of that parent, that hold each product sent. */
    private String stores(Map req) throws Exception
    {
        NodeList wanted = parse((String)req.get("xml")).getElementsByTagName("product");
        String stores = "";
        PreparedStatement ps = myConn.prepareStatement("select catalogid, name, parent from"
            + " ind_rslr_catalog where vertical = ? and lvl = ? order by name");
        ps.setString(1, (String)req.get("vertical"));
        ps.setInt(2, Integer.parseInt(str(req, "level")));
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            if (req.get("name") != null && !req.get("name").equals(rs.getString(3))) {
                continue;
            }
            Document doc = doc(rs.getString(1));
            boolean all = true;
            for (int i = 0; i < wanted.getLength() && all; i++) {
                Element p = product(doc, (Element)wanted.item(i));
                String mfg = attr((Element)wanted.item(i), "Manufacturer");
                all = p != null && (mfg == null || mfg.equals(attr(p, "Manufacturer")));
            }
            if (all) {
                stores += (stores.equals("") ? "" : ",") + rs.getString(2);
            }
        }
        ps.close();
        return stores;
    }

    private String catalogs(Map req) throws Exception
    {
        PreparedStatement ps = myConn.prepareStatement(
            "select name from ind_rslr_catalog where vertical = ? and lvl = ? order by name");
        ps.setString(1, (String)req.get("vertical"));
        ps.setInt(2, Integer.parseInt(str(req, "level")));
        ResultSet rs = ps.executeQuery();
        String names = "";
        while (rs.next()) {
            names += rs.getString(1) + "\n";
        }
        ps.close();
        return names;
    }

    private void create(String name, String vertical, String level, String parent, Document doc)
        throws Exception
    {
        if (query("select catalogid from ind_rslr_catalog where name = ? and vertical = ? and lvl = ?",
                  name, vertical, level) != null) {
            throw new IllegalArgumentException("catalog " + name + " exists");
        }
        clean(doc).getDocumentElement().setAttribute("name", name);
        stamp(doc.getDocumentElement());
        String id = nextId();
        update("insert into ind_rslr_catalog (catalogid, name, vertical, lvl, parent) values (?, ?, ?, ?, ?)",
               id, name, vertical, level, parent);
        String parentId = parent == null ? null
            : query("select catalogid from ind_rslr_catalog where name = ?", parent);
        if (level.equals("4") && parentId != null) {
            update("insert into ind_cust_catalog (name, parentcatalogid, catalogid) values (?, ?, ?)",
                   name, parentId, id);
        }
        save(id, doc);
    }

    /** Stores the catalog's XML, gives each product a unique id and rewrites its category rows. */
    private void save(String id, Document doc) throws Exception
    {
        Set ids = new HashSet();
        NodeList ps = doc.getElementsByTagName("product");
        for (int i = 0; i < ps.getLength(); i++) {
            Element p = (Element)ps.item(i);
            while (p.getAttribute("id").equals("") || ids.contains(p.getAttribute("id"))) {
                p.setAttribute("id", nextId());
            }
            ids.add(p.getAttribute("id"));
        }
        update("delete from ind_rslr_category where catalogid = ?", id);
        categories(id, id, doc.getDocumentElement());
        PreparedStatement st = myConn.prepareStatement(
            "update ind_rslr_catalog set xml = ?, change_date = ? where catalogid = ?");
        st.setString(1, text(doc));
        st.setTimestamp(2, new Timestamp(new SimpleDateFormat(DATE).parse(myNow).getTime()));
        st.setString(3, id);
        st.executeUpdate();
        st.close();
    }

    private void categories(String catalogId, String linkFrom, Element parent) throws Exception
    {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeName().equals("category")) {
                String id = nextId();
                update("insert into ind_rslr_category (categoryid, catalogid, linkfrom, name) values (?, ?, ?, ?)",
                       id, catalogId, linkFrom, ((Element)n).getAttribute("name"));
                categories(catalogId, id, (Element)n);
            }
        }
    }

    /** The category at the comma separated path; missing ones are made if asked, else refused. */
    private Element path(Element root, String path, boolean make)
    {
        Element cat = root;
        StringTokenizer st = new StringTokenizer(path == null ? "" : path, ",");
        while (st.hasMoreTokens()) {
            String name = st.nextToken();
            Element next = child(cat, "category", name);
            if (next == null && !make) {
                throw new IllegalArgumentException("no category " + path);
            }
            if (next == null) {
                next = root.getOwnerDocument().createElement("category");
                next.setAttribute("name", name);
                cat.appendChild(next);
            }
            cat = next;
        }
        return cat;
    }

    private Element child(Element parent, String kind, String name)
    {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeName().equals(kind) && ((Element)n).getAttribute("name").equals(name)) {
                return (Element)n;
            }
        }
        return null;
    }

    /** The stored product that the sent one names, by id or else by manufacturer SKU. */
    private Element product(Document doc, Element sent)
    {
        NodeList ps = doc.getElementsByTagName("product");
        for (int i = 0; i < ps.getLength(); i++) {
            Element p = (Element)ps.item(i);
            if (sent.hasAttribute("id") ? sent.getAttribute("id").equals(p.getAttribute("id"))
                : attr(sent, "ManufacturerSKU") != null
                  && attr(sent, "ManufacturerSKU").equals(attr(p, "ManufacturerSKU"))) {
                return p;
            }
        }
        return null;
    }

    private String attr(Element p, String name)
    {
        Element a = child(p, "attr", name);
        return a == null ? null : a.getAttribute("value");
    }

    private void setAttr(Element p, String name, String value)
    {
        Element a = child(p, "attr", name);
        if (a == null) {
            a = p.getOwnerDocument().createElement("attr");
            a.setAttribute("name", name);
            p.appendChild(a);
        }
        a.setAttribute("value", value);
        p.setAttribute("changed", myNow);
    }

    private void param(Element parent, String name, String value)
    {
        Element p = parent.getOwnerDocument().createElement("param");
        p.setAttribute("name", name);
        p.setAttribute("value", value);
        parent.appendChild(p);
    }

    /** Marks each product at and below the element as changed now. */
    private Element stamp(Element e)
    {
        NodeList ps = e.getElementsByTagName("product");
        for (int i = 0; i < ps.getLength(); i++) {
            ((Element)ps.item(i)).setAttribute("changed", myNow);
        }
        return e;
    }

    /** Drops the params the server sets itself from a catalog it is sent. */
    private Document clean(Document doc)
    {
        NodeList ps = doc.getElementsByTagName("param");
        for (int i = ps.getLength() - 1; i >= 0; i--) {
            for (String name : SERVER_PARAMS) {
                if (((Element)ps.item(i)).getAttribute("name").equals(name)) {
                    ps.item(i).getParentNode().removeChild(ps.item(i));
                    break;
                }
            }
        }
        return doc;
    }

    private String id(Map req)
    {
        return id(req.get("name"), req.get("vertical"), req.get("level"));
    }

    private String id(Object name, Object vertical, Object level)
    {
        try {
            String id = query("select catalogid from ind_rslr_catalog where name = ? and vertical = ? and lvl = ?",
                              name, vertical, level);
            if (id == null) {
                throw new IllegalArgumentException("no catalog " + name + " (" + vertical + ", level " + level + ")");
            }
            return id;
        }
        catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private Document doc(String id) throws Exception
    {
        return parse(query("select xml from ind_rslr_catalog where catalogid = ?", id));
    }

    private Document parse(String xml) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        factory.setExpandEntityReferences(false);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(
            xml == null || xml.trim().equals("") ? "<catalog/>" : xml)));
    }

    private String text(Document doc) throws Exception
    {
        StringWriter sw = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(sw));
        return sw.toString();
    }

    private String nextId() throws Exception
    {
        return query("select next value for ind_catalog_seq");
    }

    private String query(String sql, Object... args) throws java.sql.SQLException
    {
        PreparedStatement ps = myConn.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            ps.setObject(i + 1, args[i]);
        }
        ResultSet rs = ps.executeQuery();
        String s = rs.next() ? rs.getString(1) : null;
        ps.close();
        return s;
    }

    private Date timestamp(String sql, String id) throws Exception
    {
        PreparedStatement ps = myConn.prepareStatement(sql);
        ps.setString(1, id);
        ResultSet rs = ps.executeQuery();
        rs.next();
        Date d = rs.getTimestamp(1);
        ps.close();
        return d;
    }

    private void update(String sql, Object... args) throws java.sql.SQLException
    {
        PreparedStatement ps = myConn.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            ps.setObject(i + 1, args[i]);
        }
        ps.executeUpdate();
        ps.close();
    }

    private int num(Map req, String key, int dflt)
    {
        String v = (String)req.get(key);
        return v == null || v.trim().equals("") ? dflt : Integer.parseInt(v.trim());
    }

    private String str(Map req, String key)
    {
        if (req.get(key) == null) {
            throw new IllegalArgumentException("no " + key + " in the request");
        }
        return (String)req.get(key);
    }
}
