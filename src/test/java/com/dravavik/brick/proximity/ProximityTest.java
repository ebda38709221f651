/*
 * Runs proximity searches on the LOCATION table against ten rows that tenLocations merges at set
 * distances from CENTER, so every test depends on that step having run first. Searches go either
 * through a connection from ProxDirector or through one built by recorded(), which puts a Recorder
 * into the driver so each request map sent to the server can be checked. The tests cover paging by
 * fetch size and max rows, cursor moves at the edges, the request keys for each search kind,
 * grouping by tolerance, ranking, re-sorting and combining result sets, server errors, a
 * map-rectangle search and the row comparator.
 */
package com.dravavik.brick.proximity;

import com.dravavik.brick.TestContext;
import com.dravavik.locator.core.Session;
import com.dravavik.locator.model.MapGrid;
import com.dravavik.mortar.ChatException;
import com.dravavik.mortar.CxtKeyValueDriver;
import com.dravavik.mortar.DataException;
import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.Coordinate;
import com.dravavik.util.auxil.Distance;
import com.dravavik.util.sql.InowDBUtil;
import com.dravavik.util.sql.ProxResultSetMetaData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class ProximityTest
{
    /**
     * CENTER is exactly the position of P7-01, so that row comes back at distance zero and sorts
     * first by distance.
     */
    static final Coordinate CENTER = new Coordinate(44.9778, -93.2650);
    static final String COLS = "REC_ID, NAME, COUNTRY_ISO";
    /**
     * Every search uses this filter, so the counts asserted below only see the P7- rows merged
     * here.
     */
    static final String WHERE = "REC_ID like 'P7-%'";
    /**
     * Set once in tenLocations and shared by every test.
     */
    static Context cxt;

    /** Keeps each request it sends. */
    static class Recorder extends CxtKeyValueDriver
    {
        /**
         * The list index is the order of chat calls, so index 0 is the first page requested and
         * index 1 the next page.
         */
        List<Map> requests = new ArrayList<>();

        public Map chat(Map request, Properties p) throws ChatException, DataException
        {
            // The map is copied before it is passed on, so the recorded entry keeps the keys as
            // they were when this call was made.
            requests.add(new HashMap(request));
            return super.chat(request, p);
        }
    }

    @BeforeAll
    static void tenLocations() throws Exception
    {
        cxt = TestContext.get();
        Object[][] rows = {
            {"P7-01", "Elm Street Store", "USA", 44.9778, -93.2650}, // the center
            {"P7-02", "Elm Street Kiosk", "USA", 44.9779, -93.2650}, // 0.007 mi
            {"P7-03", "Oak Park Store", "USA", 44.9995, -93.2650},   // 1.5 mi north
            {"P7-04", "River Mall Store", "USA", 45.0357, -93.2650}, // 4 mi
            {"P7-05", "Lakeside Store", "USA", 45.0936, -93.2650},   // 8 mi
            {"P7-06", "Hilltop Store", "USA", 45.1660, -93.2650},    // 13 mi
            {"P7-07", "Mill Pond Store", "USA", 45.2528, -93.2650},  // 19 mi
            {"P7-08", "Cedar Grove Store", "CAN", 45.3252, -93.2650}, // 24 mi
            {"P7-09", "Eastgate Store", "USA", 45.2673, -92.8560},   // 28 mi, inside the 25 mi box
            {"P7-10", "Far North Store", "CAN", 45.8462, -93.2650}}; // 60 mi
        // MERGE keyed on REC_ID updates the ten rows when the tests run again instead of adding
        // duplicates, which keeps the counts fixed.
        try (Connection conn = InowDBUtil.getConnection(cxt);
             PreparedStatement ps = conn.prepareStatement("MERGE INTO LOCATION (REC_ID, NAME, "
                 + "COUNTRY_ISO, LATITUDE, LONGITUDE) KEY (REC_ID) VALUES (?, ?, ?, ?, ?)")) {
            for (Object[] r : rows) {
                for (int i = 0; i < r.length; i++) {
                    // JDBC parameters start at 1, so array slot i fills parameter i + 1 in the
                    // column order of the statement.
                    ps.setObject(i + 1, r[i]);
                }
                ps.executeUpdate();
            }
        }
    }

    static StdProxConnection recorded(Recorder rec) throws Exception
    {
        // The port is read from the driver's current connection before setConnection replaces it;
        // after that call the driver sends through the Recorder.
        StdProxDriver driver = (StdProxDriver)cxt.getDriver("prox.driver");
        rec.setPort("" + driver.getConnection().getPort());
        driver.setConnection(rec);
        return (StdProxConnection)driver.createProxConnection(cxt);
    }

    static List<String> ids(ProximityResultSet rs, String col) throws SQLException
    {
        List<String> ids = new ArrayList<>();
        // Rewinding first makes the list start at row 1 wherever the cursor was, and the loop
        // leaves the cursor after the last row.
        rs.beforeFirst();
        while (rs.next()) {
            ids.add(rs.getString(col));
        }
        return ids;
    }

    @Test
    void searchWithin25MilesPagesThroughTheServersNextLinkAndBrowses() throws Exception
    {
        ProxConnection c = ProxDirector.getConnection(cxt);
        // A radial 25 search leaves out P7-09 at 28 and P7-10 at 60, and max rows 8 then keeps
        // P7-01 to P7-08.
        c.setMaxDistance(new Distance(25, 2));
        c.setGeometry(Geometry.RADIAL);
        c.setFetchSize(3);
        c.setMaxRows(8);
        c.setContinueColumn("REC_ID");
        StdProximityResultSet rs = (StdProximityResultSet)c.searchProximity(COLS, "LOCATION", WHERE, CENTER);

        assertEquals(8, rs.getTotalCount());
        assertEquals(1, rs.getQueryCount());
        // Distance is appended as column 4, after the three columns asked for.
        assertEquals("Distance", rs.getMetaData().getColumnName(4));
        assertEquals(Arrays.asList("P7-01", "P7-02", "P7-03", "P7-04", "P7-05", "P7-06", "P7-07", "P7-08"),
                     ids(rs, "rec_id"));
        // Eight rows at fetch size 3 take ceil(8 / 3) = 3 fetches of 3, 3 and 2 rows, all from one
        // query.
        assertEquals(3, rs.getFetchCount());
        // Moving back to row 3 after the full browse reads P7-03 from rows already fetched, and
        // column names match regardless of case.
        assertTrue(rs.absolute(3));
        assertEquals("Oak Park Store", rs.getString(2));
        assertEquals(1.5, rs.getDouble("DISTANCE"), 0.01);
        assertEquals("USA", rs.getString("country_iso"));
    }

    @Test
    void pagesAndMovesStopAtTheEdges() throws Exception
    {
        Recorder rec = new Recorder();
        StdProxConnection c = recorded(rec);
        c.setMaxDistance(new Distance(25, 2));
        c.setGeometry(Geometry.RADIAL);
        c.setFetchSize(3);
        c.setMaxRows(7);
        c.setContinueColumn("REC_ID");
        ProximityResultSet rs = c.searchProximity(COLS, "LOCATION", WHERE, CENTER);

        // The cursor starts before the first row, so reading a column before next() throws.
        assertThrows(SQLException.class, () -> rs.getString(1));
        for (int i = 0; i < 5; i++) {
            assertTrue(rs.next());
        }
        assertEquals("P7-05", rs.getString(1));
        // The fifth next() passes the first page of 3, so the second request asks for 3 more
        // records starting at record 4, while the first request sent no start key.
        assertEquals("4", rec.requests.get(1).get("PX_FIRST"));
        assertEquals("3", rec.requests.get(1).get("PX_MAX_RECORDS"));
        assertFalse(rec.requests.get(0).containsKey("PX_FIRST"));

        // Row 8 is past max rows 7, so absolute fails without a new request and the cursor is left
        // after the last row.
        assertFalse(rs.absolute(8)); // past maxRows, no request
        assertTrue(rs.isAfterLast());
        assertTrue(rs.previous());
        assertEquals("P7-07", rs.getString(1));
        assertTrue(rs.isLast());
        // Negative positions count from the end: -7 of 7 rows is row 1, and -8 lands before the
        // first row.
        assertTrue(rs.absolute(-7));
        assertTrue(rs.isFirst());
        assertFalse(rs.absolute(-8));
        assertTrue(rs.isBeforeFirst());
        assertFalse(rs.previous());
        assertTrue(rs.next());
        // From row 1, moving back one puts the cursor before the first row, so relative returns
        // false and getRow reports 0.
        assertFalse(rs.relative(-1));
        assertEquals(0, rs.getRow());
        assertThrows(IllegalArgumentException.class, () -> rs.absolute(0));
    }

    @Test
    void eachSearchKindSendsItsRequestKeys() throws Exception
    {
        Recorder rec = new Recorder();
        StdProxConnection c = recorded(rec);
        // With a null center the search is type 1 and sends the whole select statement, with the
        // default 100 records and no latitude.
        c.searchProximity("REC_ID", "LOCATION", WHERE, null).next();
        Map plain = rec.requests.get(0);
        assertEquals("1", plain.get("PX_REQUEST_TYPE"));
        assertEquals("select REC_ID from LOCATION where " + WHERE, plain.get("PX_QUERY_1"));
        assertEquals("100", plain.get("PX_MAX_RECORDS"));
        assertNull(plain.get("PX_LAT"));

        c.setUnits(5);
        c.setMaxDistance(new Distance(10, 2));
        c.setSortColumns("NAME desc");
        c.setDedupColumns("COUNTRY_ISO");
        ProximityResultSet rs = c.searchProximity(COLS, "LOCATION", WHERE, CENTER);
        rs.next();
        Map around = rec.requests.get(1);
        // With a center the search is type 2; PX_QUERY_1 holds only the where clause and the
        // columns go in PX_COLUMNS.
        assertEquals("2", around.get("PX_REQUEST_TYPE"));
        assertEquals(WHERE, around.get("PX_QUERY_1"));
        assertEquals(COLS, around.get("PX_COLUMNS"));
        // Units 5 and Distance(10, 2) go out as units "1" and 16.09, so the connection converts
        // both before sending, and no geometry set here means a box search.
        assertEquals("1", around.get("PX_UNITS"));
        assertEquals("1", around.get("PX_BOX_SEARCH"));
        assertEquals(16.09, Double.parseDouble((String)around.get("PX_MAX_DISTANCE")), 0.01);
        // within 16 km: P7-01..P7-05; by NAME desc, then one row a country
        assertEquals(Arrays.asList("P7-04"), ids(rs, "REC_ID"));
        assertEquals(6.44, rs.absolute(1) ? rs.getDouble("Distance") : 0, 0.01);

        c.setGrouping(true);
        // Grouping turns the request into type 3, capped at 100 groups with the record count left
        // at Integer.MAX_VALUE.
        c.searchProximity(COLS, "LOCATION", WHERE, CENTER).next();
        Map grouped = rec.requests.get(2);
        assertEquals("3", grouped.get("PX_REQUEST_TYPE"));
        assertEquals("100", grouped.get("PX_MAX_GROUPS"));
        assertEquals(String.valueOf(Integer.MAX_VALUE), grouped.get("PX_MAX_RECORDS"));
        assertEquals(0.016, Double.parseDouble((String)grouped.get("PX_TOLERANCE")), 0.001);
    }

    @Test
    void groupedSearchGathersTheRowsWithinTheTolerance() throws Exception
    {
        ProxConnection c = ProxDirector.getConnection(cxt);
        c.setMaxDistance(new Distance(25, 2));
        c.setGeometry(Geometry.RADIAL);
        c.setGrouping(true);
        // P7-01 and P7-02 are 0.007 apart, inside this tolerance, so they form one group and the 8
        // rows within the radius become 7.
        c.setTolerance(new Distance(0.05, 2));
        c.setGroupSortColumns("NAME");
        ProximityResultSet rs = c.searchProximity(COLS, "LOCATION", WHERE, CENTER);
        assertTrue(rs.next());
        // The group sorts by NAME, so Elm Street Kiosk (P7-02) leads the group and the row that
        // stands for it.
        assertEquals("P7-02", rs.getString("REC_ID"));
        ResultSet group = rs.getArray("GROUP_ARRAY").getResultSet();
        List<String> members = new ArrayList<>();
        while (group.next()) {
            members.add(group.getString("rec_id"));
        }
        assertEquals(Arrays.asList("P7-02", "P7-01"), members);
        assertTrue(rs.last());
        assertEquals(7, rs.getRow());

        c.setTolerance(new Distance(5, 4)); // 5 m
        // With this smaller tolerance the two rows no longer join, so all 8 come back separately.
        assertEquals(8, ids(c.searchProximity(COLS, "LOCATION", WHERE, CENTER), "REC_ID").size());
    }

    @Test
    void rankReSortAndCombineReorderTheRows() throws Exception
    {
        ProxConnection c = ProxDirector.getConnection(cxt);
        c.setMaxDistance(new Distance(25, 2));
        StdProximityResultSet box = (StdProximityResultSet)c.searchProximity(COLS, "LOCATION", WHERE, CENTER);
        box.first();
        // Without RADIAL the search is a box, which also holds P7-09 at 28.
        assertEquals(9, box.getTotalCount()); // the box holds P7-09 too
        box.rankResults("Eastgate Store", "NAME", new Session());
        assertEquals("P7-09", ids(box, "REC_ID").get(0));
        box.reSortResults(Arrays.asList("COUNTRY_ISO desc", "Distance"));
        // USA sorts before CAN under desc, so the USA rows come first by distance, with P7-09
        // after P7-07, and the CAN row P7-08 comes last.
        assertEquals(Arrays.asList("P7-01", "P7-02", "P7-03", "P7-04", "P7-05", "P7-06", "P7-07", "P7-09", "P7-08"),
                     ids(box, "REC_ID"));
        // rows without a name, plain or grouped, are kept and ranked last
        GroupingResultSet g = new GroupingResultSet();
        g.addRow(new String[] {"R2", null});
        box.setResults(new ArrayList(Arrays.asList(new ValsRow(new String[] {"R0", null}),
            new ValsRow(new String[] {"R1", "Eastgate Store"}), new GroupRow(g),
            new ValsRow(new String[] {"R3", "Elm Street Store"}))));
        box.rankResults("Eastgate Store", "NAME", new Session());
        List<Row> ranked = box.getResults();
        // R1 matches the name exactly and ranks first, R3 has another name, and the nameless plain
        // row R0 and group R2 follow in their given order.
        assertEquals("R1 R3 R0 R2", ranked.stream().map(r -> (String)r.get(0)).collect(Collectors.joining(" ")));

        c.setMaxDistance(new Distance(2, 2));
        StdProximityResultSet near = (StdProximityResultSet)c.searchProximity("REC_ID", "LOCATION", WHERE, CENTER);
        // The second search has no center, so it runs as plain SQL and returns the two CAN rows
        // without a distance.
        StdProximityResultSet other = (StdProximityResultSet)c.searchProximity("REC_ID, NAME", "LOCATION",
            "COUNTRY_ISO = 'CAN' and " + WHERE, null);
        near.first();
        other.first();
        Session s = new Session();
        near.combineStdProxResultSet(other, s);
        // The combined list is the radius-2 rows P7-01 to P7-03 followed by the other set's rows.
        assertEquals(Arrays.asList("P7-01", "P7-02", "P7-03", "P7-08", "P7-10"), ids(near, "REC_ID"));
        // The session maps hold 0-based positions: DISTANCE follows REC_ID in the proximity set,
        // and NAME follows REC_ID in the SQL set.
        assertEquals(1, ((Map)s.getAttribute("PROX_STDRS_COL_MAP")).get("DISTANCE"));
        assertEquals(1, ((Map)s.getAttribute("SQL_STDRS_COL_MAP")).get("NAME"));
        assertNull(s.getAttribute("displayMap"));
    }

    @Test
    void serverErrorsComeBackAsSQLExceptions() throws Exception
    {
        ProxConnection c = ProxDirector.getConnection(cxt);
        ProximityResultSet rs = c.searchProximity("NO_SUCH_COLUMN", "LOCATION", WHERE, CENTER);
        // The error comes on the first next(), when the request is sent, and not from
        // searchProximity itself.
        SQLException e = assertThrows(SQLException.class, rs::next);
        assertTrue(e.getMessage().contains("proximity server error"), e.getMessage());
    }

    @Test
    void mapRectangleSearchGroupsNearbyLocationsByDistanceAndReSorts() throws Exception
    {
        GeoSearchEngine engine = new GeoSearchEngineOracleImpl();
        ProximityBatch batch = new ProximityBatch();
        batch.addQuery(COLS, "LOCATION", WHERE);
        // The grid spans latitude 44.9 to 45.1, which takes P7-01 to P7-05; P7-02 joins P7-01's
        // group, so four rows come back.
        ProximityResultSetInMemoryImpl rs = (ProximityResultSetInMemoryImpl)engine.search(CENTER,
            new MapGrid(45.1, -93.4, 44.9, -93.1), batch);
        List<String> ids = new ArrayList<>();
        while (rs.next()) {
            ids.add(rs.getString("REC_ID"));
        }
        assertEquals(Arrays.asList("P7-01", "P7-03", "P7-04", "P7-05"), ids);
        assertTrue(rs.absolute(2));
        assertEquals(1.5, Double.parseDouble(rs.getString("distance")), 0.01);
        assertTrue(rs.absolute(1));
        ResultSet group = rs.getArray("GROUP_ARRAY").getResultSet();
        // The second group member is P7-02, after P7-01 which stands for the group.
        assertTrue(group.next() && group.next());
        assertEquals("P7-02", group.getString("REC_ID"));

        rs.reSortResults(Arrays.asList("NAME"));
        rs.absolute(1);
        assertEquals("Elm Street Store", rs.getString("NAME"));
        rs.last();
        // By name the order is Elm Street Store, Lakeside Store, Oak Park Store, River Mall Store.
        assertEquals("River Mall Store", rs.getString("NAME"));
        rs.reSortResults(Arrays.asList("DISTANCE desc"));
        rs.absolute(1);
        assertEquals("P7-05", rs.getString("REC_ID"));

        ProximityBatch joined = new ProximityBatch();
        // A join of LOCATION with itself and an empty where clause gives no results from the
        // engine.
        joined.addQuery("L.REC_ID", "LOCATION L, LOCATION M", "");
        assertEquals(0, ((ProximityResultSetInMemoryImpl)engine.search(CENTER,
            new MapGrid(45.1, -93.4, 44.9, -93.1), joined)).getAllResults().size());
    }

    @Test
    void comparatorSortsByNumberDateAndText()
    {
        GroupingResultSetComparator byAll = new GroupingResultSetComparator(
            Arrays.asList("N", "D desc", "T"), new ProxResultSetMetaData(Arrays.asList("N", "D", "T")));
        Row nine = new ValsRow(new String[] {"9", "01/01/2001", "x"});
        // N compares as a number, so 9 sorts before 10, where a text compare would put "10" first.
        assertTrue(byAll.compare(nine, new ValsRow(new String[] {"10", "01/01/2001", "x"})) < 0);
        Row late = new ValsRow(new String[] {"9", "02/01/2001", "a"});
        Row early = new ValsRow(new String[] {"9", "12/31/2000", "a"});
        // The dates are read as dates: under desc, 02/01/2001 comes before 12/31/2000, although as
        // text "12" would sort ahead of "02".
        assertTrue(byAll.compare(late, early) < 0);
        // Text compares without case, so "a" sorts before "B", the opposite of a plain String
        // compare.
        assertTrue(byAll.compare(new ValsRow(new String[] {"9", "12/31/2000", "a"}),
                                 new ValsRow(new String[] {"9", "12/31/2000", "B"})) < 0);
        // A direction word other than asc or desc is rejected when the comparator is built.
        assertThrows(RuntimeException.class, () -> new GroupingResultSetComparator(
            Arrays.asList("N sideways"), new ProxResultSetMetaData(Arrays.asList("N"))));
    }
}
