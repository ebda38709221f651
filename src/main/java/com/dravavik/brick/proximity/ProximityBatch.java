/*
 * Collects proximity queries in insertion order, each made of column, table and where-clause
 * strings plus an optional Distance. Callers fill the batch through addQuery and later walk it
 * with queryIterator.
 */
package com.dravavik.brick.proximity;

import com.dravavik.util.auxil.Distance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ProximityBatch implements Serializable {

	/**
	 * Raw list of Query objects; addQuery accepts duplicates and null strings alike.
	 */
	private List batch = new ArrayList();

	public void addQuery(String cols, String tables, String where) {
		batch.add(new Query(cols, tables, where));
	}

	public void addQuery(String cols, String tables, String where, Distance dist) {
		batch.add(new Query(cols, tables, where, dist));
	}

	/**
	 * The iterator runs over the live list, so remove or set through it changes this batch.
	 */
	public ListIterator queryIterator() {
		return batch.listIterator();
	}

	public static class Query implements Serializable {
		private String columns;

		private String tables;

		private String where;

		/**
		 * Stays null when the three-argument constructor is used.
		 */
		private Distance distance = null;

		public Query(String c, String t, String w) {
			columns = c;
			tables = t;
			where = w;
		}

		public Query(String c, String t, String w, Distance d) {
			columns = c;
			tables = t;
			where = w;
			distance = d;
		}

		public String getColumns() {
			return columns;
		}

		public String getTables() {
			return tables;
		}

		public String getWhereClause() {
			return where;
		}

		public Distance getDistance() {
			return distance;
		}
	}
}
