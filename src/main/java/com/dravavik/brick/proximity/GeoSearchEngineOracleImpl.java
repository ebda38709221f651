/*
 * Runs one Oracle Spatial query for locations inside a map grid, ordered by distance from a center
 * point, and folds rows lying at nearly the same spot into groups. search builds the SQL through
 * buildQuery and binds the center and the grid bounds. buildProximityResultSet then walks the
 * rows, asking shouldGroupTogether whether each row joins the current group or starts a new
 * top-level row made by createGroupingResultSet. The connection comes from getConnection, and the
 * result set, statement and connection are closed in that order before the result is returned.
 */
package com.dravavik.brick.proximity;

import com.dravavik.locator.model.MapGrid;
import com.dravavik.util.auxil.Coordinate;
import com.dravavik.util.log.Logger;
import com.dravavik.util.sql.InowDBUtil;
import com.dravavik.util.sql.ProxResultSetMetaData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class GeoSearchEngineOracleImpl
    implements GeoSearchEngine {
	private static Logger log = new Logger(GeoSearchEngineOracleImpl.class);
	/**
	 * Turns the 0.03-mile grouping tolerance into degrees of latitude: 0.03 * 0.0144814357 ≈
	 * 0.000434 degrees.
	 */
	private static double DEGREES_LATITUDE_PER_MILE = 0.0144814357;

	public GeoSearchEngineOracleImpl() {
    }

    public ProximityResultSet search(Coordinate centerCoord, MapGrid mapGrid, ProximityBatch batch) {

			ProximityResultSetInMemoryImpl proxResultSet = new ProximityResultSetInMemoryImpl();

            PreparedStatement preparedStatement = null;
            ResultSet resultSet = null;
            Connection connection = null;
			// Only the first query in the batch is searched. On an empty batch, next() throws
			// NoSuchElementException, and that happens before the try block.
			ProximityBatch.Query query = (ProximityBatch.Query)batch.queryIterator().next();

			try {
				connection = getConnection();
				preparedStatement = connection.prepareStatement(buildQuery(query), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );

				// Parameters bind in placeholder order: 1 and 2 are the center as x = longitude
				// and y = latitude for sdo_point_type, 3 and 4 are the latitude range, and 5 and 6
				// are the longitude range.
				preparedStatement.setDouble(1, centerCoord.getLon());
				preparedStatement.setDouble(2, centerCoord.getLat());
				// lesser and greater put the BETWEEN bounds in ascending order whatever the grid's
				// orientation; for example, top 40.8 and bottom 40.6 bind as 40.6 and then 40.8.
				preparedStatement.setDouble(3, lesser(mapGrid.getTopLatitude(), mapGrid.getBottomLatitude()));
				preparedStatement.setDouble(4, greater(mapGrid.getTopLatitude(), mapGrid.getBottomLatitude()));
				preparedStatement.setDouble(5, lesser(mapGrid.getLeftLongitude(), mapGrid.getRightLongitude()));
				preparedStatement.setDouble(6, greater(mapGrid.getLeftLongitude(), mapGrid.getRightLongitude()));
				// Caps the rows fetched at 200, before grouping; buildProximityResultSet also
				// stops after 50 top-level groups.
				preparedStatement.setMaxRows(200);
				resultSet = preparedStatement.executeQuery();
				buildProximityResultSet(proxResultSet, resultSet);

			} catch (SQLException e) {
                // A failure here, including the SQLException that buildQuery throws, is only
                // logged, so the caller gets an empty or partly filled set instead of an
                // exception.
                e.printStackTrace();
		        log.error("Error getting Location results - VERIFY THAT 'LOCATION' IS DEFINED AS AN ALIAS FOR YOU LOCATOR TABLE", e);
			} finally {
				// Each close has its own catch, so a failure closing the result set or the
				// statement still lets the connection close; the connection close sits in a nested
				// finally.
				try {
					if (resultSet!=null) {
						resultSet.close();
						resultSet =  null; 
					}
				} catch  (SQLException se) {
					log.error("Error closing the connection resources.", se);
				}
				try {
					if (preparedStatement!=null) {
						preparedStatement.close();
						preparedStatement = null;
					}
				} catch (SQLException se) {
					log.error("Error closing the connection resources.", se);
				} finally {
					try {
						if (connection != null) {
							connection.close();
							connection = null;
						}
					} catch (SQLException se) {
						log.error("Error closing the connection resources.", se);
					}
				}
			}

			return proxResultSet;
	}

	protected String buildQuery(ProximityBatch.Query query) throws SQLException {
		StringBuffer sql = new StringBuffer();
		// Columns and tables from the query go into the SQL as raw text. latitude and longitude
		// are always selected because shouldGroupTogether reads them by name.
		sql.append(" select " + query.getColumns() + ", latitude, longitude ");
		// Reads LOCATION.lat_long, so the FROM list must contain a table or alias named LOCATION.
		// The computed column is named distance because the ordering and the grouping both use
		// that name.
		sql.append(" , sdo_geom.sdo_distance(LOCATION.lat_long, sdo_geometry(2001, 8307, sdo_point_type(?,?, null), null, null), 0.5, 'unit=Mile') distance ");
		sql.append(" from " + query.getTables());
		sql.append(" where latitude between ? and ? and longitude between ? and ? ");
		if (StringUtils.isNotEmpty(query.getWhereClause())) {
			sql.append(" AND ");
			sql.append(query.getWhereClause());
		 	} else if(query.getTables().contains(",") && StringUtils.isEmpty(query.getWhereClause())) {
				 log.warn("WARNING:  Potential Cartesian Product");
				throw new SQLException("No where clauses found in ProximityBatch for grid search:  Potential Cartesian product");
		 	} 
			
			// Ascending distance puts rows at nearly the same spot next to each other. The
			// grouping loop depends on this because it compares each row only with the current
			// group.
			sql.append(" order by distance ");

		return sql.toString();
	}

	
	protected double greater(double d1, double d2) {
		return d1 > d2 ? d1 : d2;
	}

	protected double lesser(double d1, double d2) {
		return d1 < d2 ? d1 : d2;
	}

    /**
     * Retrieves the DB connection named "jdbc/Default".
     *
     * @return a DB connection
     * @throws SQLException if it could not be obtained
     */
     protected Connection getConnection() throws SQLException {
        Connection connection = null;
        try {
			// Any failure to look up the connection is rethrown as a SQLException with the cause
			// attached, so search handles it in its SQLException catch.
			connection = InowDBUtil.getConnection("jdbc/Default");
        } catch (Exception exception) {
            log.error("GeoSearchEngineOracleImpl.getConnection(): Error can not get connection.", exception);
            throw new SQLException("Error can not get connection.", exception);
        }

        return connection;
     }

	/**
	 * Adds one top-level row to proxResultSet for each cluster of nearby rows. Each top-level row
	 * holds one group whose rows are the raw query rows as String arrays.
	 */
	public void buildProximityResultSet(ProximityResultSetInMemoryImpl proxResultSet, ResultSet resultSet) throws SQLException {
		ResultSetMetaData metaData = resultSet.getMetaData();

		//Grouped (limited) results are in the base results as a multidementional result set.
		GroupingResultSet groupingResultSet = null;
		GroupingResultSet group = null;

		// count is the number of top-level groups created, and max caps that number at 50.
		int count = 0;
		int max = 50;
		// resultSet.next() runs first, so the row that ends the loop is read but never added. Once
		// 50 groups exist, later rows are kept only while they group with the last group.
		while (resultSet.next() && (count < max || shouldGroupTogether(resultSet, group))) {
			// The first row (group is still null) or a row that does not match the current group
			// starts a new top-level row, along with a fresh group that the following matching
			// rows join.
			if (!shouldGroupTogether(resultSet, group)) {
				//create limited result
				count++;
				groupingResultSet = createGroupingResultSet(resultSet);
				proxResultSet.addRow(groupingResultSet);

				//create grouping result set, and add group.
				group = createGroupingResultSet(resultSet);
				groupingResultSet.addGroupRow(group);
				groupingResultSet.next();
			}

			// Every row, including the one that opened the group, is copied as strings into the
			// current group.
			String[] vals = new String[metaData.getColumnCount()];
			for (int i = 1; i <= metaData.getColumnCount(); i++) {
				vals[i - 1] = resultSet.getString(i);
			}
			group.addRow(vals);
			group.next();
		}
	}

	protected GroupingResultSet createGroupingResultSet(ResultSet resultSet) throws SQLException  {
		List columnNames = new ArrayList ();
		for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
			 columnNames.add(resultSet.getMetaData().getColumnName(i));
		}
		// Adds a trailing GROUP_ARRAY name, so a grouping set has one more column than the query;
		// for example, 5 query columns give 6 names.
		columnNames.add("GROUP_ARRAY");
		GroupingResultSet groupingResultSet = new GroupingResultSet();
		groupingResultSet.setNames(columnNames);
		groupingResultSet.setMetaData(new  ProxResultSetMetaData(columnNames));
		return groupingResultSet;
	}

	/**
	 * Rows group together only when all three checks pass within 0.03 miles: distance from the
	 * center, then latitude, then longitude. A null on either side means no grouping.
	 */
	protected boolean shouldGroupTogether(ResultSet currentRS, ResultSet prevRS) throws SQLException {
		if (currentRS != null  && prevRS != null) {
			boolean result = false;
			try {
				double toleranceInMiles = 0.03;
				double distanceDiff = Math.abs(currentRS.getDouble("distance") - prevRS.getDouble("distance"));
				if (distanceDiff <= toleranceInMiles) {
					double latitudeDiff = Math.abs(currentRS.getDouble("latitude") - prevRS.getDouble("latitude"));
					if (latitudeDiff <= (toleranceInMiles * DEGREES_LATITUDE_PER_MILE)) {
						double longitudeDiff = Math.abs(currentRS.getDouble("longitude") - prevRS.getDouble("longitude"));
						// Degrees of longitude per mile grow as latitude rises. At 60°, cos is
						// 0.5, so 1 / (69.170323349323 * 0.5) ≈ 0.0289 degrees per mile, and the
						// tolerance is ≈ 0.00087 degrees, about twice the latitude tolerance.
						if (longitudeDiff <= (toleranceInMiles * calculateDegreesLongitudePerMile(currentRS.getDouble("latitude")))) {
							result = true;
						}
					}
				}
			} catch (SQLException e) {
				// A column that cannot be read counts as no match, so the row starts its own group
				// instead of failing the search.
				result = false;
			}
			return result;
		} else {
			return false;
		}
	}

	private double calculateDegreesLongitudePerMile(double latitude) {
		// 0.0174532925199433 is π/180, which converts the latitude to radians for Math.cos.
		return 1d / (69.170323349323d * Math.cos(latitude * 0.0174532925199433d));
	}



}
