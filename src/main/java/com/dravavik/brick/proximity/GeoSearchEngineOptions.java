/*
 * Holds the settings for grouping search results: whether grouping is on, a row cap, a per-group
 * cap, group sort and group-by column lists, and a tolerance. Every field has a plain getter and
 * setter that copy values in and out with no checks. A new instance starts with grouping off, zero
 * limits, zero tolerance and empty column strings.
 */
package com.dravavik.brick.proximity;

public class  GeoSearchEngineOptions {

	private boolean grouping = false;
	private int maxRows = 0;
	private int maxPerGroup = 0;
	/**
	 * Column lists are kept as single strings; nothing in this class splits or checks them.
	 */
	private String groupSortColumns = "";
	private float  tolerance = 0;
	private String groupByColumns = "";

	


	public boolean isGrouping() {
		return grouping;
	}
	
	public void setGrouping(boolean grouping) {
		this.grouping = grouping;
	}
	
	public int getMaxRows() {
		return maxRows;
	}
	
	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}
	
	public int getMaxPerGroup() {
		return maxPerGroup;
	}
	
	public void setMaxPerGroup(int maxPerGroup) {
		this.maxPerGroup = maxPerGroup;
	}
	
	public String getGroupSortColumns() {
		return groupSortColumns;
	}
	
	public void setGroupSortColumns(String groupSortColumns) {
		this.groupSortColumns = groupSortColumns;
	}
	
	public float getTolerance() {
		return tolerance;
	}
	
	public void setTolerance(float tolerance) {
		this.tolerance = tolerance;
	}
	
	public String getGroupByColumns() {
		return groupByColumns;
	}

	
	public void setGroupByColumns(String groupByColumns) {
		this.groupByColumns = groupByColumns;
	}
}
