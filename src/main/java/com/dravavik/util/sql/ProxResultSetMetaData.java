/*
 * Answers only two questions about a result's columns: how many there are and what each is called,
 * both read from the list of names given at construction. Every other ResultSetMetaData method,
 * unwrap and isWrapperFor included, throws SQLFeatureNotSupportedException.
 */
package com.dravavik.util.sql;

import java.io.Serializable;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.List;

/**
 * The columns of a proximity result: names only, every value is text.
 */
public class ProxResultSetMetaData implements ResultSetMetaData, Serializable
{
    /**
     * The caller's list is kept, not copied, so later changes to it change this metadata. The
     * field is not transient, so serializing works only when that list and its elements are
     * serializable.
     */
    private List myNames;

    /**
     * @param columnNames the column names (Strings) in their order
     */
    public ProxResultSetMetaData(List columnNames)
    {
        myNames = columnNames;
    }

    public int getColumnCount()
    {
        return myNames.size();
    }

    /**
     * @param column the column, from 1
     */
    public String getColumnName(int column)
    {
        // JDBC numbers columns from 1, so column 1 reads index 0. Column 0, or one past the count,
        // gets the List's IndexOutOfBoundsException rather than an SQLException.
        return (String)myNames.get(column - 1);
    }

    /**
     * Code that reads a column's label or type instead of its name gets this exception; only
     * getColumnName and getColumnCount answer.
     */
    public String getColumnLabel(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getColumnType(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isAutoIncrement(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isCaseSensitive(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isSearchable(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isCurrency(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int isNullable(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isSigned(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getColumnDisplaySize(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public String getSchemaName(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getPrecision(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getScale(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public String getTableName(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public String getCatalogName(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public String getColumnTypeName(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isReadOnly(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isWritable(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isDefinitelyWritable(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public String getColumnClassName(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * isWrapperFor throws too rather than returning false, so probing for a wrapped interface also
     * fails.
     */
    public Object unwrap(Class iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isWrapperFor(Class iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
