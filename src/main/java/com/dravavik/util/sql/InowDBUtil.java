package com.dravavik.util.sql;

import com.dravavik.util.auxil.Context;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Database access: connections from the settings (db.url, db.user, db.password) and the
 * pieces of SQL text the library builds.
 */
public class InowDBUtil
{
    /** The URLs whose schema was made in this run. */
    private static Set theReadyUrls = new HashSet();

    /**
     * Opens a connection, in auto-commit mode, to the database of the context. The first
     * connection to a database creates the tables it lacks.
     */
    public static Connection getConnection(Context cxt) throws SQLException
    {
        Properties props = cxt.contextProperties();
        String url = props.getProperty("db.url");
        if (url == null) {
            throw new SQLException("no db.url is set");
        }
        Connection conn = DriverManager.getConnection(url, props.getProperty("db.user", "sa"),
                                                      props.getProperty("db.password", ""));
        synchronized (theReadyUrls) {
            if (!theReadyUrls.contains(url)) {
                Statement stmt = conn.createStatement();
                stmt.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
                stmt.close();
                theReadyUrls.add(url);
            }
        }
        return conn;
    }

    /**
     * Opens a connection from the container's data source of that name; outside a container,
     * to the database of the default context.
     * @param name a JNDI name such as "jdbc/Default"
     */
    public static Connection getConnection(String name) throws SQLException
    {
        DataSource ds;
        try {
            ds = (DataSource)new InitialContext().lookup("java:comp/env/" + name);
        }
        catch (NamingException e) {
            return getConnection(Context.getDefaultContext());
        }
        return ds.getConnection();
    }

    /**
     * @return the value as an SQL term: for type 8001 a quoted string literal, for any other
     * type the value itself; NULL for null
     */
    public static String quote(String value, int type)
    {
        if (value == null) {
            return "NULL";
        }
        if (type == 8001) {
            return "'" + value.replace("'", "''") + "'";
        }
        return value;
    }

    /**
     * @return an SQL expression of the date and time
     */
    public static String dateQuote(Date date)
    {
        return "TO_DATE('" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date)
            + "','YYYY/MM/DD HH24:MI:SS')";
    }

    /**
     * @return an UPDATE statement that sets the columns to the values, quoted by type
     */
    public static String makeUpdate(String table, String[] cols, String[] vals, int[] types,
                                    String where)
    {
        StringBuffer sb = new StringBuffer("update " + table + " set ");
        for (int i = 0; i < cols.length; i++) {
            sb.append(i > 0 ? ", " : "").append(cols[i]).append(" = ").append(quote(vals[i], types[i]));
        }
        return sb.append(" where ").append(where).toString();
    }
}
