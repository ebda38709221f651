/*
 * Serves an in-memory list of Row objects through the JDBC ResultSet interface. setNames fills the
 * upper-case column map, and addRow and addGroupRow append rows. next, absolute, first and
 * beforeFirst move a one-based cursor. The getters check the cursor through row(), turn names into
 * positions with findColumn, and parse numbers from the String values with BigDecimal. A group row
 * holds another GroupingResultSet: getArray wraps it in a GroupArray, whose getResultSet rewinds
 * and returns that same object, so every reader of a group shares its cursor. reSortResults builds
 * its comparator by reflection, and the other ResultSet methods throw
 * SQLFeatureNotSupportedException.
 */
package com.dravavik.brick.proximity;

import com.dravavik.util.sql.ProxResultSetMetaData;

import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of proximity results, held in memory. A row is a ValsRow with its values, or a
 * GroupRow standing for a group of rows: the values of the group's first row, and the whole
 * group in the GROUP_ARRAY column. Column names are found whatever their case. As a Row, a
 * GroupingResultSet gives the values of its current row.
 */
public class GroupingResultSet implements ResultSet, Row, Serializable {

    /**
     * The rows: ValsRow or GroupRow.
     */
    private List myResults = new ArrayList();

    /**
     * Upper-case column name -> (Integer) column position from 0.
     */
    private Map myColumns = new HashMap();

    /**
     * Returned by getMetaData and passed to the sort comparator; it stays null until setMetaData
     * is called.
     */
    private ProxResultSetMetaData myMetaData;

    /**
     * The current row, from 1; 0 before the first row, size+1 after the last.
     */
    private int myRow = 0;

    /**
     * Set by getString and getArray; the numeric and boolean getters go through getString, so they
     * set it too.
     */
    private boolean myWasNull = false;

    /**
     * Any class named here must implement Comparator and have a public constructor taking (List,
     * ProxResultSetMetaData).
     */
    private String myComparatorClassName = "com.dravavik.brick.proximity.GroupingResultSetComparator";

    /**
     * Replaces the whole map. For example ["id", "Price"] gives {ID: 0, PRICE: 1}, and when two
     * names differ only in case the later one wins.
     */
    public void setNames(List names) {
        myColumns = new HashMap();
        for (int i = 0; i < names.size(); i++) {
            myColumns.put(((String) names.get(i)).toUpperCase(), Integer.valueOf(i));
        }
    }

    public void setMetaData(ProxResultSetMetaData md) {
        myMetaData = md;
    }

    /**
     * The values are kept in a new ValsRow with no check that their number matches the columns.
     */
    public void addRow(String[] vals) {
        myResults.add(new ValsRow(vals));
    }

    /**
     * The group is stored by reference, so rows added to it later show through this row and its
     * GROUP_ARRAY value.
     */
    public void addGroupRow(GroupingResultSet group) {
        myResults.add(new GroupRow(group));
    }

    /**
     * @return the rows themselves: changes to the list change this result set
     */
    public List getResults() {
        return myResults;
    }

    /**
     * The cursor is not reset, so it can point past the end of a shorter list; row() then throws
     * until the cursor is moved.
     */
    public void setResults(List results) {
        myResults = results;
    }

    public Map getColumns() {
        return myColumns;
    }

    /**
     * findColumn reads each value with toString and parses it, so the map must hold upper-case
     * names mapped to zero-based positions, as Integer or as decimal text.
     */
    public void setColumns(Map columns) {
        myColumns = columns;
    }

    public void setResortComparatorClassName(String className) {
        myComparatorClassName = className;
    }

    /**
     * Sorts the rows with the comparator class, made with (List sortColumns,
     * ProxResultSetMetaData).
     * @param sortColumns entries "NAME" or "NAME asc|desc"
     */
    public void reSortResults(List sortColumns) throws SQLException {
        try {
            // The class is loaded and constructed on each call, so a new class name takes effect
            // at the next sort.
            Comparator c = (Comparator) Class.forName(myComparatorClassName)
                .getConstructor(new Class[] {List.class, ProxResultSetMetaData.class})
                .newInstance(new Object[] {sortColumns, myMetaData});
            // Collections.sort is stable, so rows that compare equal keep their order; the cursor
            // is not moved, so it then points at whatever row now sits at its position.
            Collections.sort(myResults, c);
        } catch (InvocationTargetException e) {
            // The constructor itself threw, and its cause's message is reported. Other failures go
            // to the next clause: a missing class or constructor, a class that is not a
            // Comparator, or an exception thrown while comparing.
            throw new SQLException("cannot sort the results: " + e.getCause().getMessage());
        } catch (Exception e) {
            throw new SQLException("cannot sort the results: " + e);
        }
    }

    /**
     * Moves to the next row. On the last row it stays there, so that a row added later is
     * reached by the next call.
     */
    public boolean next() throws SQLException {
        // With two rows the cursor goes 0 to 1 to 2, then next returns false and stays at 2, so
        // next never reaches the after-last position 3. An empty list returns false at once.
        if (myRow >= myResults.size()) {
            return false;
        }
        myRow++;
        return true;
    }

    public boolean first() throws SQLException {
        // On an empty list absolute(1) leaves the cursor at 1, the after-last position, and
        // returns false.
        return absolute(1);
    }

    public void beforeFirst() throws SQLException {
        myRow = 0;
    }

    /**
     * @param row the row from 1; a negative row counts back from the last
     */
    public boolean absolute(int row) throws SQLException {
        int size = myResults.size();
        // With five rows, -1 gives 5 (the last row) and -5 gives 1. -6 and 0 end before the first
        // row, and 7 ends at the after-last position 6, each returning false.
        myRow = row < 0 ? size + 1 + row : row;
        if (myRow < 1) {
            myRow = 0;
            return false;
        }
        if (myRow > size) {
            myRow = size + 1;
            return false;
        }
        return true;
    }

    public Object get(int index) {
        // Unlike the getters this skips the row() check, so the cursor must already be on a row;
        // the index is zero-based, as Row expects.
        return ((Row) myResults.get(myRow - 1)).get(index);
    }

    private Row row() throws SQLException {
        // Only positions 1 through size are rows; 0 and size+1 are the before-first and after-last
        // positions.
        if (myRow < 1 || myRow > myResults.size()) {
            throw new SQLException("the cursor is not on a row");
        }
        return (Row) myResults.get(myRow - 1);
    }

    public int findColumn(String name) throws SQLException {
        // The name is upper-cased the same way setNames stored it, so "price" and "PRICE" find the
        // same column.
        Object index = myColumns.get(name.toUpperCase());
        if (index == null) {
            throw new SQLException("no column " + name);
        }
        // The stored position is zero-based and JDBC's is one-based, so {PRICE: 1} gives 2.
        return Integer.parseInt(index.toString()) + 1;
    }

    public boolean wasNull() throws SQLException {
        return myWasNull;
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        return myMetaData;
    }

    public String getString(int columnIndex) throws SQLException {
        // JDBC's one-based column becomes the Row's zero-based index; the stored value must be a
        // String or null.
        String value = (String) row().get(columnIndex - 1);
        myWasNull = (value == null);
        return value;
    }

    /**
     * @return the group of the current row in its GROUP_ARRAY column, otherwise null
     */
    public Array getArray(int columnIndex) throws SQLException {
        Row r = row();
        // The || stops early, so for a plain row findColumn is never called. For a group row the
        // GROUP_ARRAY column must exist, or findColumn throws SQLException.
        myWasNull = !(r instanceof GroupRow) || columnIndex != findColumn("GROUP_ARRAY");
        // Each call makes a new wrapper around the same group object.
        return myWasNull ? null : new GroupArray(((GroupRow) r).getGroup());
    }

    private BigDecimal number(int columnIndex) throws SQLException {
        String value = getString(columnIndex);
        try {
            // A null value gives zero, and wasNull reports true, as JDBC does for SQL NULL; trim
            // lets " 12 " parse.
            return value == null ? BigDecimal.ZERO : new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            throw new SQLException("column " + columnIndex + " is not a number: " + value);
        }
    }

    public boolean getBoolean(int columnIndex) throws SQLException {
        String value = getString(columnIndex);
        // Only "1" or "true" in any case give true; null, "0", "yes" and any other text give false
        // without an error.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * The BigDecimal narrowing drops any fraction and keeps the low-order bits, so "3.9" gives 3
     * and "300" gives the byte 44.
     */
    public byte getByte(int columnIndex) throws SQLException { return number(columnIndex).byteValue(); }
    public short getShort(int columnIndex) throws SQLException { return number(columnIndex).shortValue(); }
    public int getInt(int columnIndex) throws SQLException { return number(columnIndex).intValue(); }
    public long getLong(int columnIndex) throws SQLException { return number(columnIndex).longValue(); }
    public float getFloat(int columnIndex) throws SQLException { return number(columnIndex).floatValue(); }
    public double getDouble(int columnIndex) throws SQLException { return number(columnIndex).doubleValue(); }

    /**
     * Each name form resolves through findColumn, so an unknown name throws SQLException before
     * any value is read.
     */
    public String getString(String name) throws SQLException { return getString(findColumn(name)); }
    public Array getArray(String name) throws SQLException { return getArray(findColumn(name)); }
    public boolean getBoolean(String name) throws SQLException { return getBoolean(findColumn(name)); }
    public byte getByte(String name) throws SQLException { return getByte(findColumn(name)); }
    public short getShort(String name) throws SQLException { return getShort(findColumn(name)); }
    public int getInt(String name) throws SQLException { return getInt(findColumn(name)); }
    public long getLong(String name) throws SQLException { return getLong(findColumn(name)); }
    public float getFloat(String name) throws SQLException { return getFloat(findColumn(name)); }
    public double getDouble(String name) throws SQLException { return getDouble(findColumn(name)); }

    /**
     * The GROUP_ARRAY value: the rows of a group, read through getResultSet().
     */
    private static class GroupArray implements Array, Serializable {
        /**
         * The group is held by reference, not copied.
         */
        private GroupingResultSet group;

        GroupArray(GroupingResultSet group) {
            this.group = group;
        }

        /**
         * @return the group, before its first row
         */
        public ResultSet getResultSet() throws SQLException {
            // Rewinds the group's one shared cursor, so a reader still stepping through the same
            // group is sent back to before its first row.
            group.beforeFirst();
            return group;
        }

        /**
         * getResultSet() is the only supported way to read the group; these members all throw.
         */
        public Object getArray() throws SQLException { throw no(); }
        public Object getArray(Map a) throws SQLException { throw no(); }
        public Object getArray(long a, int b) throws SQLException { throw no(); }
        public Object getArray(long a, int b, Map c) throws SQLException { throw no(); }
        public ResultSet getResultSet(Map a) throws SQLException { throw no(); }
        public ResultSet getResultSet(long a, int b) throws SQLException { throw no(); }
        public ResultSet getResultSet(long a, int b, Map c) throws SQLException { throw no(); }
        public String getBaseTypeName() throws SQLException { throw no(); }
        public int getBaseType() throws SQLException { throw no(); }
        public void free() throws SQLException { throw no(); }
    }

    /**
     * SQLFeatureNotSupportedException is a subclass of SQLException, so callers that catch
     * SQLException also catch these.
     */
    private static SQLException no() {
        return new SQLFeatureNotSupportedException();
    }

    // not used by the proximity package

    public BigDecimal getBigDecimal(String a) throws SQLException { throw no(); }
    public BigDecimal getBigDecimal(String a, int b) throws SQLException { throw no(); }
    public BigDecimal getBigDecimal(int a) throws SQLException { throw no(); }
    public BigDecimal getBigDecimal(int a, int b) throws SQLException { throw no(); }
    public Blob getBlob(String a) throws SQLException { throw no(); }
    public Blob getBlob(int a) throws SQLException { throw no(); }
    public Clob getClob(String a) throws SQLException { throw no(); }
    public Clob getClob(int a) throws SQLException { throw no(); }
    public Date getDate(String a) throws SQLException { throw no(); }
    public Date getDate(String a, Calendar b) throws SQLException { throw no(); }
    public Date getDate(int a) throws SQLException { throw no(); }
    public Date getDate(int a, Calendar b) throws SQLException { throw no(); }
    public InputStream getAsciiStream(String a) throws SQLException { throw no(); }
    public InputStream getAsciiStream(int a) throws SQLException { throw no(); }
    public InputStream getBinaryStream(String a) throws SQLException { throw no(); }
    public InputStream getBinaryStream(int a) throws SQLException { throw no(); }
    public InputStream getUnicodeStream(String a) throws SQLException { throw no(); }
    public InputStream getUnicodeStream(int a) throws SQLException { throw no(); }
    public NClob getNClob(String a) throws SQLException { throw no(); }
    public NClob getNClob(int a) throws SQLException { throw no(); }
    public Object getObject(String a) throws SQLException { throw no(); }
    public Object getObject(String a, Class b) throws SQLException { throw no(); }
    public Object getObject(String a, Map b) throws SQLException { throw no(); }
    public Object getObject(int a) throws SQLException { throw no(); }
    public Object getObject(int a, Class b) throws SQLException { throw no(); }
    public Object getObject(int a, Map b) throws SQLException { throw no(); }
    public Object unwrap(Class a) throws SQLException { throw no(); }
    public Reader getCharacterStream(String a) throws SQLException { throw no(); }
    public Reader getCharacterStream(int a) throws SQLException { throw no(); }
    public Reader getNCharacterStream(String a) throws SQLException { throw no(); }
    public Reader getNCharacterStream(int a) throws SQLException { throw no(); }
    public Ref getRef(String a) throws SQLException { throw no(); }
    public Ref getRef(int a) throws SQLException { throw no(); }
    public RowId getRowId(String a) throws SQLException { throw no(); }
    public RowId getRowId(int a) throws SQLException { throw no(); }
    public SQLWarning getWarnings() throws SQLException { throw no(); }
    public SQLXML getSQLXML(String a) throws SQLException { throw no(); }
    public SQLXML getSQLXML(int a) throws SQLException { throw no(); }
    public Statement getStatement() throws SQLException { throw no(); }
    public String getCursorName() throws SQLException { throw no(); }
    public String getNString(String a) throws SQLException { throw no(); }
    public String getNString(int a) throws SQLException { throw no(); }
    public Time getTime(String a) throws SQLException { throw no(); }
    public Time getTime(String a, Calendar b) throws SQLException { throw no(); }
    public Time getTime(int a) throws SQLException { throw no(); }
    public Time getTime(int a, Calendar b) throws SQLException { throw no(); }
    public Timestamp getTimestamp(String a) throws SQLException { throw no(); }
    public Timestamp getTimestamp(String a, Calendar b) throws SQLException { throw no(); }
    public Timestamp getTimestamp(int a) throws SQLException { throw no(); }
    public Timestamp getTimestamp(int a, Calendar b) throws SQLException { throw no(); }
    public URL getURL(String a) throws SQLException { throw no(); }
    public URL getURL(int a) throws SQLException { throw no(); }
    /**
     * The cursor position cannot be queried; callers go by the boolean results of next and
     * absolute.
     */
    public boolean isAfterLast() throws SQLException { throw no(); }
    public boolean isBeforeFirst() throws SQLException { throw no(); }
    public boolean isClosed() throws SQLException { throw no(); }
    public boolean isFirst() throws SQLException { throw no(); }
    public boolean isLast() throws SQLException { throw no(); }
    public boolean isWrapperFor(Class a) throws SQLException { throw no(); }
    /**
     * absolute(-1) reaches the last row, in place of last().
     */
    public boolean last() throws SQLException { throw no(); }
    public boolean previous() throws SQLException { throw no(); }
    public boolean relative(int a) throws SQLException { throw no(); }
    public boolean rowDeleted() throws SQLException { throw no(); }
    public boolean rowInserted() throws SQLException { throw no(); }
    public boolean rowUpdated() throws SQLException { throw no(); }
    public byte[] getBytes(String a) throws SQLException { throw no(); }
    public byte[] getBytes(int a) throws SQLException { throw no(); }
    public int getConcurrency() throws SQLException { throw no(); }
    public int getFetchDirection() throws SQLException { throw no(); }
    public int getFetchSize() throws SQLException { throw no(); }
    public int getHoldability() throws SQLException { throw no(); }
    /**
     * The cursor in myRow is not exposed, so callers must track the row number themselves.
     */
    public int getRow() throws SQLException { throw no(); }
    public int getType() throws SQLException { throw no(); }
    /**
     * absolute(size + 1) places the cursor after the last row instead.
     */
    public void afterLast() throws SQLException { throw no(); }
    public void cancelRowUpdates() throws SQLException { throw no(); }
    public void clearWarnings() throws SQLException { throw no(); }
    public void close() throws SQLException { throw no(); }
    public void deleteRow() throws SQLException { throw no(); }
    public void insertRow() throws SQLException { throw no(); }
    public void moveToCurrentRow() throws SQLException { throw no(); }
    public void moveToInsertRow() throws SQLException { throw no(); }
    public void refreshRow() throws SQLException { throw no(); }
    public void setFetchDirection(int a) throws SQLException { throw no(); }
    public void setFetchSize(int a) throws SQLException { throw no(); }
    /**
     * No update method works; rows change only through addRow, addGroupRow, setResults or the list
     * that getResults returns.
     */
    public void updateArray(String a, Array b) throws SQLException { throw no(); }
    public void updateArray(int a, Array b) throws SQLException { throw no(); }
    public void updateAsciiStream(String a, InputStream b) throws SQLException { throw no(); }
    public void updateAsciiStream(String a, InputStream b, int c) throws SQLException { throw no(); }
    public void updateAsciiStream(String a, InputStream b, long c) throws SQLException { throw no(); }
    public void updateAsciiStream(int a, InputStream b) throws SQLException { throw no(); }
    public void updateAsciiStream(int a, InputStream b, int c) throws SQLException { throw no(); }
    public void updateAsciiStream(int a, InputStream b, long c) throws SQLException { throw no(); }
    public void updateBigDecimal(String a, BigDecimal b) throws SQLException { throw no(); }
    public void updateBigDecimal(int a, BigDecimal b) throws SQLException { throw no(); }
    public void updateBinaryStream(String a, InputStream b) throws SQLException { throw no(); }
    public void updateBinaryStream(String a, InputStream b, int c) throws SQLException { throw no(); }
    public void updateBinaryStream(String a, InputStream b, long c) throws SQLException { throw no(); }
    public void updateBinaryStream(int a, InputStream b) throws SQLException { throw no(); }
    public void updateBinaryStream(int a, InputStream b, int c) throws SQLException { throw no(); }
    public void updateBinaryStream(int a, InputStream b, long c) throws SQLException { throw no(); }
    public void updateBlob(String a, Blob b) throws SQLException { throw no(); }
    public void updateBlob(String a, InputStream b) throws SQLException { throw no(); }
    public void updateBlob(String a, InputStream b, long c) throws SQLException { throw no(); }
    public void updateBlob(int a, Blob b) throws SQLException { throw no(); }
    public void updateBlob(int a, InputStream b) throws SQLException { throw no(); }
    public void updateBlob(int a, InputStream b, long c) throws SQLException { throw no(); }
    public void updateBoolean(String a, boolean b) throws SQLException { throw no(); }
    public void updateBoolean(int a, boolean b) throws SQLException { throw no(); }
    public void updateByte(String a, byte b) throws SQLException { throw no(); }
    public void updateByte(int a, byte b) throws SQLException { throw no(); }
    public void updateBytes(String a, byte[] b) throws SQLException { throw no(); }
    public void updateBytes(int a, byte[] b) throws SQLException { throw no(); }
    public void updateCharacterStream(String a, Reader b) throws SQLException { throw no(); }
    public void updateCharacterStream(String a, Reader b, int c) throws SQLException { throw no(); }
    public void updateCharacterStream(String a, Reader b, long c) throws SQLException { throw no(); }
    public void updateCharacterStream(int a, Reader b) throws SQLException { throw no(); }
    public void updateCharacterStream(int a, Reader b, int c) throws SQLException { throw no(); }
    public void updateCharacterStream(int a, Reader b, long c) throws SQLException { throw no(); }
    public void updateClob(String a, Clob b) throws SQLException { throw no(); }
    public void updateClob(String a, Reader b) throws SQLException { throw no(); }
    public void updateClob(String a, Reader b, long c) throws SQLException { throw no(); }
    public void updateClob(int a, Clob b) throws SQLException { throw no(); }
    public void updateClob(int a, Reader b) throws SQLException { throw no(); }
    public void updateClob(int a, Reader b, long c) throws SQLException { throw no(); }
    public void updateDate(String a, Date b) throws SQLException { throw no(); }
    public void updateDate(int a, Date b) throws SQLException { throw no(); }
    public void updateDouble(String a, double b) throws SQLException { throw no(); }
    public void updateDouble(int a, double b) throws SQLException { throw no(); }
    public void updateFloat(String a, float b) throws SQLException { throw no(); }
    public void updateFloat(int a, float b) throws SQLException { throw no(); }
    public void updateInt(String a, int b) throws SQLException { throw no(); }
    public void updateInt(int a, int b) throws SQLException { throw no(); }
    public void updateLong(String a, long b) throws SQLException { throw no(); }
    public void updateLong(int a, long b) throws SQLException { throw no(); }
    public void updateNCharacterStream(String a, Reader b) throws SQLException { throw no(); }
    public void updateNCharacterStream(String a, Reader b, long c) throws SQLException { throw no(); }
    public void updateNCharacterStream(int a, Reader b) throws SQLException { throw no(); }
    public void updateNCharacterStream(int a, Reader b, long c) throws SQLException { throw no(); }
    public void updateNClob(String a, NClob b) throws SQLException { throw no(); }
    public void updateNClob(String a, Reader b) throws SQLException { throw no(); }
    public void updateNClob(String a, Reader b, long c) throws SQLException { throw no(); }
    public void updateNClob(int a, NClob b) throws SQLException { throw no(); }
    public void updateNClob(int a, Reader b) throws SQLException { throw no(); }
    public void updateNClob(int a, Reader b, long c) throws SQLException { throw no(); }
    public void updateNString(String a, String b) throws SQLException { throw no(); }
    public void updateNString(int a, String b) throws SQLException { throw no(); }
    public void updateNull(String a) throws SQLException { throw no(); }
    public void updateNull(int a) throws SQLException { throw no(); }
    public void updateObject(String a, Object b) throws SQLException { throw no(); }
    public void updateObject(String a, Object b, int c) throws SQLException { throw no(); }
    public void updateObject(int a, Object b) throws SQLException { throw no(); }
    public void updateObject(int a, Object b, int c) throws SQLException { throw no(); }
    public void updateRef(String a, Ref b) throws SQLException { throw no(); }
    public void updateRef(int a, Ref b) throws SQLException { throw no(); }
    public void updateRow() throws SQLException { throw no(); }
    public void updateRowId(String a, RowId b) throws SQLException { throw no(); }
    public void updateRowId(int a, RowId b) throws SQLException { throw no(); }
    public void updateSQLXML(String a, SQLXML b) throws SQLException { throw no(); }
    public void updateSQLXML(int a, SQLXML b) throws SQLException { throw no(); }
    public void updateShort(String a, short b) throws SQLException { throw no(); }
    public void updateShort(int a, short b) throws SQLException { throw no(); }
    public void updateString(String a, String b) throws SQLException { throw no(); }
    public void updateString(int a, String b) throws SQLException { throw no(); }
    public void updateTime(String a, Time b) throws SQLException { throw no(); }
    public void updateTime(int a, Time b) throws SQLException { throw no(); }
    public void updateTimestamp(String a, Timestamp b) throws SQLException { throw no(); }
    public void updateTimestamp(int a, Timestamp b) throws SQLException { throw no(); }
}
