/*
 * Holds proximity rows in a list and walks them with a zero-based cursor that starts at -1, before
 * the first row. next, absolute and last move the cursor, and cursorIsOnValidRow reports whether
 * it lands inside the list. getString, getArray and getMetaData read the row under the cursor, or
 * the first row, as a GroupingResultSet or ResultSet. reSortResults loads a comparator class by
 * name, settable beforehand, and sorts the list in place. Most other accessors throw
 * UnsupportedOperationException.
 */
package com.dravavik.brick.proximity;

import com.dravavik.locator.core.Session;
import com.dravavik.util.log.Logger;
import com.dravavik.util.sql.ProxResultSetMetaData;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Array;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A simple implemenation of a ProximityResultSet that holds all the
 * rows in memory in a list.
 */
public class ProximityResultSetInMemoryImpl implements ProximityResultSet,
		Serializable {
	private static final long serialVersionUID = 6379242510446930685L;
	private transient Logger log = new Logger(getClass());
	private List results = new ArrayList();
	/**
	 * getRow reports cursor + 1, so row numbers seen by callers are 1-based.
	 */
	private int cursor = -1; // not currently pointing at anything
	/**
	 * Changes only through setQueryCount; it is not derived from the stored rows.
	 */
	private int queryCount = 0; // no querys so far.
	/**
	 * reSortResults loads this class, which needs a public (List, ProxResultSetMetaData)
	 * constructor and must be a GroupingResultSetComparator.
	 */
	private String resortingComparatorClassName = "com.dravavik.brick.proximity.GroupingResultSetComparator";

	/**
	 * Advances the given ResultSet once so it sits on its first row; the result of next() is
	 * ignored, so an empty set is stored too.
	 */
	public void addRow(ResultSet row) throws SQLException {
		row.next();
		results.add(row);
	}

	public void addRow(Map row) {
		results.add(row);
	}

	/**
	 * Example with 5 rows: absolute(3) sets cursor 2, absolute(-1) sets cursor 4, the last row,
	 * and absolute(-6) sets cursor -1, which returns false. Zero throws IllegalArgumentException
	 * rather than SQLException.
	 */
	public boolean absolute(int newCursor) throws SQLException {
		if (newCursor == 0) {
			throw new IllegalArgumentException();
		} else if (newCursor > 0) {
			cursor = newCursor - 1;
		} else if (newCursor < 0) {
			// negative positions count back from the end; -1 is the last row
			cursor = results.size() + newCursor;
		}

		return cursorIsOnValidRow();
	}

	public void afterLast() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void beforeFirst() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public boolean first() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public Array getArray(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public Array getArray(String colname) throws SQLException {
		// The row under the cursor is rewound with first() before reading; a cursor off the list
		// makes results.get throw IndexOutOfBoundsException.
		if ("GROUP_ARRAY".equals(colname)) {
			ResultSet groupingResultSet = (ResultSet) results
					.get(cursor);
			groupingResultSet.first();
			return groupingResultSet.getArray(colname);
		} else {
			throw new UnsupportedOperationException();
		}
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public boolean getBoolean(String colname) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public byte getByte(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public byte getByte(String colname) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public double getDouble(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public double getDouble(String colname) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public float getFloat(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public float getFloat(String colname) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public int getInt(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public int getInt(String colname) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public long getLong(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public long getLong(String colname) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		// Metadata comes from the first row, so an empty set yields SQLException.
		if (0 < results.size()) {
			return ((GroupingResultSet) results.get(0)).getMetaData();
		} else {
			throw new SQLException("Unable to return meta data for "
					+ this.getClass().getName());
		}
	}

	public int getQueryCount() throws SQLException {
		return queryCount;
	}

	public void setQueryCount(int newQueryCount) {
		queryCount = newQueryCount;
	}

	/**
	 * Returns 0 before any move and 1 after the first next().
	 */
	public int getRow() throws SQLException {
		return cursor + 1;
	}

	public short getShort(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public short getShort(String colname) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public String getString(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public String getString(String colname) throws SQLException {
		// Concatenating with "" turns a null column value into the string "null".
		return "" + ((GroupingResultSet) results.get(cursor)).getString(colname);
	}

	public boolean isAfterLast() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public boolean isBeforeFirst() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public boolean isFirst() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public boolean isLast() throws SQLException {
		// With no rows, size() - 1 is -1, which equals the starting cursor, so this returns true
		// before any move.
		return (cursor == (results.size() - 1));
	}

	public boolean last() throws SQLException {
		// On an empty list the cursor stays at -1 and the result is false.
		cursor = results.size() - 1;
		return cursor >= 0;
	}

	public boolean next() throws SQLException {
		// From -1 the first call lands on 0; past the end the cursor keeps growing and every call
		// returns false.
		cursor++;
		return cursorIsOnValidRow();
	}

	/**
	 * List.get throws IndexOutOfBoundsException for negative and too-large indexes alike, so both
	 * count as off the list.
	 */
	protected boolean cursorIsOnValidRow() {
		// Figure out if the cursor was sitting outside of the valid range.
		boolean cursorIsOnValidRow = true;
		try {
			results.get(cursor);
		} catch (IndexOutOfBoundsException e) {
			cursorIsOnValidRow = false;
		}
		return cursorIsOnValidRow;
	}

	public boolean previous() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public boolean relative(int rows) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public boolean wasNull() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public List getAllResults() {
		// Returns the live list; changes to it are seen by the cursor methods.
		return results;
	}

	public void setResults(List results) {
		// Only the list reference is replaced; the cursor keeps its index, so reposition before
		// reading.
		this.results = results;
	}

	public void setResortComparatorClassName(String comparatorClassName) {
		this.resortingComparatorClassName = comparatorClassName;
	}

	public void reSortResults(List sortColumns) throws SQLException {
		// An empty set throws SQLException here, before any comparator class is loaded.
		ProxResultSetMetaData md = (ProxResultSetMetaData) this.getMetaData();
		Class[] argDefs = new Class[] { List.class, ProxResultSetMetaData.class };
		Object[] args = new Object[] { sortColumns, md };
		Constructor constructor = null;
		Class comnparatorClass = null;
		GroupingResultSetComparator comparator = null;

		try {
			// Each reflection failure is wrapped in an SQLException with the cause's message
			// appended directly; the final catch also covers a failed comparator cast or an error
			// thrown while sorting.
			comnparatorClass = Class.forName(resortingComparatorClassName);
			constructor = comnparatorClass.getConstructor(argDefs);
			comparator = (GroupingResultSetComparator) constructor
					.newInstance(args);
			// Sorting in place leaves the cursor index unchanged, so it now points at whichever
			// row moved into that slot.
			Collections.sort(results, comparator);
		} catch (ClassNotFoundException e) {
			throw new SQLException("Unable to create the comparator"
					+ e.getMessage());
		} catch (NoSuchMethodException e) {
			throw new SQLException("Unable to create the comparator"
					+ e.getMessage());
		} catch (InstantiationException e) {
			throw new SQLException("Unable to create the comparator"
					+ e.getMessage());
		} catch (IllegalAccessException e) {
			throw new SQLException("Unable to create the comparator"
					+ e.getMessage());
		} catch (IllegalArgumentException e) {
			throw new SQLException("Unable to create the comparator"
					+ e.getMessage());
		} catch (InvocationTargetException e) {
			throw new SQLException("Unable to create the comparator"
					+ e.getMessage());
		} catch (Exception e) {
			throw new SQLException("Unknown Error in Re-sorting results: "
					+ e.getMessage());
		}

	}

	/**
	 * Both this method and rankResults have empty bodies and leave the set unchanged.
	 */
	public void combineStdProxResultSet(ProximityResultSet prs, Session s)
			throws SQLException {
	}

	public void rankResults(String currentRankWithinGroup, String rank,
			Session session) throws SQLException {
	}
}
