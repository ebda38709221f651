/*
 * Collects catalog search settings as string options under fixed CT_ keys, plus a separate table
 * of find-attribute ranges, each a name with min and max strings. Typed setters turn ints,
 * calendars and dates into strings and call set, which records the key in myKeys as well as
 * storing the value; get and remove act only on keys found there. getHash merges both tables into
 * one Hashtable, numbering the attribute ranges. writeExternal and readExternal carry all four
 * collections as counts followed by newline-ended strings, and must keep the same order.
 */
package com.dravavik.brick.catalog;

import com.dravavik.util.log.Log;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class CatalogSearchOptions implements Externalizable {
    private static final String CT_CATALOG_DEPTH = "CT_CATALOG_DEPTH";
    private static final String CT_WHOS_ON_FIRST = "CT_WHOS_ON_FIRST";

    private static final String CT_STOP_LIST = "CT_STOP_LIST";
    private static final String CT_TOP_CATEGORY = "CT_TOP_CATEGORY";
    private static final String CT_AFTER_DATE = "CT_AFTER_DATE";
    private static final String CT_BEFORE_DATE = "CT_BEFORE_DATE";
    private static final String CT_NUM_FIND_ATTRIBUTES = "CT_NUM_FIND_ATTRIBUTES";
    private static final String CT_FIND_ATTRIBUTE = "CT_FIND_ATTRIBUTE";
    private static final String CT_FIND_ATTRIBUTE_MIN_VALUE = "CT_FIND_ATT_MIN_VALUE";
    private static final String CT_FIND_ATTRIBUTE_MAX_VALUE = "CT_FIND_ATT_MAX_VALUE";

    private static final String CT_MIN_ITEMS = "CT_MIN_ITEMS";
    private static final String CT_MAX_ITEMS = "CT_MAX_ITEMS";
    private static final String CT_MAX_DEPTH = "CT_MAX_DEPTH";
    private static final String CT_ORDER = "CT_ORDER";
    private static final String CT_ORDER_IN_CATEGORY = "CT_ORDER_IN_CATEGORY";
    private static final String CT_MFG_SKU = "CT_MFG_SKU";
    private static final String CT_RESELL_SKU = "CT_RESELLER_SKU";
    private static final String CT_LIST_PRODUCTS = "CT_LIST_PRODUCTS";
    private static final String CT_PRODUCT_NAME = "CT_PRODUCT_NAME";
    private static final String CT_FIRST_ITEM = "CT_FIRST_ITEM";
    private static final String CT_NUM_ITEMS_TO_SKIP = "CT_NUM_ITEMS_TO_SKIP";
    private static final String CT_FREE_TEXT = "CT_FREE_TEXT";
    private static final String CT_GET_SEARCH_ATTRS = "CT_GET_SEARCH_ATTRS";
    private static final String CT_CAT_ORDERBY = "CT_CAT_ORDERBY";
    private static final String CT_PROD_ORDERBY = "CT_PROD_ORDERBY";
    private static final String CT_CHANGES_SINCE = "CT_CHANGE_SINCE";

    /**
     * Option key to string value; every key stored through set is also in myKeys.
     */
    private Hashtable myValues;
    /**
     * Find-attribute name to its Options entry, filled by addItem and emptied by removeAllItems;
     * kept apart from myValues until getHash merges them.
     */
    private Hashtable mySearchOptions;
    private HashSet myKeys;
    private HashSet myItemKeys;
    private int myNumFindAttributes = 0;


    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(myNumFindAttributes);
        // Write all regular key/value pairs
        Enumeration e = myValues.keys();
        // The count goes first because readExternal loops that many times, reading two lines per
        // pair.
        out.writeInt(myValues.size());
        String key, value;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            out.writeBytes(key);
            out.write('\n');
            value = (String) myValues.get(key);
            out.writeBytes(value);
            out.write('\n');
        }
        // Write all findAttributes
        e = mySearchOptions.keys();
        out.writeInt(mySearchOptions.size());
        String min, max;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            out.writeBytes(key);
            out.write('\n');
            // Each range becomes three lines, name, min and max, matching the three readLine calls
            // in readExternal.
            min = ((Options) mySearchOptions.get(key)).getMinValue();
            max = ((Options) mySearchOptions.get(key)).getMaxValue();
            out.writeBytes(min);
            out.write('\n');
            out.writeBytes(max);
            out.write('\n');
        }
        // Additional keys
        Iterator iter = myKeys.iterator();
        // Written as a count and one line per key so readExternal can rebuild the set that gates
        // get and remove.
        out.writeInt(myKeys.size());
        while (iter.hasNext()) {
            out.writeBytes((String) iter.next());
            out.write('\n');
        }
        // Additional item keys
        iter = myItemKeys.iterator();
        out.writeInt(myItemKeys.size());
        while (iter.hasNext()) {
            out.writeBytes((String) iter.next());
            out.write('\n');
        }
    }

    public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException {
        // Reads in exactly the order writeExternal wrote, so a change to one method needs the same
        // change in the other.
        myNumFindAttributes = in.readInt();
        // Retrieve all regular key/Value pairs
        myValues = new Hashtable();
        int count = in.readInt();
        String key, value;

        for (int i = 0; i < count; i++) {
            key = in.readLine();
            value = in.readLine();
            myValues.put(key, value);
        }
        // Retrieve all findAttributes
        mySearchOptions = new Hashtable();
        count = in.readInt();
        String min, max;
        for (int i = 0; i < count; i++) {
            key = in.readLine();
            min = in.readLine();
            max = in.readLine();
            mySearchOptions.put(key, new Options(key, min, max));
       }
        // Retrieve additional keys
        myKeys = new HashSet();
        count = in.readInt();
        for (int i = 0; i < count; i++) {
            key = in.readLine();
            myKeys.add(key);
       }
        // Retrieve additional item keys
        myItemKeys = new HashSet();
        count = in.readInt();
        for (int i = 0; i < count; i++) {
            key = in.readLine();
            myItemKeys.add(key);
       }
    }

    /**
     * Starts with empty collections; readExternal replaces each with a new one when restoring.
     */
    public CatalogSearchOptions() {
        myValues = new Hashtable();
        myKeys = new HashSet();
        myItemKeys = new HashSet();
        mySearchOptions = new Hashtable();
    }

    /**
     * Every stored option goes through here so myKeys and myValues stay in step; setting an
     * existing key replaces its value.
     */
    private void set(String key, String value) {
        myValues.put(key, value);
        myKeys.add(key);
    }

    /**
     * Returns null for a key that was never set or has been removed.
     */
    private String get(String key) {
        if (myKeys.contains(key)) {
            return (String) myValues.get(key);
        }
        return null;
    }

    /**
     * Removing a key that is not set throws CSOptionNotFoundException instead of doing nothing.
     */
    private void remove(String key)
    throws CSOptionNotFoundException {
        if (myKeys.contains(key)) {
            myKeys.remove(key);
            myValues.remove(key);
        }
        else {
            throw new CSOptionNotFoundException(key + " not found.");
        }
    }


    public void setCatalogDepth(int catDepth) {
        set(CT_MAX_DEPTH, ""+catDepth);
    }
    public String getCatalogDepth() {
        return get(CT_MAX_DEPTH);
    }
    public void removeCatalogDepth()
    throws CSOptionNotFoundException {
        remove(CT_MAX_DEPTH);
    }
    public void setCategoryOrderby(String value) {
        set(CT_CAT_ORDERBY, value);
    }
    public String getCategoryOrderby() {
        return get(CT_CAT_ORDERBY);
    }
    public void removeCategoryOrderby()
    throws CSOptionNotFoundException {
        remove(CT_CAT_ORDERBY);
    }

    public void setProductOrderby(String value) {
        set(CT_PROD_ORDERBY, value);
    }
    public String getProductOrderby() {
        return get(CT_PROD_ORDERBY);
    }
    public void removeProductOrderby()
    throws CSOptionNotFoundException{
        remove(CT_PROD_ORDERBY);
    }
    public void setWhosOnFirst(String value) {
        set(CT_WHOS_ON_FIRST, value);
    }
    public String getWhosOnFirst() {
        return get(CT_WHOS_ON_FIRST);
    }
    public void removeWhosOnFirst()
    throws CSOptionNotFoundException {
        remove(CT_WHOS_ON_FIRST);
    }
    public void setFreeText(String value) {
        set(CT_FREE_TEXT, value);
    }
    public String getFreeText() {
        return get(CT_FREE_TEXT);
    }
    public void removeFreeText()
    throws CSOptionNotFoundException {
        remove(CT_FREE_TEXT);
    }

    /**
     * The flag is stored as "1"; unsetListProducts stores "0" rather than removing the key, so
     * getListProducts then returns "0", not null.
     */
    public void setListProducts() {
        set(CT_LIST_PRODUCTS, "1");
    }
    public void unsetListProducts() {
        set(CT_LIST_PRODUCTS, "0");
    }
    public String getListProducts() {
        return get(CT_LIST_PRODUCTS);
    }
    public void removeListProducts()
    throws CSOptionNotFoundException {
        remove(CT_LIST_PRODUCTS);
    }


    public void setStopListName(String value) {
        set(CT_STOP_LIST, value);
    }
    public String getStopListName() {
        return get(CT_STOP_LIST);
    }
    public void removeStopListName()
    throws CSOptionNotFoundException {
        remove(CT_STOP_LIST);
    }

    public void setTopCategory(String value) {
        set(CT_TOP_CATEGORY, value);
    }
    public String getTopCategory() {
        return get(CT_TOP_CATEGORY);
    }
    public void removeTopCategory()
    throws CSOptionNotFoundException {
        remove(CT_TOP_CATEGORY);
    }

    /**
     * Calendar.MONTH counts from 0, so one is added: month index 2 is stored as "3", giving
     * month/day/year with no zero padding.
     */
    public void setAfterDate(GregorianCalendar c) {
        set(CT_AFTER_DATE,
            "" + (c.get(Calendar.MONTH) + 1) +
                 "/" + c.get(Calendar.DAY_OF_MONTH) +
                 "/" + c.get(Calendar.YEAR));
    }
    /**
     * Expects the month/day/year text stored by setAfterDate. The new calendar starts at the
     * current time and set replaces only year, month and day, so hour, minute and second come from
     * the moment of the call.
     */
    public GregorianCalendar getAfterDate() {
        StringTokenizer st = new StringTokenizer(get(CT_AFTER_DATE), "/");
        int month = Integer.parseInt(st.nextToken());
        int date = Integer.parseInt(st.nextToken());
        int year = Integer.parseInt(st.nextToken());
        GregorianCalendar c = new GregorianCalendar();
        c.set(year, month - 1, date);
        return c;
    }
    public void removeAfterDate()
    throws CSOptionNotFoundException {
        remove(CT_AFTER_DATE);
    }

    public void setBeforeDate(GregorianCalendar c) {
        set(CT_BEFORE_DATE, "" + (c.get(Calendar.MONTH) + 1) +
                    "/" + c.get(Calendar.DAY_OF_MONTH) +
                    "/" + c.get(Calendar.YEAR));
    }
    public GregorianCalendar getBeforeDate() {
        // Same parsing as getAfterDate, applied to the before-date option.
        StringTokenizer st = new StringTokenizer(get(CT_BEFORE_DATE), "/");
        int month = Integer.parseInt(st.nextToken());
        int date = Integer.parseInt(st.nextToken());
        int year = Integer.parseInt(st.nextToken());
        GregorianCalendar c = new GregorianCalendar();
        c.set(year, month - 1, date);
        return c;
    }
    public void removeBeforeDate()
    throws CSOptionNotFoundException {
        remove(CT_BEFORE_DATE);
    }

    public void setMinItems(int numItems) {
        set(CT_MIN_ITEMS, ""+numItems);
    }
    public String getMinItems() {
        return get(CT_MIN_ITEMS);
    }
    public void removeMinItems()
    throws CSOptionNotFoundException {
        remove(CT_MIN_ITEMS);
    }

    public void setMaxItems(int numItems) {
        set(CT_MAX_ITEMS, ""+numItems);
    }
    public String getMaxItems() {
        return get(CT_MAX_ITEMS);
    }
    public void removeMaxItems()
    throws CSOptionNotFoundException {
        remove(CT_MAX_ITEMS);
    }

    public void setFirstItem(String prodId) {
        set(CT_FIRST_ITEM, prodId);
    }
    public String getFirstItem() {
        return get(CT_FIRST_ITEM);
    }
    public void removeFirstItem()
    throws CSOptionNotFoundException {
        remove(CT_FIRST_ITEM);
    }

    public void setNumItemsToSkip(int num) {
        set(CT_NUM_ITEMS_TO_SKIP, ""+num);
    }
    public String getNumItemsToSkip() {
        return get(CT_NUM_ITEMS_TO_SKIP);
    }
    public void removeNumItemsToSkip()
    throws CSOptionNotFoundException {
        remove(CT_NUM_ITEMS_TO_SKIP);
    }

    /**
     * Turns a page count into an item offset using CT_MAX_ITEMS as the page size: with max items
     * 20, 3 pages stores "60". If max items is unset or not a number, parseInt throws
     * NumberFormatException, the page size stays 0 and "0" is stored.
     */
    public void numPagesToSkip(int numPages) {
        int numItemsPerPage = 0;
        try {
            numItemsPerPage = Integer.parseInt(get(CT_MAX_ITEMS));
        } catch (NumberFormatException nfe) {}
        int numItems = numPages * numItemsPerPage;
        set(CT_NUM_ITEMS_TO_SKIP, ""+numItems);
    }

    /**
     * Reverses numPagesToSkip by integer division: 60 items at 20 per page gives "3", and 65 also
     * gives "3". If either value is unset or not a number, "0" is returned.
     */
    public String getNumPagesToSkip() {
        int numPages = 0;
        try {
            int numItemsPerPage = Integer.parseInt(get(CT_MAX_ITEMS));
            int numItems = Integer.parseInt(get(CT_NUM_ITEMS_TO_SKIP));
            numPages = numItems / numItemsPerPage;
        } catch (NumberFormatException nfe) {}
        return "" + numPages;
    }
    /**
     * Uses the same key as removeNumItemsToSkip, since pages are kept only as an item count.
     */
    public void removeNumPagesToSkip()
    throws CSOptionNotFoundException {
        remove(CT_NUM_ITEMS_TO_SKIP);
    }

    public void setOrder(String value) {
        set(CT_ORDER, value);
    }
    public String getOrder() {
        return get(CT_ORDER);
    }
    public void removeOrder()
    throws CSOptionNotFoundException {
        remove(CT_ORDER);
    }

    public void setOrderInCategory(String value) {
        set(CT_ORDER_IN_CATEGORY, value);
    }
    public String getOrderInCategory() {
        return get(CT_ORDER_IN_CATEGORY);
    }
    public void removeOrderInCategory()
    throws CSOptionNotFoundException {
        remove(CT_ORDER_IN_CATEGORY);
    }

    public void setSearchAttrs(String attrs) {
        set(CT_GET_SEARCH_ATTRS, attrs);
    }
    public String getSearchAttrs() {
        return get(CT_GET_SEARCH_ATTRS);
    }
    public void setMfgSKU(String value) {
        set(CT_MFG_SKU, value);
    }
    public String getMfgSKU() {
        return get(CT_MFG_SKU);
    }
    public void removeMfgSKU()
    throws CSOptionNotFoundException {
        remove(CT_MFG_SKU);
    }

    public void setProductName(String value) {
        set(CT_PRODUCT_NAME, value);
    }
    public String getProductName() {
        return get(CT_PRODUCT_NAME);
    }
    public void removeProductName()
    throws CSOptionNotFoundException {
        remove(CT_PRODUCT_NAME);
    }

    public void setResellerSKU(String value) {
        set(CT_RESELL_SKU, value);
    }
    public String getResellerSKU() {
      return get(CT_RESELL_SKU);
    }
    public void removeResellerSKU()
    throws CSOptionNotFoundException {
        remove(CT_RESELL_SKU);
    }
    /**
     * Stores or replaces the min/max range for one find attribute under its name.
     */
    public void addItem(String value, String min, String max) {
        if (mySearchOptions.contains(value)) {
            mySearchOptions.remove(value);
        }
        mySearchOptions.put(value, new Options(value, min, max));
    }
    /**
     * The name must already have a range, since the lookup result is used directly.
     */
    public String getItem(String value) {
        Options opt = (Options) mySearchOptions.get(value);
        return opt.getOption();
    }
    public String getItemMax(String value) {
        Options opt = (Options) mySearchOptions.get(value);
        return opt.getMaxValue();
    }
    public String getItemMin(String value) {
        Options opt = (Options) mySearchOptions.get(value);
        return opt.getMinValue();
    }

    /**
     * Throws CSOptionNotFoundException when no range is stored under that name.
     */
    public void removeItem(String value)
    throws CSOptionNotFoundException {
        if (mySearchOptions.containsKey(value)) {
            mySearchOptions.remove(value);
        }
        else {
            throw new CSOptionNotFoundException(value+" not found in list.");
        }
    }
    /**
     * The hour is written on a 24-hour clock.
     */
    public void setChangesSince(Date dt) {
        SimpleDateFormat  sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        set(CT_CHANGES_SINCE, sdf.format(dt));
    }
    /**
     * If the stored text does not match the pattern, a warning is logged and the current time from
     * the initial new Date() is returned instead.
     */
    public Date getChangesSinceDate() {
        Date dt = new Date();
        try {
            SimpleDateFormat  sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            dt = sdf.parse(get(CT_CHANGES_SINCE));
        } catch (ParseException pe) {
            Log.out.warn("Can't get 'changes since' date", pe);
        }
       return dt;
    }
    public void removeChangesSince()
    throws CSOptionNotFoundException {
        remove(CT_CHANGES_SINCE);
    }

    /**
     * Adds three numbered keys per find attribute to the plain options: with two attributes the
     * suffixes run _0 and _1 for name, min and max, and CT_NUM_FIND_ATTRIBUTES becomes "2".
     * Numbering follows the Hashtable's enumeration order, not the order of addItem calls, and the
     * count key is added only when at least one attribute exists.
     */
    protected Hashtable getHash() {
        // Working on a copy keeps the numbered keys out of myValues.
        Hashtable h = new Hashtable(myValues);
        String findAttrBase = "CT_FIND_ATTRIBUTE";
        String findAttrMinBase = "CT_FIND_ATT_MIN_VALUE";
        String findAttrMaxBase = "CT_FIND_ATT_MAX_VALUE";
        int i = 0;
        String endNumber;
        String key;
        Options o;
        String min;
        String max;
        boolean attributesPresent = false;
        Enumeration e = mySearchOptions.keys();
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            o = (Options) mySearchOptions.get(key);
            min = o.getMinValue();
            max = o.getMaxValue();
            endNumber = "_" + i;
            h.put(findAttrBase + endNumber, key);
            h.put(findAttrMinBase + endNumber, min);
            h.put(findAttrMaxBase + endNumber, max);
            attributesPresent = true;
            i++;
        }
        if (attributesPresent) {
            h.put("CT_NUM_FIND_ATTRIBUTES", "" + i);
        }
        return h;
    }

    /**
     * Drops every find-attribute range; the plain options in myValues stay.
     */
    public void removeAllItems() {
         mySearchOptions = new Hashtable();
    }

    /**
     * Holds one find attribute's name with its min and max bounds as strings.
     */
    private class Options implements Serializable {
        private String option;
        private String min;
        private String max;
        Options(String option, String minValue, String maxValue) {
            this.option = option;
            min = minValue;
            max = maxValue;
        }
        protected String getOption() {
            return option;
        }
        protected String getMinValue() {
            return min;
        }
        protected String getMaxValue() {
            return max;
        }

     }

}
