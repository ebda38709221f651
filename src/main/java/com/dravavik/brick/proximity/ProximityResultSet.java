package com.dravavik.brick.proximity;

import com.dravavik.locator.core.Session;

import java.sql.Array;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;

/**
 * A result set with the results drawn from Spatial Query
 * (or other proximity query). Drivers should implement Proximity
 * Result Sets that give all the standard options for an result set,
 * plus getting the actual query count.
 */
public interface ProximityResultSet {
	/**
	 * Cursor and getter methods mirror the java.sql.ResultSet methods of the same names and
	 * signatures, and keep their one-based row positions.
	 */
	public boolean next() throws SQLException;
	public boolean previous() throws SQLException;
	public boolean relative(int rows) throws SQLException;
	public boolean first() throws SQLException;
	public boolean last() throws SQLException;
	public void beforeFirst() throws SQLException;
	public void afterLast() throws SQLException;
	public boolean isFirst() throws SQLException;
	public boolean isLast() throws SQLException;
	public boolean isBeforeFirst() throws SQLException;
	public boolean isAfterLast() throws SQLException;
	public boolean absolute(int newCursor) throws SQLException;
	public int getRow() throws SQLException;
	public boolean wasNull() throws SQLException;
	/**
	 * Each getter comes in two forms, one by column index and one by column name.
	 */
	public String getString(int columnIndex) throws SQLException;
	public Array getArray(int columnIndex) throws SQLException;
	public boolean getBoolean(int columnIndex) throws SQLException;
	public byte getByte(int columnIndex) throws SQLException;
	public short getShort(int columnIndex) throws SQLException;
	public int getInt(int columnIndex) throws SQLException;
	public long getLong(int columnIndex) throws SQLException;
	public float getFloat(int columnIndex) throws SQLException;
	public double getDouble(int columnIndex) throws SQLException;
	public String getString(String colname) throws SQLException;
	public Array getArray(String colname) throws SQLException;
	public boolean getBoolean(String colname) throws SQLException;
	public byte getByte(String colname) throws SQLException;
	public short getShort(String colname) throws SQLException;
	public int getInt(String colname) throws SQLException;
	public long getLong(String colname) throws SQLException;
	public float getFloat(String colname) throws SQLException;
	public double getDouble(String colname) throws SQLException;
	public ResultSetMetaData getMetaData() throws SQLException;

	/** 
	 * Get the number of queries that have been executed against
	 * the connection on this run. 
	 */
	public int getQueryCount() throws SQLException ;


	/**
	 * These hooks merge another proximity result set into this one, rank rows and re-sort them;
	 * the in-memory implementation leaves the first two as empty methods.
	 */
	public void combineStdProxResultSet(ProximityResultSet prs,Session s) throws SQLException ;
	public void rankResults(String currentRankWithinGroup,String rank, Session session) throws SQLException ;
	public void reSortResults(List sortColumns) throws SQLException;
	/**
	 * The name is resolved by reflection when reSortResults runs in the in-memory implementation.
	 */
	public void setResortComparatorClassName(String comparatorClassName);
}
