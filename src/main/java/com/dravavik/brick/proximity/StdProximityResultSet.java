package com.dravavik.brick.proximity;

import com.dravavik.locator.core.Session;
import com.dravavik.locator.util.StringMatcher;
import com.dravavik.mortar.ChatException;
import com.dravavik.mortar.DataException;
import com.dravavik.util.auxil.Coordinate;
import com.dravavik.util.auxil.Distance;
import com.dravavik.util.log.Logger;
import com.dravavik.util.sql.ProxResultSetMetaData;
import com.dravavik.util.sql.ProxTranslator;

import java.io.Serializable;
import java.sql.Array;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * A StdProximityResultSet is an implementation of a ResultSet object. This class provides
 * methods for retrieving data from the Proximity Server based on using a
 * StdProximityStatement. Cursor scrolling is enabled. For example, given the snippet
 * below, a user can move the cursor backward to begin.
 *
 * PreparedStatement stmt = conn.prepareStatement(myQuery);
 * ResultSet rs = stmt.executeQuery();
 * ResultSetMetaData meta = rs.getMetaData();
 * rs.absolute(10); // go to row 10
 * int num = 5;
 * while (rs.relative(-1)) {
 *    boolean result = num == rs.getInt("test");
 *    ...
 * }
 *
 * Unlike a database, Proximity returns results in small chunks.
 * If the chunks are full, then the next chunk is requested and will
 * transparently appear as the new result set. If either chunk is
 * unsorted, the concatenated set will not be sorted.
 * The getQueryCount() returns the number of queries processed by the Proximity Server.
 *
 */

public class StdProximityResultSet
    implements ProximityResultSet, ProximityConstants, Serializable
{
    /**
     * Class that manages "pages" of next links from PX Server.
     */
    private class Sheaf implements Serializable {
        /**
         * Map of (Integer) page start index -> (String) next link.
         */
        private Map pages = new HashMap();

        /**
         * Lowest index page that had no results, ie: items in that page
         * did not exist etc. Result sets always start at offset=1. A
         * value of -1 means unknown.
         */
        private int nullPage = -1;

        public Sheaf() {
        }

        /**
         * Adds a next page link to our Map.
         * @param location The start location for the page, ie: 1, 26
         * @param key next link key
         */
        public void addPage(int location, String key) {
            pages.put(new Integer(location), key);
        }

        /**
         * Gets the link key from the page map for the given page start.
         * @param location Start location/index of page to retrieve, offset=1
         * @return String key for next link, or null for the first page
         * @exception UnknownIndexException thrown if location hasn't been visited
         * or mapped yet.
         */
        public String getKey(int location) throws UnknownIndexException {
            if (location < 1) {
                throw new IndexOutOfBoundsException("page location is <1: "+location);
            }
            // The first page is fetched without a next link, so createFetchMap sends no PX_FIRST
            // for it.
            if (location == 1) {
                return null;
            }
            String key = (String) pages.get(new Integer(location));
            if (key == null) {
                throw new UnknownIndexException("bad location: "+location);
            }
            return key;
        }

        /**
         * Retrieves the closest known page start location at or below the given location.
         * @param location Location to start at.
         * @return The highest start location [or itself] not above the given location
         * for a page that has a known link, 1 if none is known. If all results have
         * been returned, then -1 is returned.
         */
        public int findPage(int location) {
            if (location < 1) {
                throw new IndexOutOfBoundsException("start location is <1: "+location);
            }
            // Locations at or past a known null page have no rows, and -1 tells fetchAbsolute to
            // stop.
            if (nullPage > 0 && location >= nullPage) {
                return -1;
            }
            // Scans down one location at a time to the nearest page start with a link. Location 1
            // needs no link, so it is the fallback.
            for (int i=location; i > 1; i--) {
                Integer key = new Integer(i);
                String value = (String) pages.get(key);
                if (value != null) {
                    return i;
                }
            }
            return 1;
        }

        /**
         * Returns the minimum start location of a page that had no records,
         * or -1 if all the pages so far have been finite.
         */
        public int getNullPage() {
            return nullPage;
        }

        /**
         * Sets the location of the first page that had no records, to the given
         * offset value.
         * @param np The minimum start location for a blank page.
         */
        public void setNullPage(int np) {
            // Only -1 (unknown) or a non-negative location is accepted.
            if (np < 0 && np != -1) {
                throw new IndexOutOfBoundsException("illegal null page: "+np);
            }
            nullPage = np;
        }
    }

    // Sheaf of page next links
    private Sheaf pages = new Sheaf();

    /**
     * the current results, newest one
     */
    private ResultSet results = null;

    /**
     * the offset start of the current results, ie: first record has offset 1.
     * A value of -1 means unset.
     */
    private int resultsCursor = -1;

    /**
     * the length of the current result array, including nulls
     */
    private int resultsLength = 0;

    /**
     * the client's (ie: virtual) cursor position in all retrieved records
     * (same offset as resultsCursor). CURSOR_BEGIN means before the first
     * record, CURSOR_END means after the last record.
     */
    private static final int CURSOR_BEGIN = -1;
    /**
     * Both markers are negative, so they can never equal a row number, which starts at 1.
     */
    private static final int CURSOR_END = -2;
    private int cursor = CURSOR_BEGIN;

    /**
     * total queries communicated to server
     */
    private int myQueryCount = -1;

    /**
     * total number of records retrieved
     */
    private int myTotalCount = -1;

    /**
     * total number of queries communicated to server at the start of the
     * search
     */
    private int queryCountFirstSearch = -1;

    /**
     * indicates whether distance increases during next searching are limited.
     */
    private boolean limitedNextSearching = false;

    /**
     * number of times the server has been called for data
     */
    private int fetchCount = 0;

    /**
     * incrementFetchCount increments the number of times the server
     * has been called for data.
     */
    private void incrementFetchCount() {
        fetchCount++;
    }

    /**
     * setQueryCount sets the query count stored at the start of the first search.
     * @param queryCount the number of queries sent to the server at start of first search.
     */
    private void setQueryCountFirstSearch(int queryCount) {
        queryCountFirstSearch = queryCount;
    }

   /**
    * retrieves parameter indicating whether next search distances have a limit.
    * @return true indicates next search distances have a limit.
    * false indicates the opposite.
    */
    private boolean getLimitedNextSearching() {
        return limitedNextSearching;
    }

    /**
     * the properties for the caller's context, ie: parameters and state
     */
    private Properties context;

    /**
     * the driver we were created by, for configuration and connecting
     */
    private StdProxDriver driver;

    private Distance maxDistance = new Distance(100.0, 2);
    private Distance minDistance = null;
    private Geometry geometry = Geometry.BOX;
    private int units = 2;
    private String dedupColumns = "";
    private String sortColumns = "";
    private int fetchSize = 30;
    private int maxResults = MAX_ROWS;
    private int minResults = 1;
    private boolean combine = false;
    private boolean grouping = false;
    private int maxPerGroup = 0;
    private String groupSortColumns = "";
    private String groupColumns = "";
    private Distance tolerance = new Distance(0.01, 2);
    private String continueColumn = "";
    private String incrementTable = "";
    private String incCountColumn = "";
    private String incrementIdColumn = "";
    private ProximityBatch batch;
    private Coordinate coordinate;

    /**
     * Tracks full PX query used during search.
     */
    private String pxQuery = new String("");

    /**
     * 30 * 1000 = 30000 milliseconds.
     */
    private static final int SLOW_QUERY_TIME = 30 * 1000;

    /**
     * creates a ResultSet object for this Connection object.
     * this method is called by the enclosing PreparedStatement
     * after it has stored our query parameters into the connection object.
     * @param conn the PreparedStatement's current connection, whose
     * settings we copy
     * @param batch the ProximityBatch which holds the queries
     * @param crd the coordinate to search around, or null for a non-spatial search
     */
    public StdProximityResultSet(StdProxConnection conn,
                                 ProximityBatch batch,
                                 Coordinate crd) {
        // Settings are read from the connection once. Later changes to its fields do not reach
        // this result set, but the Distance objects are shared references.
        context = conn.context;
        driver = conn.driver;

        // copy the query parameters
        limitedNextSearching = conn.limitedNextSearching;
        maxDistance = conn.maxDistance;
        minDistance = conn.minDistance;
        geometry = conn.geometry;
        units = conn.units;
        dedupColumns = conn.dedupColumns;
        sortColumns = conn.sortColumns;
        fetchSize = conn.fetchSize;
        maxResults = conn.maxResults;
        minResults = conn.minResults;
        combine = conn.combine;
        grouping = conn.grouping;
        maxPerGroup = conn.maxPerGroup;
        groupSortColumns = conn.groupSortColumns;
        groupColumns = conn.groupColumns;
        tolerance = conn.tolerance;
        continueColumn = conn.continueColumn;
        incrementTable = conn.incrementTable;
        incCountColumn = conn.incCountColumn;
        incrementIdColumn = conn.incrementIdColumn;
        this.batch = batch;
        this.coordinate = crd;
    }

    // methods for iterating while results last

    /**
     * moves the cursor forward one row from its current position.
     * A ResultSet cursor is initially positioned before the first row;
     * the first call to the method next makes the first row the current row;
     * the second call makes the second row the current row, and so on.
     * @return true if the new current row is valid;
     * false if there are no more rows.
     * @exception SQLException if a database access error occurs
     */
    public boolean next() throws SQLException {
        // From before the first row, the first step goes to row 1. After the last row, the cursor
        // stays there.
        if (cursor == CURSOR_BEGIN)
            return absolute(1);
        else if (cursor == CURSOR_END)
            return false;
        else
            return relative(1);
    }

    /**
     * moves the cursor backward one row from its current position.
     * If the cursor is after the last row, it is moved to the last row;
     * if it is before the first row, it stays there.
     * @return true if the new current row is valid;
     * false if there are no more rows.
     * @exception SQLException if a database access error occurs
     */
    public boolean previous() throws SQLException {
        // From after the last row, this goes to the last row, which may require a fetch to find
        // the end.
        if (cursor == CURSOR_END)
            return absolute(-1);
        else if (cursor == CURSOR_BEGIN)
            return false;
        else
            return relative(-1);
    }

    /**
     * moves the cursor down <code>rows</code> rows from its
     * current position. We use numbers here starting at 1 rather
     * than starting at 0. A positive number moves the cursor <i>forward</i> or a
     * negative number moves it <i>backward</i>. Moving before the first row
     * positions the cursor before the first row; moving 'beyond the end'
     * will result in the cursor positioned to afterLast().
     *
     * @param rows - an <code>int</code> specifying the relative number of rows to move
     *
     * @return true if the cursor is moved to a position on a queried row,
     * false otherwise, also when the cursor is not on a row.
     * @exception SQLException - if a database access error occurs
     */
    public boolean relative(int rows) throws SQLException {
        if (cursor != CURSOR_BEGIN && cursor != CURSOR_END) {
            int target = cursor + rows;
            // Stepping below row 1 leaves the cursor before the first row. Stepping past the end
            // is resolved by absolute(), which fetches and may set CURSOR_END.
            if (target < 1) {
                cursor = CURSOR_BEGIN;
                return false;
            } else {
                return absolute(target);
            }
        } else {
            // Off a row, relative moves are ignored and the cursor stays where it is.
            return false;
        }
    }

    /**
     * moves the cursor to the first row in the ResultSet object,
     * making it the current row.
     *
     * @return true if the cursor is on the new current row; false if there are no rows
     * @exception SQLException if a database access error occurs
     */
    public boolean first() throws SQLException {
        return absolute(1);
    }

    /**
     * moves the cursor to the last row in the ResultSet object,
     * making it the current row. This may require fetching up to the
     * last page from the server.
     *
     * @return true if the cursor is on the new row; false if not or there are no rows
     * @exception SQLException if a database access error occurs
     */
    public boolean last() throws SQLException {
        return absolute(-1);
    }

    /**
     * moves the cursor to the front of this ResultSet object, just before the
     * first row.
     * @exception SQLException if a database access error occurs
     */
    public void beforeFirst() throws SQLException {
        cursor = CURSOR_BEGIN;
    }

    /**
     * moves the cursor to the end of this ResultSet object, just after the
     * last row.
     * @exception SQLException if a database access error occurs
     */
    public void afterLast() throws SQLException {
        cursor = CURSOR_END;
    }

    /* methods to test cursor position */

    /**
     * returns true if the cursor is on the first row of this ResultSet object.
     * @return true if the cursor is on the first row of this ResultSet object;
     * false otherwise
     * @exception SQLException if a database access error occurs
     */
    public boolean isFirst() throws SQLException {
        return (cursor == 1);
    }

    /**
     * returns true if the cursor is on the last row of this ResultSet object.
     * @return true if the cursor is on the last row of this ResultSet object;
     * false otherwise
     * @exception SQLException if a database access error occurs
     */
    public boolean isLast() throws SQLException {
        if (results == null)
            return false;
        // Not on the final row of the current page.
        if (cursor < resultsCursor+resultsLength-1)
            return false;
        // only report true if we reached the end of the pages,
        // ie: there are no pages with location > then current results.
        return (pages.findPage(resultsCursor+resultsLength) == -1);
    }

    /**
     * returns true if the cursor is before the first row in this ResultSet object.
     * @return true if the cursor is before the first row; false if the cursor is at
     * any other position or the result set contains no rows
     * @exception SQLException if a database access error occurs
     */
    public boolean isBeforeFirst() throws SQLException {
        if (results == null) {
            if (cursor != CURSOR_BEGIN)
                return false;
            // unfortunately, we have to know if results exists or not
            if (absolute(1) == false) {
                beforeFirst();
                return false;
            } else {
                beforeFirst();
                return true;
            }
        } else {
            return (cursor == CURSOR_BEGIN);
        }
    }

    /**
     * returns true if the cursor is after the last row in this ResultSet object.
     * @return true if the cursor is after the last row; false if the cursor is
     * at any other position or no results have been fetched
     * @exception SQLException if a database access error occurs
     */
    public boolean isAfterLast() throws SQLException {
        // Before any fetch this is false, even if afterLast() has set the cursor.
        if (results == null)
            return false;
        return (cursor == CURSOR_END);
    }

    // methods to jump to a given position

    /**
     * moves the cursor to the row number <i>cursor</i>.
     *
     * The row number <i>cursor</i> starts at 1 for the first row, 2 for the
     * second row and so on. A negative number counts back from the end,
     * so absolute(-1) moves to the last row. Rows outside the currently
     * fetched results are fetched from the server.
     *
     * @param cursor - an <code>int</code> specifying the numbered row in
     * the ResultSet to move to
     *
     * @return true if it happens to be at a valid position on the given row;
     * false if not or there are no rows
     *
     * @exception SQLException - if a database access error occurs
     * @exception IllegalArgumentException - if the row number is zero
     */
    public boolean absolute(int cursor) throws SQLException {
        if (cursor == 0)
            throw new IllegalArgumentException("cannot jump to row zero: no such row");
        try {
            if (cursor < 0) {
                // This may replace the current results and move the cursor, because it fetches
                // from the row after the cursor. The range test below then runs against whatever
                // page it left loaded.
                knowLastPage();
                //NB: nullPage is first non-existent page, ie: our max limit
                cursor = pages.getNullPage() + cursor;
                // counted back before the first row
                if (cursor <= 0) {
                    this.cursor = CURSOR_BEGIN;
                    return false;
                }
            }
            // Before any fetch, resultsCursor is -1 and resultsLength is 0, so every positive row
            // fails this test and goes to the server.
            if (cursor < resultsCursor || cursor >= resultsCursor+resultsLength) {
                return fetchAbsolute(cursor, true);
            } else {
                this.cursor = cursor;
                // The inner result set is 1-based per page. Row 35 in a page starting at row 31 is
                // inner row (35-31)+1 = 5.
                return results.absolute((cursor - resultsCursor)+1);
            }
        }
        catch (RuntimeException e) {
            // Runtime and SQL exceptions pass through unchanged.
            throw e;
        }
        catch (SQLException e) {
            throw e;
        }
        catch (Exception e) {
            // Other checked exceptions from the server chat are wrapped in an SQLException that
            // keeps only their text.
            throw new SQLException(""+e);
        }
    }

    /**
     * retrieves the current row number from the ResultSet object
     * (the row starts at 1 for the first row, 2 for the second row
     * and so on)
     * @return the current row number; 0 if there is no current row
     * @exception SQLException if a database access error occurs
     */
    public int getRow() throws SQLException {
        // Returns 0 for both off-row markers.
        if (cursor != CURSOR_BEGIN && cursor != CURSOR_END)
            return cursor;
        return 0;
    }

   /**
     * retrieves the number of times the server has been called for data.
     * @return int the number of times the server has been called for data.
     */
    public int getFetchCount() {
        return fetchCount;
    }

    /**
    * returns the total number of queries at the start of the first search.
    * @return int total number of queries at the start of the first search.
    */
    public int getQueryCountFirstSearch() {
        return queryCountFirstSearch;
    }

    /**
     * Gets the full PX query.  This is used for tracking purposes.
     * Contains the tag value list of the first query.
     * @return The full query.
     */
    public String getPxQuery() {
        return pxQuery;
    }

    /**
     * reports whether the last column read had a value of SQL NULL.
     * Note that you must first call getXXX on a column to try to read
     * its value and then call wasNull() to find out whether the value
     * was SQL NULL.
     * @return true if last column read was SQL NULL and false otherwise
     * @exception SQLException if a database access error occurs
     */
    public boolean wasNull() throws SQLException {
        return results.wasNull();
    }

    // methods to get column value
    /*-------------------------------------------------------------*/

    /**
     * gets the value of a column in the current row as a string.
     *
     * @param columnIndex - the statement column index
     * @return the string we converted the value to
     *
     * @exception SQLException
     *     (*) if a database access error occurs
     *     (*) if column is not valid
     */
    public String getString(int columnIndex) throws SQLException {
        // Column reads are rejected off a row, before the inner result set is touched.
        if (cursor == CURSOR_BEGIN || cursor == CURSOR_END) {
            throw new SQLException("attempted to get value when cursor not on a row");
        }
        return results.getString(columnIndex);
    }
    public Array getArray(int columnIndex) throws SQLException {
        if (cursor == CURSOR_BEGIN || cursor == CURSOR_END) {
            throw new SQLException("attempted to get value when cursor not on a row");
        }
        return results.getArray(columnIndex);
    }
    /*-------------------------------------------------------------*/

    /**
     * gets a value of a column in the current row as a boolean.
     *
     * @param columnIndex - the statement column index
     * @return the boolean value we converted the value to
     *
     * @exception SQLException
     *     (*) if a database access error occurs
     *     (*) if column is not valid
     */
    public boolean getBoolean(int columnIndex) throws SQLException {
        if (cursor == CURSOR_BEGIN || cursor == CURSOR_END) {
            throw new SQLException("attempted to get value when cursor not on a row");
        }
        return results.getBoolean(columnIndex);
    }
    /*-------------------------------------------------------------*/

    /**
     * gets a value of a column in the current row as a byte.
     *
     * @param columnIndex the statement column index
     * @return the byte value we converted the value to
     *
     * @exception SQLException
     *     (*) if a database access error occurs
     *     (*) if column is not valid
     */
    public byte getByte(int columnIndex) throws SQLException {
        if (cursor == CURSOR_BEGIN || cursor == CURSOR_END) {
            throw new SQLException("attempted to get value when cursor not on a row");
        }
        return results.getByte(columnIndex);
    }
    /*-------------------------------------------------------------*/

    /**
     * gets a value of a column in the current row as a short.
     *
     * @param columnIndex -  the statement column index
     * @return the short value we converted the value to
     *
     * @exception SQLException
     *     (*) if a database access error occurs
     *     (*) if column is not valid
     */
    public short getShort(int columnIndex) throws SQLException {
        if (cursor == CURSOR_BEGIN || cursor == CURSOR_END) {
            throw new SQLException("attempted to get value when cursor not on a row");
        }
        return results.getShort(columnIndex);
    }
    /*-------------------------------------------------------------*/

    /**
     * gets a value of a column in the current row as an int.
     *
     *
     * @param columnIndex -  the statement column index
     * @return the int value we converted the value to
     *
     * @exception SQLException
     *     (*) if a database access error occurs
     *     (*) if column is not valid
     */
    public int getInt(int columnIndex) throws SQLException {
        if (cursor == CURSOR_BEGIN || cursor == CURSOR_END) {
            throw new SQLException("attempted to get value when cursor not on a row");
        }
        return results.getInt(columnIndex);
    }
    /*-------------------------------------------------------------*/

    /**
     * gets a value of a column in the current row as a long.
     *
     * @param columnIndex - the statement column index
     * @return the long value we converted the value to
     *
     * @exception SQLException
     *     (*) if a database access error occurs
     *     (*) if column is not valid
     */
    public long getLong(int columnIndex) throws SQLException {
        if (cursor == CURSOR_BEGIN || cursor == CURSOR_END) {
            throw new SQLException("attempted to get value when cursor not on a row");
        }
        return results.getLong(columnIndex);
    }
    /*-------------------------------------------------------------*/

    /**
     * gets a value of a column in the current row as a float.
     *
     * @param columnIndex - the statement column index
     * @return the float value we converted the value to
     *
     * @exception SQLException
     *    (*) if a database access error occurs
     *    (*) if column is not valid
     */
    public float getFloat(int columnIndex) throws SQLException {
        if (cursor == CURSOR_BEGIN || cursor == CURSOR_END) {
            throw new SQLException("attempted to get value when cursor not on a row");
        }
        return results.getFloat(columnIndex);
    }
    /*-------------------------------------------------------------*/

    /**
     * gets a value of a column in the current row as a double.
     *
     * @param columnIndex - the statement column index
     * @return the double value we converted the value to
     *
     * @exception SQLException
     *     (*) if a database access error occurs
     *     (*) if column is not valid
     */
    public double getDouble(int columnIndex) throws SQLException {
        if (cursor == CURSOR_BEGIN || cursor == CURSOR_END) {
            throw new SQLException("attempted to get value when cursor not on a row");
        }
        return results.getDouble(columnIndex);
    }
    /*-------------------------------------------------------------*/

    /**
     * gets a value of a column in the current row as a string.
     *
     * @param colname - the statement column name
     * @return the string value we converted the value to
     *
     * @exception SQLException
     * (*) if a database access error occurs
     * (*) if column is not valid
     */
    public String getString(String colname) throws SQLException {
        if (cursor == CURSOR_BEGIN || cursor == CURSOR_END) {
            throw new SQLException("attempted to get value when cursor not on a row");
        }
        return results.getString(colname);
    }
    /*-------------------------------------------------------------*/

    public Array getArray(String colname) throws SQLException {
        if (cursor == CURSOR_BEGIN || cursor == CURSOR_END) {
            throw new SQLException("attempted to get value when cursor not on a row");
        }
        return results.getArray(colname);
    }
    /*-------------------------------------------------------------*/

    /**
     * gets a value of a column in the current row as a boolean.
     *
     * @param colname -  the statement column name
     * @return the boolean value we converted the value to
     *
     * @exception SQLException
     *   (*) if a database access error occurs
     *   (*) if column is not valid
     *
     */
    public boolean getBoolean(String colname) throws SQLException {
        if (cursor == CURSOR_BEGIN || cursor == CURSOR_END) {
            throw new SQLException("attempted to get value when cursor not on a row");
        }
        return results.getBoolean(colname);
    }
    /*-------------------------------------------------------------*/

    /**
     * gets a value of a column in the current row as a byte.
     * @param colname The column name
     *
     * @return the byte value we converted the value to
     *
     * @exception SQLException
     * (*) if a database access error occurs
     * (*) if column is not valid
     *
     */
    public byte getByte(String colname) throws SQLException {
        if (cursor == CURSOR_BEGIN || cursor == CURSOR_END) {
            throw new SQLException("attempted to get value when cursor not on a row");
        }
        return results.getByte(colname);
    }
    /*-------------------------------------------------------------*/

    /**
     * gets a value of a column in the current row as a short.
     *
     * @param colname - the statement column name
     *
     * @return the short value we converted the value to
     *
     * @exception SQLException
     * (*) if a database access error occurs
     * (*) if column is not valid
     *
     */
    public short getShort(String colname) throws SQLException {
        if (cursor == CURSOR_BEGIN || cursor == CURSOR_END) {
            throw new SQLException("attempted to get value when cursor not on a row");
        }
        return results.getShort(colname);
    }
    /*-------------------------------------------------------------*/

    /**
     * gets a value of a column in the current row as an int.
     *
     * @param colname - the statement column name
     *
     * @return the int value we converted the value to
     *
     * @exception SQLException
     * (*) if a database access error occurs
     * (*) if column is not valid
     */
    public int getInt(String colname) throws SQLException {
        if (cursor == CURSOR_BEGIN || cursor == CURSOR_END) {
            throw new SQLException("attempted to get value when cursor not on a row");
        }
        return results.getInt(colname);
    }
    /*-------------------------------------------------------------*/

    /**
     * gets a value of a column in the current row as a long.
     *
     * @param colname - the statement column name
     * @return the long value we converted the value to
     *
     * @exception SQLException
     * (*) if a database access error occurs
     * (*) if column is not valid
     *
     */
    public long getLong(String colname) throws SQLException {
        if (cursor == CURSOR_BEGIN || cursor == CURSOR_END) {
            throw new SQLException("attempted to get value when cursor not on a row");
        }
        return results.getLong(colname);
    }
    /*-------------------------------------------------------------*/

    /**
     * gets a value of a column in the current row as a float.
     *
     * @param colname - the statement column name
     * @return the float value we converted the value to
     *
     * @exception SQLException
     * (*) if a database access error occurs
     * (*) if column is not valid
     *
     */
    public float getFloat(String colname) throws SQLException {
        if (cursor == CURSOR_BEGIN || cursor == CURSOR_END) {
            throw new SQLException("attempted to get value when cursor not on a row");
        }
        return results.getFloat(colname);
    }
    /*-------------------------------------------------------------*/

    /**
     * gets a value of a column in the current row as a double.
     *
     * @param colname - the statement column name
     * @return the double value we converted the value to
     *
     * @exception SQLException
     * (*) if a database access error occurs
     * (*) if column is not valid
     *
     */
    public double getDouble(String colname) throws SQLException {
        if (cursor == CURSOR_BEGIN || cursor == CURSOR_END) {
            throw new SQLException("attempted to get value when cursor not on a row");
        }
        return results.getDouble(colname);
    }

    /**
     * Method to return the List of values.
     * @return List of Object.
     */
    public List getResults() throws SQLException {
        List resultList = Collections.EMPTY_LIST;

        // Before any fetch, results is null and fails this test, so this throws.
        if (results instanceof GroupingResultSet) {
            GroupingResultSet grpngRS = (GroupingResultSet) results;
            resultList = grpngRS.getResults();
            return resultList;
        } else {
            throw new SQLException("Object mismatch: Unable to retrive the results.");
        }
    }

    /**
     * Method to return the cursor.
     * @return Integer.
     */
    public int getCursor () {
        return cursor;
    }

    /**
     * Method to retrieve myTotalCount.
     * @return int.
     */
    public int getMyTotalCount() {
        return myTotalCount;
    }

    /**
     * Method to retrieve resultsLength.
     * @return int.
     */
    public int getResultsLength() {
        return resultsLength;
    }

    /**
     * Method to set the List of values.
     * @param resultList List to set.
     */
    public void setResults(List resultList) throws SQLException {

        if (results instanceof GroupingResultSet) {
            GroupingResultSet grpngRS = (GroupingResultSet) results;
            grpngRS.setResults(resultList);
            return;
        } else {
            throw new SQLException("Object mismatch: Unable to merge the results.");
        }
    }

    /**
     * Method to return the Map of columns.
     * @return Map of Strings.
     */
    public Map getColumns() {
        Map grpRsMap = Collections.EMPTY_MAP;

        // Gives an empty map when results is not a GroupingResultSet, including before any fetch.
        if (results instanceof GroupingResultSet) {
            GroupingResultSet grpngRS = (GroupingResultSet) results;
            grpRsMap = grpngRS.getColumns();
        }

        return grpRsMap;
    }

    /**
     * Method to set the Map of columns.
     * @param Map of Strings.
     */
    public void setColumns(Map columns) {

        if (results instanceof GroupingResultSet) {
            GroupingResultSet grpngRS = (GroupingResultSet) results;
            grpngRS.setColumns(columns);
        }
    }

    /**
     * Method to set the cursor.
     * @param Integer.
     */
    public void setCursor (int cursor) {
        this.cursor = cursor;
    }

    /**
     * Method to set myTotalCount.
     * @param int.
     */
    public void setMyTotalCount(int myTotalCount) {
         this.myTotalCount = myTotalCount;
    }

    /**
     * Method to set resultsLength.
     * @param int.
     */
    public void setResultsLength(int resultsLength) {
        this.resultsLength = resultsLength;
    }

    /**
     * Method to merge two StdProximityResultSet.
     * @param StdProximityResultSet.
     */
    public void combineStdProxResultSet(ProximityResultSet prs, Session session) throws SQLException {
        // The argument must be a StdProximityResultSet, or a ClassCastException is thrown.
        StdProximityResultSet sqlStdProxResultSet = (StdProximityResultSet) prs;

        // combine both results.
        List proxResults = getResults();

        // turn the map display off if there are no prox results.
        if (proxResults == null || proxResults.isEmpty()) {
            // The map display flag is cleared when this set has no rows, before the other set's
            // rows are added.
            session.setAttribute("displayMap", false);
        }

        List sqlResults = sqlStdProxResultSet.getResults();
        // The other set's rows are appended to the list returned by this set's getResults().
        proxResults.addAll(sqlResults);

        // for column map of prox result set.
        Map oldPrsColumnsMap = new HashMap(getColumns());
        session.setAttribute("PROX_STDRS_COL_MAP", oldPrsColumnsMap);

        // for column map of sql result set.
        Map prsColumnsMap = new HashMap(sqlStdProxResultSet.getColumns());
        session.setAttribute("SQL_STDRS_COL_MAP", prsColumnsMap);

        // for cursor.
        setCursor(getCursor() + sqlStdProxResultSet.getCursor());

        // for myTotalCount.
        setMyTotalCount(getMyTotalCount() + sqlStdProxResultSet.getMyTotalCount());

        // for resultsLength.
        setResultsLength(getResultsLength() + sqlStdProxResultSet.getResultsLength());
    } // end combineStdProxResultSet().

    /**
     * Ranks the StdProximityResultSet record(s).
     * @param rankingString String value to rank on
     * @param String columnName column name on which ranking based
     * @return void.
     */
    @SuppressWarnings("unchecked")
    public void rankResults(String rankingString, String columnName, Session session) throws SQLException {

        // check if one of the parameters is set as null or not.
        if (rankingString == null || columnName == null) {
            return;
        }

        // get existing results from the Proximity ResultSet.
        List resultsList = getResults();

        // rank if there are results in result set of Proximity.
        if (!(resultsList.isEmpty())) {

            // empty List of values.
            List rankedRsultsList = new ArrayList();
            Object objColumnNum = null;

            // get the column index based on column name.
            Map columnsMap = getColumns();

            // check for column name in Proximity ResultSet Map.
            objColumnNum = columnsMap.get(columnName.toUpperCase());

            // exit the ranking process if provided columnName
            // doesn't exist in Map of Proximity ResultSet.
            if (objColumnNum == null) {
                return;
            }

            // The column map's value is parsed from its string form, so it must hold a number.
            Integer columnNum = Integer.parseInt(objColumnNum.toString());

            // for records from result set.
            Object resultRowObj = null;

            // value of column to compare.
            String compareString = null;

            // will have Key as like 67.2 etc. and value as List for object of
            // ValsRow.
            Map hashMap = new HashMap();

            // iterate over the result set to compare the strings.
            for (int index = 0; index < resultsList.size(); index++) {

                // get the row at particular index.
                resultRowObj = resultsList.get(index);

                // match the string; a row without a value ranks as the empty string.
                compareString = "";
                if (resultRowObj instanceof ValsRow) {
                	// RANK if its a ValsRow element of result set.
                	ValsRow valsRow = (ValsRow) resultRowObj;
                	if (valsRow.get(columnNum) != null) {
                		compareString = (String) valsRow.get(columnNum);
                	}
                } else if (resultRowObj instanceof GroupRow) {
                	// RANK if its a GroupRow element of result set.
                	GroupRow groupRow = (GroupRow) resultRowObj;
                	Object firstRowObj = groupRow.get(columnNum);
                	if (firstRowObj != null) {
                		compareString = (String) firstRowObj;
                	}
                }

                // check for not null value.
                if (compareString != null) {
	                // here we got original string.
	                // now get the ranking.
	                Double ranking = StringMatcher.compareStrings(compareString, rankingString);

	                // add to the map, rows with equal rank share one list.
	                if (hashMap.containsKey(ranking)) {
	                    List valueList = (ArrayList) hashMap.get(ranking);
	                    valueList.add(resultRowObj);
	                } else {
	                    // if it is new object and new key.
	                    List valueList = new ArrayList();
	                    valueList.add(resultRowObj);
	                    hashMap.put(ranking, valueList);
	                }
                }
            }

            // finally create final List with the ranking sequence.
            if (!hashMap.isEmpty()) {
                int count = 0;
                // Keys are sorted and read highest first. Rows with equal rank keep their original
                // order within their shared list.
                TreeSet sortedKeySet = new TreeSet(hashMap.keySet());
                Iterator keyIterator = sortedKeySet.descendingIterator();
                while (keyIterator.hasNext()) {
                    // for every set match - which has value as List.
                    List valueList = (ArrayList) hashMap.get(keyIterator.next());
                    // for all values in valueList.
                    Iterator valueIterator = valueList.iterator();
                    while (valueIterator.hasNext()) {
                        resultRowObj = valueIterator.next();
                        rankedRsultsList.add(resultRowObj);
                        count++;
                    }
                }

                // The ranked list replaces the results only if at least one row was ranked.
                setResults(rankedRsultsList);
            }
        }
    }// end rankResults().

    // iternals

    /**
     * knowLastPage is an internal method to update the page map
     * with where the last page lives, relative to where the cursor
     * is currently at. It attempts to make at most one call to the server.
     * @exception SQLException thrown if result set is closed unexpectedly or some error occurs.
     */
    private void knowLastPage() throws SQLException, ChatException, DataException {
        // since the last page doesn't look to be existing, let's go fight
        // for it!
        int last = pages.getNullPage();
        // Once the null page is known there is nothing to learn, so no server call is made.
        if (last > 0)
            return;
        // The fetch starts just past the current row, or at row 1 when off a row. It is a
        // non-next fetch, so it asks for all rows up to maxResults, which sets the null page
        // unless the server reports an exact page with a link below maxResults.
        int startcursor = cursor;
        if (startcursor == CURSOR_BEGIN || startcursor == CURSOR_END) {
            startcursor = 1;
        } else {
            startcursor++;
        }
        // TODO: make a last page fetch method, instead of this hack,
        // so that we don't end up clobbering the results, etc.
        fetchAbsolute(startcursor, false);
    }

    /**
     * fetchAbsolute is an internal method to get results based on the target
     * that is sent in. It sends a request to the server for results
     * and calls setInternals to update the ResultSet information on the client.
     * A warning is logged if the query took more than 30 seconds.
     * @param target - where to get results
     * @param nextSearch - whether this fetch is part of a next() search
     * @return boolean to indicate if next results were successfully obtained.
     * @exception ChatException thrown if result set is closed unexpectedly.
     */
    private boolean fetchAbsolute(int target, boolean nextSearch) throws SQLException, ChatException, DataException {
        Logger log = new Logger("com.dravavik.brick.proximity");
        // Rows past maxResults are never requested. The cursor goes after the last row without a
        // server call.
        if (target > maxResults) {
            // always return absolute(max+1) as answer
            //TODO: shouldn't we return exception? What was the point of maxResults,
            //just to limit how much we can fetch?!
            cursor = CURSOR_END;
            return false;
        }
        int startCursor = pages.findPage(target);
        // findPage returns -1 when the null page is known and the target is at or beyond it. The
        // rows are known not to exist, so no server call is made.
        if (startCursor == -1) {
            // beyond already fetched results
            cursor = CURSOR_END;
            return false;
        }
        // Asks for every row from the page start up to maxResults, so the last row requested is
        // never above maxResults. With maxResults=100 and startCursor=26, this is 75 rows.
        int fetchrows = maxResults - startCursor + 1;

        // prevent greater number of records fetch that desred by inctrementally starting with
        // the default begin point provided by startCursor

        // if records fetch incrementally, then decide if need to limit the number of records
        // fetch for next search()
        if (nextSearch && continueColumn != null && continueColumn.length() > 0) {
	        // For an incremental next() search the page is cut to fetchSize rows, or to just
	        // enough rows to reach the target if that is more. With maxResults=100,
	        // startCursor=26, target=30 and fetchSize=30, this gives min(75, max(30, 5)) = 30 rows
	        // instead of 75.
	        fetchrows = Math.min(fetchrows, Math.max(fetchSize, (target - startCursor + 1)));
        }

        log.debug("StdProximityResultSet.fetchAbsolute: limitedNextSearching=" +
            getLimitedNextSearching());

        Map outmap = createFetchMap(target, startCursor, fetchrows, nextSearch);
        Map inmap;
        Date before = new Date();
        try {
            inmap = driver.getConnection().chat(outmap, context);
            ResultSet results = createResults(inmap);
            // createResults must run before the fetch count is checked, because it sets
            // myQueryCount from PX_NUM_QUERIES_PROC. That value is what gets recorded as the first
            // search's query count.
            setInternals(inmap, target, startCursor, fetchrows, results);

            //increment and set the query count for first search
            incrementFetchCount();
            log.debug("StdProximityResultSet.fetchAbsolute: fetchCount=" + getFetchCount());
            // This is true only on the first successful fetch, so the first response's query count
            // is kept for all later limited next searches.
            if (getFetchCount() == 1) {
                log.debug("StdProximityResultSet.fetchAbsolute: setting query first search");
                setQueryCountFirstSearch(myQueryCount);
            }
            log.debug("StdProximityResultSet.fetchAbsolute: queryCountFirstSearch=" +
                getQueryCountFirstSearch());

            // track the actual PX query string.
            setQuery(inmap);
        } catch (DataException de) {
            log.error("StdProximityResultSet: returnAbsolute: dataException: ", de);
            throw de;
        }
        Date after = new Date();
        // SLOW_QUERY_TIME is in milliseconds. The time covers the chat plus building and storing
        // the results, and it is measured only when no exception was thrown.
        if ((after.getTime() - before.getTime()) > SLOW_QUERY_TIME) {
            log.warn("StdProximityResultSet: returnAbsolute: slow query(ies), " + ((after.getTime() - before.getTime())/1000.0) + " seconds: " + outmap.toString());
        }
        // setInternals sets CURSOR_END when the target lies past the rows this fetch returned.
        if( cursor == CURSOR_BEGIN || cursor == CURSOR_END ) {
            return false;
        }
        // Uses the same page-relative mapping as absolute(): target 30 in a page starting at 26 is
        // inner row 5. This is reached only when setInternals put the cursor on a row.
        return results.absolute((target - startCursor)+1);
    }

    /**
     * createFetchMap is an internal method to create and format the map needed to do a
     * chat() with the server with the information needed to fetch the next set of records.
     * @param target - which row in the resultset we are fetching for
     * @param startCursor - which row in the resultset we are starting the fetch at
     * @param fetchrows - number of rows we are fetching
     * @param nextSearch -- indicates whether this call to createFetchMap is part of
     * a next() search or not.  A nextSearch indicates it is part of a next() search.
     * @return Map the format map to be used for the chat() to the server
     * @exception ChatException thrown if result set is closed unexpectedly.
     */
    private Map createFetchMap(int target, int startCursor,
                               int fetchrows, boolean nextSearch) throws ChatException {
        Map outmap = createMap();
        String pxfirst;
        try {
            pxfirst = pages.getKey(startCursor);
        } catch (UnknownIndexException uie) {
            pxfirst = null;
        }
        if (pxfirst != null) {
            outmap.put("PX_FIRST", pxfirst);
        }
        // With grouping, the page size counts groups, not records, and setInternals checks it
        // against PX_NUM_GROUPS.
        if (grouping) {
            outmap.put("PX_MAX_GROUPS", String.valueOf(fetchrows));
        } else {
            outmap.put("PX_MAX_RECORDS", String.valueOf(fetchrows));
        }
        return outmap;
    }

    /**
     * Sets the tracking field with the first query statement.
     * @param inmap A Map of PX tag values returned from an PX query.
     */
    private void setQuery(Map inmap) {
        String query = (String) inmap.get("PX_QUERY_1_A");
        // Only a non-empty query replaces the stored one, so an empty or missing tag keeps the
        // previous value.
        if (query != null && !query.equals("")) {
            pxQuery = query;
        }
    }

    /**
     * setInternals is an internal method to update the internal limits and settings
     * of how many rows were returned by the server and whether another call can be
     * made to get the next set of records.
     * It updates mapping it had with Proximity when it fetches
     * the next link and the number of records that came back.
     * @param inmap - result of a call to the server
     * @param target - which row in the resultset we are fetching for
     * @param startCursor - which row in the resultset we are starting the fetch at
     * @param fetchrows - number of rows we fetched
     * @param results - ResultSet of call to the server
     * @exception ChatException thrown if the server returned the wrong number of rows.
     */
    private void setInternals(Map inmap, int target, int startCursor,
            int fetchrows, ResultSet results) throws ChatException {
        String next = (String) inmap.get("PX_NEXT");
        int fetched;
        fetched = Integer.parseInt((String) inmap.get("PX_NUM_RECORDS"));
        // With grouping, the group count replaces the record count, but PX_NUM_RECORDS is still
        // parsed first. If it is absent, Integer.parseInt(null) throws NumberFormatException.
        if (grouping) {
            fetched = Integer.parseInt((String) inmap.get("PX_NUM_GROUPS"));
        }
        // When the server sends a next link, the page must be exactly the size asked for. The next
        // page's start location is computed from this count, so a short page with a link would map
        // the wrong row to the link.
        if (next != null && fetched != fetchrows) {
            throw new ChatException("wrong number of rows returned! expected "+
                fetchrows+", received "+fetched);
        }
        // A next link is recorded only while the page ends below maxResults. Otherwise this page's
        // end becomes the null page. With start 31, 30 rows and a link, page 61 is mapped. With
        // start 71, 30 rows and maxResults=100, 71+30-1 = 100 is not below 100, so 101 becomes the
        // null page even though the server sent a link.
        if (next != null && startCursor+fetched-1 < maxResults) {
            pages.addPage(startCursor+fetched, next);
        } else {
            // Records the first row known not to exist. absolute(-n) and isLast() depend on this
            // value.
            pages.setNullPage(startCursor+fetched);
        }
        this.results = results;
        resultsCursor = startCursor;
        resultsLength = fetched;
        // If the target is at or past the first row after this page, the result set is exhausted
        // before it. With start 31 and 12 fetched, targets 43 and up land after the last row.
        if (target >= startCursor+fetched) {
            // found out we're beyond the length
            cursor = CURSOR_END;
        } else {
            cursor = target;
        }
    }

    /**
     * createMap is an internal method to create and properly format the paramters
     * of the map needed for a fetch from the server.
     * @return Map the format map to be used for the chat() to the server
     */
    private Map createMap() {
        // The order matters. setGroupBasedOptions runs after setSimpleOptions and overwrites
        // PX_REQUEST_TYPE. createFetchMap then adds PX_MAX_RECORDS or PX_MAX_GROUPS on top of this
        // map.
        Map m = new HashMap();
        setSimpleOptions(m);
        setCoordBasedOptions(m);
        setGroupBasedOptions(m);
        addQueries(m);
        return m;
    }

    /**
     * setSimpleOptions is an internal method to setup the parameters to get
     * results from the server based on simple options packaged in the batch.
     * @Paramter m The map to setup and format with the proper values
     */
    private void setSimpleOptions(Map m) {
        m.put("SERVICE_TYPE", "2");
        m.put("SERVER_ID", driver.getServerID());
        // Boolean flags are sent as the strings "1" and "0".
        m.put("PX_COMMIT", "1");  // boolean
        m.put("PX_ADD_UNIQUE_ID", "0");   // boolean

        // setGroupBasedOptions sets this key again after this method, with the same rule unless
        // grouping with a coordinate.
        if (coordinate == null) {
            m.put("PX_REQUEST_TYPE", "1");
        } else {
            m.put("PX_REQUEST_TYPE", "2");
        }

        if (geometry == Geometry.BOX)
            m.put("PX_BOX_SEARCH", "1");
        else
            m.put("PX_BOX_SEARCH", "0");
        if (this.combine)
            m.put("PX_UNION", "1");
        else
            m.put("PX_UNION", "0");
        if (this.dedupColumns != null && this.dedupColumns.length() > 0)
            m.put("PX_DEDUP", this.dedupColumns);
        if (this.sortColumns != null && this.sortColumns.length() > 0)
            m.put("PX_ORDER", this.sortColumns);
        if (this.continueColumn != null && this.continueColumn.length() > 0)
            m.put("PX_CONTINUE_FIELD", this.continueColumn);
        if( this.incrementTable != null && this.incrementTable.length() > 0 ) {
            // Sent as the three names joined by ", ", for example "T, C, I". It is added only when
            // incrementTable is non-empty.
            m.put("PX_INCREMENT",incrementTable + ", " + incCountColumn + ", " + incrementIdColumn);
        }
    }

    /**
     * setGroupBasedOptions is an internal method to setup the parameters to get
     * results from the server based on grouping options in the batch.
     * @Paramter m The map to setup and format with the proper values
     */
    private void setGroupBasedOptions(Map m) {
        if (grouping && this.coordinate != null) {
            //grouping and coordinate
            m.put("PX_REQUEST_TYPE", "3");
            // Records are not capped when grouping around a coordinate. The page size is sent
            // separately as PX_MAX_GROUPS.
            m.put("PX_MAX_RECORDS", String.valueOf(Integer.MAX_VALUE));
            m.put("PX_MIN_RECORDS", String.valueOf(this.minResults));

            // commands for grouping
            m.put("PX_GROUPBY", String.valueOf(this.groupColumns));
            // minResults is used as the minimum group count here, as well as the minimum record
            // count.
            m.put("PX_MIN_GROUPS", String.valueOf(this.minResults));
            m.put("PX_MAX_PER_GROUP", String.valueOf(this.maxPerGroup));
            if (this.groupSortColumns != null &&
                this.groupSortColumns.length() > 0)
                m.put("PX_ORDER_IN_GROUP", this.groupSortColumns);
            if (tolerance != null) {
                double dist = tolerance.convert(units);
                m.put("PX_TOLERANCE", String.valueOf(dist));
            }
        } else {
            if (coordinate == null) {
                m.put("PX_REQUEST_TYPE", "1");
            } else {
                m.put("PX_REQUEST_TYPE", "2");
            }
            m.put("PX_MIN_RECORDS", String.valueOf(this.minResults));
        }
    }

    /**
     * setCoordBasedOptions is an internal method to setup the parameters to get
     * results from the server based on coordinate options in the batch.
     * @Paramter m The map to setup and format with the proper values
     */
    private void setCoordBasedOptions(Map m) {
        if (coordinate == null) return;
        m.put("PX_LAT", String.valueOf(coordinate.getLat()));
        m.put("PX_LON", String.valueOf(coordinate.getLon()));
        double dist = maxDistance.convert(units);
        m.put("PX_MAX_DISTANCE", String.valueOf(dist));
        if (this.minDistance != null) {
            dist = minDistance.convert(units);
            m.put("PX_MIN_DISTANCE", String.valueOf(dist));
        }
        // Units code 2 is sent as "0"; any other code is sent as "1".
        if (units == 2)
            m.put("PX_UNITS", "0");
        else
            m.put("PX_UNITS", "1");
    }

    /**
     * isLimitedNextSearching determines if the distance increase on next
     * searching should be limited based on these criteria:
     * 1. There is a next searching limit
     * 2. The server has already been called at least once
     * 3. The count of the query equals the query count of the first search
     * @param count - number of queries on a given search.
     * @return true if the distance increase on next searching should be limited
     */
    private boolean isLimitedNextSearching(int count) {

        boolean doLimit = false;
        Logger log = new Logger("com.dravavik.brick.proximity");

        log.debug("StdProximityResultSet.isLimitedNextSearching: " +
            "getIsLimitedNextSearching=" + getLimitedNextSearching() +
            " fetchCount=" + getFetchCount() + " count=" + count
            + " queryCountryFirstSearch=" + getQueryCountFirstSearch());
        // there is a beyond next searching limit and not a first search
        // and the query is the last query of the first search
        if (getLimitedNextSearching() && getFetchCount() >= 1 && count == getQueryCountFirstSearch()) {
            doLimit = true;
        }

        return doLimit;
    }

    /**
     * addQueries is an internal method to setup the queries packaged in the
     * batch to get results from the server.
     * @param m The Map to setup and format with the proper values
     */
    private void addQueries(Map m) {
        Logger log = new Logger("com.dravavik.brick.proximity");
        int count = 0;

        // test to see if increase on next searching needs to be limited
        boolean nextSearchingLimitSet = false;

        for (Iterator i = this.batch.queryIterator();i.hasNext();) {
            ProximityBatch.Query q = (ProximityBatch.Query) i.next();
            count++;
            String query = null;
            if (coordinate != null) {
                m.put("PX_COLUMNS", q.getColumns());
                m.put("PX_TABLE", q.getTables());
                query = q.getWhereClause();
                Distance dist = q.getDistance();

                // proceed as usual if conditions for returning from
                // beyond next searching not met
                if (!isLimitedNextSearching(count) && nextSearchingLimitSet == false) {
                    log.debug("StdProximityResultSet.addQueries distance limited " +
                        "next searching false. count=" + count);
                    if (dist != null) {
                        double d = dist.convert(units);
                        m.put("PX_MAX_DISTANCE_" + count, String.valueOf(d));
                    }


                    if (query != null) {
                        m.put("PX_QUERY_" + count, query);
                    }
                } else if (isLimitedNextSearching(count) && nextSearchingLimitSet == false) {
                    log.debug("StdProximityResultSet.addQueries distance limited " +
                        "next searching true. count=" + count);
                    // conditions met for beyond next searching,
                    // so only process the count'th distance and query
                    if (dist != null && (nextSearchingLimitSet = true)) {
                        double d = dist.convert(units);
                        m.put("PX_MAX_DISTANCE_" + count, String.valueOf(d));
                    }
                    if (query != null) {
                        m.put("PX_QUERY_" + count, query);
                    }
                }
            } else {
                // Without a coordinate, each query is sent as a full select statement built from
                // columns, tables and an optional where clause.
                StringBuffer sb = new StringBuffer("select ");
                sb.append(q.getColumns()).append(" from ");
                sb.append(q.getTables());
                if (q.getWhereClause() != null)
                    sb.append(" where ").append(q.getWhereClause());
                query = sb.toString();
                if (query != null) {
                    m.put("PX_QUERY_" + count, query);
                }
            }
        }

        // when the limit is set, send the query count of the first search
        if (nextSearchingLimitSet == false) {
            m.put("PX_NUM_QUERIES", String.valueOf(count));
            log.debug("StdProx.queries off count=" + String.valueOf(count));
        } else {
            // While the limit is on, the server is told the first search's query count rather than
            // the number of queries iterated.
            m.put("PX_NUM_QUERIES", String.valueOf(getQueryCountFirstSearch()));
            log.debug("StdProx.queries on count=" + String.valueOf(count));
        }
    }

    private ResultSet createResults(Map m) throws ChatException, DataException {
        ProxTranslator.checkClean(m);
        myQueryCount = ProxTranslator.intValue(m, "PX_NUM_QUERIES_PROC");

        // Assign PX_TOTAL_RECORDS if it is returned.
        String totalStr = (String) m.get("PX_TOTAL_RECORDS");
        if (totalStr != null) {
            try {
                myTotalCount = Integer.parseInt(totalStr);
            } catch (NumberFormatException e) {
                // A non-numeric total is reported as a ChatException, not a NumberFormatException.
                throw new ChatException("PX_TOTAL_RECORDS value='" + totalStr + "' is not a number");
            }
        }

        int total = ProxTranslator.intValue(m, "PX_NUM_RECORDS");
        // With no records, an empty GroupingResultSet is returned, and no names or metadata are
        // set on it here.
        if (total == 0) return new GroupingResultSet();
        String colnames = ProxTranslator.stringValue(m, "PX_RETURN_COLUMNS");
        List names = new ArrayList();
        StringTokenizer t = new StringTokenizer(colnames, ",");
        // Add the GROUP_ARRAY to the end of the list of columns if not
        // already there
        while ( t.hasMoreTokens() ) {
            String name = t.nextToken();
            if (names.contains(name))
                continue;
            if (name.equals("GROUP_ARRAY") || name.equals("GROUP"))
                continue;
            names.add(name);
        }
        names.add("GROUP_ARRAY");

        return createResultSet(m, "PX_", names);
    }

    private static GroupingResultSet createResultSet(Map m, String prefix, List names) {
        GroupingResultSet results = new GroupingResultSet();
        results.setNames(names);
        addRows(results, prefix, m, names);
        results.setMetaData(new ProxResultSetMetaData(names));
        return results;
    }

    private static void addRows(GroupingResultSet results, String pref,
            Map data, List names) {
        int groups = 0;
        try {
            groups = ProxTranslator.intValue(data, pref+"NUM_GROUPS");
        } catch (ChatException e) {
            // groups value not mandatory -- default 0
        }
        int total = 0;
        // When groups are present, no flat rows are read at this level; the rows come from each
        // group's nested prefix.
        if (groups == 0) {
            try {
                total = ProxTranslator.intValue(data, pref+"NUM_RECORDS");
            } catch (ChatException e) {
                // Total not given in data
            }
            // If the record count is missing or zero, the count of rows in groups is used instead.
            if (total == 0) {
                try {
                    total =  ProxTranslator.intValue(data, pref+"NUM_IN_GROUPS");
                } catch (ChatException e) {
                    // No group count available -- ignore
                }
            }
        }

        // Do the rows (no link)
        for (int i = 0; i < total; i++) {
            String vals[] = new String[names.size()];
            for(int n = 0; n < names.size(); n++) {
                // Values are keyed as prefix + row number + "_" + column. Row 1's NAME at the top
                // level is PX_1_NAME.
                vals[n] = (String)data.get(pref+(i+1)+"_"+names.get(n));
                // Insert GROUP_ARRAY as a null
                if (names.get(n).equals("GROUP_ARRAY"))
                    vals[n] = null;
            }
            results.addRow(vals);
        }

        // Do this for all the sub groups
        for (int j = 0; j < groups; j++) {
            // Each group is read recursively with a nested prefix, so group 2's first row NAME is
            // PX_2_1_NAME.
            GroupingResultSet rs = createResultSet(data, pref+(j+1)+"_", names);
            results.addGroupRow(rs);
        }
    }

    /**
     * The object used for obtaining information about the types and
     * properties of the columns in a ResultSet object. It describes the types
     * and properties of the columns in a particular ResultSet object.
     *
     * @return the metaData of the resultset
     *
     * @exception SQLException
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        if (results == null)
        {
            // Fetches the first page to get metadata, then moves the cursor back. The page stays
            // loaded.
            absolute(1);  // force a first fetch
            beforeFirst(); // set back
        }

        return results.getMetaData();
    }

    /**
     * gets the number of queries processed by the server.
     *
     * @return the query count
     *
     * @exception SQLException
     */
    public int getQueryCount() throws SQLException {
        if (results == null)
        {
            // The query count is set only by a fetch, so one is forced here.
            absolute(1);  // force a first fetch
            beforeFirst(); // set back
        }

        return myQueryCount;
    }

    /**
     * gets the number of query results (records) returned by the server.
     *
     * @return the total result set count
     *
     * @exception SQLException
     */
    public int getTotalCount() throws SQLException {
        if (results == null) {
            // The total stays -1 unless a response carried PX_TOTAL_RECORDS.
            absolute(1);  // force a first fetch
            beforeFirst(); // set back
        }

        return myTotalCount;
    }

    /**
     * Set the comparator class name used for sorting the resultset records.
     * @param The comparator class name
     */
    public void setResortComparatorClassName(String className) {
        ((GroupingResultSet)results).setResortComparatorClassName(className);
    }

    /**
     * Resorts the results in the result set.
     * @param sortColumns a list of string column names to sort on
     * @exception SQLException
     */
    public void reSortResults(List sortColumns) throws SQLException {
        ((GroupingResultSet)results).reSortResults(sortColumns);
    }
}
