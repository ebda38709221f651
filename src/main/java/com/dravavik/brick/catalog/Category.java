/*
 * Models one node of a catalog tree: a name plus five ordered lists (parameters, sub-categories,
 * links, items and attributes), each with its own forward cursor. A tree is built from a DOM node
 * by inflate and processChildren, and written back under a parent element by toXML. It is also
 * persisted through Externalizable, where writeExternal and readExternal must walk the fields in
 * the same order. Lookups and deletes scan a list linearly with equals, and the getters hand out
 * the live Vectors, so callers share and can change this object's contents.
 */
package com.dravavik.brick.catalog;

import com.dravavik.util.log.Log;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Category implements Externalizable
{
	private String myName = null;

	/**
	 * Each cursor indexes the next element that the matching getNextX call returns; they are
	 * serialized too, so an iteration position survives a write and read round trip.
	 */
	private int attribute_iter = 0;
	private int item_iter = 0;
	private int param_iter = 0;
	private int category_iter = 0;
	private int link_iter = 0;

	/**
	 * The Vectors are raw, so the element type of each list is enforced only by the casts in the
	 * readers; an element of the wrong type surfaces as a ClassCastException there.
	 */
	private Vector myParams = new Vector();
	private Vector myCategories = new Vector();
	private Vector myLinks = new Vector();
	private Vector myItems = new Vector();
	private Vector myAttributes = new Vector();

	public void writeExternal(ObjectOutput out) throws IOException {
		// writeUTF throws NullPointerException on null, so a null name is written as "" and
		// therefore reads back as "" rather than null.
		if (myName == null || myName.equals("")) myName = "";
		// Written as modified UTF-8, so any character and line break reads back with readUTF.
		out.writeUTF(myName);
		
		// These five ints must stay in exactly this order, because readExternal reads them back
		// positionally.
		out.writeInt(attribute_iter);
		out.writeInt(item_iter);
		out.writeInt(param_iter);
		out.writeInt(category_iter);
		out.writeInt(link_iter);
		
		CatalogItem ci;
		Parameter p;
		CatalogLink cl;
		Attribute a;
		Category c;
		
		// Parameters
		out.writeInt(myParams.size());
		for (int i = 0; i < myParams.size(); i++) {
			p = (Parameter)myParams.elementAt(i);
			out.writeObject(p);
		}
		
		// Sub-Categories
		out.writeInt(myCategories.size());
		for (int i = 0; i < myCategories.size(); i++) {
			c = (Category)myCategories.elementAt(i);
			out.writeObject(c);
		}

		// Links
		out.writeInt(myLinks.size());
		for (int i = 0; i < myLinks.size(); i++) {
			cl = (CatalogLink)myLinks.elementAt(i);
			out.writeObject(cl);
		}
		
		// Items
		out.writeInt(myItems.size());
		for (int i = 0; i < myItems.size(); i++) {
			ci = (CatalogItem)myItems.elementAt(i);
			out.writeObject(ci);
		}
		
		// Attributes
		out.writeInt(myAttributes.size());
		for (int i = 0; i < myAttributes.size(); i++) {
			a = (Attribute)myAttributes.elementAt(i);
			out.writeObject(a);
		}
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Lists are appended to rather than replaced, which gives the exact saved contents when
		// deserialization starts from the empty lists a no-arg construction creates.
		myName = in.readUTF();
		
		attribute_iter = in.readInt();
		item_iter = in.readInt();
		param_iter = in.readInt();
		category_iter = in.readInt();
		link_iter = in.readInt();
		
		int objCount = 0;
		CatalogItem ci;
		Parameter p;
		CatalogLink cl;
		Attribute a;
		Category c;
		
		// Parameters
		objCount = in.readInt();
		for (int i = 0; i < objCount; i++) {
			p = (Parameter)in.readObject();
			myParams.add(p);
		}
		
		// Sub-Categories
		objCount = in.readInt();
		for (int i = 0; i < objCount; i++) {
			c = (Category)in.readObject();
			myCategories.add(c);
		}
		
		// Links
		objCount = in.readInt();
		for (int i = 0; i < objCount; i++) {
			cl = (CatalogLink)in.readObject();
			myLinks.add(cl);
		}
		
		// Items
		objCount = in.readInt();
		for (int i = 0; i < objCount; i++) {
			ci = (CatalogItem)in.readObject();
			myItems.add(ci);
		}
		
		// Attributes
		objCount = in.readInt();
		for (int i = 0; i < objCount; i++) {
			a = (Attribute)in.readObject();
			myAttributes.add(a);
		}
	}
	
	public String getName()
	{
		return myName;
	}
	
	public Vector getItems()
	{
		return myItems;
	}

	public int getNumItems()
	{
		return myItems.size();
	}

	public int getNumAttributes()
	{
		return myAttributes.size();
	}

	public int getNumParams()
	{
		return myParams.size();
	}

	public Vector getParams()
	{
		return myParams;
	}

	public int getNumCategories()
	{
		return myCategories.size();
	}

	public int getNumLinks()
	{
		return myLinks.size();
	}

	public void setName(String name)
	{
		myName = name;
	}

	public void addItem( CatalogItem item )
	{
		myItems.add(item);
	}
	
	public void addAttribute(Attribute att)
	{
		myAttributes.add(att);
	}
	
	public void addParam(Parameter parm)
	{
		myParams.add(parm);
	}
	
	/**
	 * Returns the value of the first parameter whose name equals the argument, or null when none
	 * matches; a parameter whose getName returns null would throw NullPointerException.
	 */
	public String getParamValueByName(String name)
	{
		for (int i=0; i<myParams.size(); i++)
		{
			if ( ( (Parameter)myParams.elementAt(i)).getName().equals( name ) )
				return ( ( (Parameter)myParams.elementAt(i)).getValue() );
		}
		return null;
	}
	
	public Parameter getParamByName(String name) {
		for (int i = 0; i < myParams.size(); i++) {
			if (((Parameter)myParams.elementAt(i)).getName().equals(name))
				return (Parameter)myParams.elementAt(i);
		}
		return null;
	}
	
	public void addCategory(Category cat)
	{
		myCategories.add(cat);
	}
	
	/**
	 * Keeps the scale as a "priceScale" parameter of value type "float": the first existing one is
	 * updated in place, otherwise a new one is appended. For example, a scale of 1.5f yields the
	 * value "1.5" on either path.
	 */
	public void setBulkPriceScale(float scale)
	{
		Parameter scaleParam = getParamByName("priceScale");
		if (scaleParam == null)
		{
			scaleParam = new Parameter("priceScale", Float.toString(scale), "float");
			myParams.add(scaleParam);
		}
		else
		{
			scaleParam.setName("priceScale");
			scaleParam.setValue("" + scale);
			scaleParam.setValueType("float");
		}
	}
	
	/**
	 * Concatenates attributes, parameters, links, items, then sub-categories recursively, which is
	 * a different order from serialization; separators come only from each element's own toString.
	 */
	public String toString()
	{
		String returnStr = "   Category Name: " + myName;
		Attribute attr;
		Category subCat;
		int size = myAttributes.size();
		for (int i = 0; i < size; i++) {
			attr = (Attribute)myAttributes.get(i);
			returnStr += attr.toString();
		}
		Parameter parm;
		size = myParams.size();
		for (int i = 0; i < size; i++) {
			parm = (Parameter)myParams.get(i);
			returnStr += parm.toString();
		}
		CatalogLink link;
		size = myLinks.size();
		for (int i = 0; i < size; i++) {
			link = (CatalogLink)myLinks.get(i);
			returnStr += link.toString();
		}
		CatalogItem item;
		size = myItems.size();
		for (int i = 0; i < size; i++) {
			item = (CatalogItem)myItems.get(i);
			returnStr += item.toString();
		}
		size = myCategories.size();
		for (int i = 0; i < size; i++) {
			subCat = (Category)myCategories.get(i);
			returnStr += subCat.toString();
		}
		returnStr += "   END Category " + myName;
		return returnStr;
	}

	public Attribute getAttributeByName(String name)
	{
		Attribute att;
		int size = myAttributes.size();
		for (int i = 0; i < size; i++) {
			att = (Attribute)myAttributes.get(i);
			if (att.getName().equals(name)) return att;
		}
		return null;
	}
	
	public Attribute getAttributeByValue(String val)
	{
		Attribute att;
		int size = myAttributes.size();
		for (int i = 0; i < size; i++) {
			att = (Attribute)myAttributes.get(i);
			if (att.getValue().equals(val)) return att;
		}
		return null;
	}

	/**
	 * Yields attributes in list order and then null. With two attributes, successive calls return
	 * the first, the second, null, null, until resetAttributeIter sets the cursor back to 0.
	 */
	public Attribute getNextAttribute() {
		if (attribute_iter < myAttributes.size()) return (Attribute)myAttributes.get(attribute_iter++);
		return null;
	}
	public void resetAttributeIter()
	{
		attribute_iter = 0;
	}
	
	/**
	 * Removes every match, not just the first. After remove(i) the later elements shift left, so
	 * i-- re-checks the same index and size-- keeps the bound in step. For [x, x, y] with name x:
	 * the first x goes at i=0, then the second x at i=0 again, leaving [y] with size 1.
	 */
	public void deleteAttributeByName(String name)
	{
		Attribute att;
		int size = myAttributes.size();
		for (int i = 0; i < size; i++) {
			att = (Attribute)myAttributes.get(i);
			if (att.getName().equals(name)) {
				myAttributes.remove(i);
				i--;
				size--;
			}
		}
	}
	
	/**
	 * Uses the same shift-aware loop as deleteAttributeByName, matching on value instead of name.
	 */
	public void deleteAttributeByValue(String val)
	{
		Attribute att;
		int size = myAttributes.size();
		for (int i = 0; i < size; i++) {
			att = (Attribute)myAttributes.get(i);
			if (att.getValue().equals(val)) {
				myAttributes.remove(i);
				i--;
				size--;
			}
		}
	}

	public void clearAttributeList() {
		myAttributes.clear();
	}

	/**
	 * Returns the first item whose name matches, or null; this lookup and the SKU and code lookups
	 * below are linear scans.
	 */
	public CatalogItem getItemByName(String name)
	{
		CatalogItem item;
		int size = myItems.size();
		for (int i = 0; i < size; i++) {
			item = (CatalogItem)myItems.get(i);
			if (item.getName().equals(name)) return item;
		}
		return null;
	}
	
	public CatalogItem getItemBySKU(String sku)
	{
		CatalogItem item;
		int size = myItems.size();
		for (int i = 0; i < size; i++) {
			item = (CatalogItem)myItems.get(i);
			if (item.getMfgSKU().equals(sku)) return item;
		}
		return null;
	}

	public CatalogItem getItemByCode(String code)
	{
		CatalogItem item;
		int size = myItems.size();
		for (int i = 0; i < size; i++) {
			item = (CatalogItem)myItems.get(i);
			if (item.getCode().equals(code)) return item;
		}
		return null;
	}

	public CatalogItem getNextItem()
	{
		if (item_iter < myItems.size()) return (CatalogItem)myItems.get(item_iter++);
		return null;
	}
	
	public void resetItemIter()
	{
		item_iter = 0;
	}

	public Vector getCategories()
	{
		return myCategories;
	}

	/**
	 * Uses the same remove, i--, size-- pattern to drop every item with this name.
	 */
	public void deleteItemByName(String name)
	{
		CatalogItem item;
		int size = myItems.size();
		for (int i = 0; i < size; i++) {
			item = (CatalogItem)myItems.get(i);
			if (item.getName().equals(name)) {
				myItems.remove(i);
				i--;
				size--;
			}
		}
	}
	
	/**
	 * Drops every item whose code matches, with the same index adjustment.
	 */
	public void deleteItemByCode(String code)
	{
		CatalogItem item;
		int size = myItems.size();
		for (int i = 0; i < size; i++) {
			item = (CatalogItem)myItems.get(i);
			if (item.getCode().equals(code)) {
				myItems.remove(i);
				i--;
				size--;
			}
		}
	}
	
	/**
	 * Drops every item whose manufacturer SKU matches, with the same index adjustment.
	 */
	public void deleteItemBySKU(String sku)
	{
		CatalogItem item;
		int size = myItems.size();
		for (int i = 0; i < size; i++) {
			item = (CatalogItem)myItems.get(i);
			if (item.getMfgSKU().equals(sku)) {
				myItems.remove(i);
				i--;
				size--;
			}
		}
	}

	public void clearItemList() {
		myItems.clear();
	}
	
	public Category getCategoryByName(String name)
	{
		Category cat;
		int size = myCategories.size();
		for (int i = 0; i < size; i++) {
			cat = (Category)myCategories.get(i);
			if (cat.getName().equals(name)) return cat;
		}
		return null;
	}

	public Vector getAttributes()
	{
		return myAttributes;
	}
	
	/**
	 * Builds a new Vector on each call holding the same Attribute objects, keeping those whose
	 * value type equals "searchable"; it returns an empty Vector when none match.
	 */
	public Vector getSearchableAttributes()
	{
		Vector returnVec = new Vector();
		Attribute a;
		for (int i = 0; i < myAttributes.size(); i++)
		{
			a = (Attribute)myAttributes.get(i);
			if (a.getValueType().equals("searchable")) returnVec.add(a);
		}
		return returnVec;
	}

	/**
	 * Uses the same cursor scheme as getNextAttribute: null once exhausted until
	 * resetCategoryIter.
	 */
	public Category getNextCategory()
	{
		if (category_iter < myCategories.size()) return (Category)myCategories.get(category_iter++);
		return null;
	}
	
	public void resetCategoryIter()
	{
		category_iter = 0;
	}
	
	/**
	 * Removes every sub-category with this name, using the shift-aware loop; nested categories
	 * further down are not searched.
	 */
	public void deleteCategoryByName(String name)
	{
		Category cat;
		int size = myCategories.size();
		for (int i = 0; i < size; i++) {
			cat = (Category)myCategories.get(i);
			if (cat.getName().equals(name)) {
				myCategories.remove(i);
				i--;
				size--;
			}
		}
	}
	public CatalogLink getNextLink()
	{
		if (link_iter < myLinks.size()) return (CatalogLink)myLinks.get(link_iter++);
		return null;
	}
	
	public void resetLinkIter()
	{
		link_iter = 0;
	}

	/**
	 * Dispatches on the node's own tag. A "category" node sets the name and reads its children,
	 * while a "product", "param" or "link" node becomes a single entry in this category; any other
	 * tag is only logged at debug level.
	 */
	protected void inflate(Node node)
	{
		String nodeName = node.getNodeName();
		Node attr;
		if (nodeName.equals("category")) {
			attr = node.getAttributes().getNamedItem("name");
			// If the name attribute is absent, myName is left unchanged, which is null on a fresh
			// instance.
			if (attr != null) myName = attr.getNodeValue();
			if (node.hasChildNodes()) processChildren(node);
		} else if (nodeName.equals("product")) {
			CatalogItem item = new CatalogItem();
			item.inflate(node);
			myItems.add(item);
		} else if (nodeName.equals("param")) {
			Parameter param = new Parameter();
			param.inflate(node);
			myParams.add(param);
		} else if (nodeName.equals("link")) {
			CatalogLink link = new CatalogLink();
			link.inflate(node);
			myLinks.add(link);
		} else {
			Log.out.debug("Category:inflate:  An error occured.  I shouldn't be here!");
		}
	}
	
	/**
	 * Walks the direct children in document order and dispatches by tag name; "attr" is recognised
	 * only here. Text nodes, comments and unknown tags are skipped silently, and a nested
	 * "category" recurses through inflate so the whole subtree is built.
	 */
	private void processChildren(Node node) {
		Node child;
		for (child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeName().equals("attr")) {
				Attribute attr = new Attribute();
				attr.inflate(child);
				myAttributes.add(attr);
			} else if (child.getNodeName().equals("param")) {
				Parameter param = new Parameter();
				param.inflate(child);
				myParams.add(param);
			} else if (child.getNodeName().equals("product")) {
				CatalogItem item = new CatalogItem();
				item.inflate(child);
				myItems.add(item);
			} else if (child.getNodeName().equals("category")) {
				Category cat = new Category();
				cat.inflate(child);
				myCategories.add(cat);
			} else if (child.getNodeName().equals("link")) {
				CatalogLink link = new CatalogLink();
				link.inflate(child);
				myLinks.add(link);
			}
		}
	}

	/**
	 * Emits attributes, parameters, items, links, then sub-categories recursively. Because
	 * processChildren sorts children by tag, this grouping still restores each list's own order on
	 * re-inflation. The element is attached to the parent only after all of its children are
	 * added.
	 */
	protected void toXML(Document document, Element parent) {
		Element category = document.createElement("category");
		category.setAttribute("name", myName);
		int numAttributes = getNumAttributes();
		for (int i = 0; i < numAttributes; i++) {
			Attribute attr = (Attribute)myAttributes.get(i);
			attr.toXML(document, category);
		}
		int numParams = getNumParams();
		for (int i = 0; i < numParams; i++) {
			Parameter param = (Parameter)myParams.get(i);
			param.toXML(document, category);
		}
		int numItems = getNumItems();
		for (int i = 0; i < numItems; i++) {
			CatalogItem item = (CatalogItem)myItems.get(i);
			item.toXML(document, category);
		}
		int numLinks = getNumLinks();
		for (int i = 0; i < numLinks; i++) {
			CatalogLink link = (CatalogLink)myLinks.get(i);
			link.toXML(document, category);
		}
		int numCats = getNumCategories();
		for (int i = 0; i < numCats; i++) {
			Category subCat = (Category)myCategories.get(i);
			subCat.toXML(document, category);
		}
		parent.appendChild(category);
	}
}
