package com.dravavik.util.sql;

/**
 * The JDBC driver of the database, loaded by name; loading it registers H2's driver, which
 * stands in for Oracle.
 */
public class InowDriver extends org.h2.Driver
{
}
