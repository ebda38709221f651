/*
 * Defines what a caller uses to run a proximity search on a connection. A search is given either
 * as raw tables, columns and a where clause around a center, or as a ProximityBatch around a
 * point. The setters set distance limits, geometry, units, dedup and sort columns, fetch and row
 * limits, grouping, a continue column and increment tracking. All methods declare ProxException
 * except setLimitedNextSearching and the three increment setters.
 */
package com.dravavik.brick.proximity;

import com.dravavik.util.auxil.Coordinate;
import com.dravavik.util.auxil.Distance;

/**
 * In typical usage, the {@link ProxConnection} interface is all
 * that a caller knows about a connection-level Brick Proximity object.
 */
public interface ProxConnection {

    public ProximityResultSet searchProximity(String tables, String columns, String where, Coordinate center) throws ProxException;

    public ProximityResultSet searchProximity(ProximityBatch batch, Coordinate point) throws ProxException;

    public void setLimitedNextSearching(boolean bool);

    public void setMaxDistance(Distance d) throws ProxException;
    public void setMinDistance(Distance d) throws ProxException;


    public void setGeometry(Geometry g) throws ProxException;


    public void setUnits(int u) throws ProxException;


    public void setDedupColumns(String cols) throws ProxException;


    public void setSortColumns(String cols) throws ProxException;


    public void setFetchSize(int fetchSize) throws ProxException;

    public void setMaxRows(int maxRows) throws ProxException;
    public void setMinRows(int minRows) throws ProxException;

    public void setCombineResults(boolean combineResults) throws ProxException;


	
    public void setGrouping(boolean grouping) throws ProxException;
	public void setMaxPerGroup(int maxPerGroup) throws ProxException;
	public void setGroupSortColumns(String groupSortColumns) throws ProxException;
	/**
	 * The tolerance is taken as a Distance here, while GeoSearchEngineOptions stores it as a plain
	 * float.
	 */
	public void setTolerance(Distance distance) throws ProxException;
	public void setGroupByColumns(String groupByColumns) throws ProxException;

    public void setContinueColumn(String continueColumn) throws ProxException;

    public void setIncrementTable(String incrementTable);
    public void setIncCountColumn(String incCountColumn);
    public void setIncrementIdColumn(String incrementIdColumn);

}
