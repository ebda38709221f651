package stubs;

import com.dravavik.util.auxil.Coordinate;
import com.dravavik.util.auxil.Distance;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Stand-in for the proximity (PX) server, which cannot be had. It runs the queries of a
 * request on the installation's database (db.url).
 * <p>
 * Around a point (PX_LAT, PX_LON) query n selects PX_COLUMNS and the rows' LATITUDE and
 * LONGITUDE from PX_TABLE where PX_QUERY_n, keeps the rows inside the box (PX_BOX_SEARCH 1) or
 * circle of PX_MAX_DISTANCE_n (else PX_MAX_DISTANCE) and not nearer than PX_MIN_DISTANCE, in
 * miles for PX_UNITS 0 and kilometres for 1, and adds their Distance. Without a point PX_QUERY_n
 * is the whole select. The queries run in turn until one gives PX_MIN_RECORDS rows
 * (PX_MIN_GROUPS groups); with PX_UNION the rows of all that ran are kept, else those of the
 * last. Rows are ordered by PX_ORDER ("COL [asc|desc], ..."), distance breaking ties, and only the
 * first of each PX_DEDUP value stays. For PX_REQUEST_TYPE 3 a row joins the first group whose
 * first row has its PX_GROUPBY values and lies within PX_TOLERANCE of it; a group is ordered by
 * PX_ORDER_IN_GROUP and cut to PX_MAX_PER_GROUP. The reply is one page: PX_MAX_RECORDS rows or
 * PX_MAX_GROUPS groups from the offset PX_FIRST, with PX_NEXT, the offset of the next page,
 * while more follow. An error is answered with PX_RETURN_TYPE -1 and PX_ERROR_TYPE.
 */
public class ProxHandler implements Handler
{
    /** A row found: its values, where it lies and how far from the point. */
    private static class Hit
    {
        String[] vals;
        Coordinate point;
        double dist;
    }

    private Properties mySettings;

    public ProxHandler(Properties settings)
    {
        mySettings = settings;
    }

    public Map answer(Map req) throws Exception
    {
        Map reply = new HashMap();
        boolean grouping = "3".equals(req.get("PX_REQUEST_TYPE"));
        int min = Integer.parseInt((String)req.get(grouping ? "PX_MIN_GROUPS" : "PX_MIN_RECORDS"));
        int queries = Integer.parseInt((String)req.get("PX_NUM_QUERIES"));
        List<String> names = new ArrayList<>();
        List<Hit> rows = new ArrayList<>();
        List items = new ArrayList();
        int done = 0;
        try (Connection conn = StubServer.database(mySettings)) {
            while (done < queries && (done == 0 || items.size() < min)) {
                done++;
                String sql = query(req, done);
                if (done == 1) {
                    reply.put("PX_QUERY_1_A", sql);
                }
                if (!"1".equals(req.get("PX_UNION"))) {
                    rows = new ArrayList<>();
                }
                rows.addAll(run(conn, sql, req, done, names));
                items = arrange(rows, names, req, grouping);
            }
        }
        catch (Exception e) {
            reply.put("PX_RETURN_TYPE", "-1");
            reply.put("PX_ERROR_TYPE", String.valueOf(e.getMessage()));
            return reply;
        }
        int first = req.get("PX_FIRST") == null ? 1 : Integer.parseInt((String)req.get("PX_FIRST"));
        int from = Math.min(first - 1, items.size());
        int end = Math.min(items.size(), from + Integer.parseInt(
            (String)req.get(grouping ? "PX_MAX_GROUPS" : "PX_MAX_RECORDS")));
        if (end < items.size()) {
            reply.put("PX_NEXT", String.valueOf(end + 1));
        }
        reply.put("PX_NUM_QUERIES_PROC", String.valueOf(done));
        reply.put("PX_TOTAL_RECORDS", String.valueOf(items.size()));
        reply.put("PX_RETURN_COLUMNS", String.join(",", names));
        if (grouping) {
            int total = 0;
            for (int g = from; g < end; g++) {
                List<Hit> members = (List<Hit>)items.get(g);
                put(reply, "PX_" + (g - from + 1) + "_", members, names);
                total += members.size();
            }
            reply.put("PX_NUM_GROUPS", String.valueOf(end - from));
            reply.put("PX_NUM_RECORDS", String.valueOf(total));
        }
        else {
            put(reply, "PX_", items.subList(from, end), names);
        }
        return reply;
    }

    private String query(Map req, int n)
    {
        String where = (String)req.get("PX_QUERY_" + n);
        if (req.get("PX_LAT") == null) {
            return where;
        }
        return "select " + req.get("PX_COLUMNS") + ", LATITUDE, LONGITUDE from " + req.get("PX_TABLE")
            + (where == null ? "" : " where " + where);
    }

    private static double number(Map req, String key, double otherwise)
    {
        String value = (String)req.get(key);
        return value == null ? otherwise : Double.parseDouble(value);
    }

    private static int units(Map req)
    {
        return "0".equals(req.get("PX_UNITS")) ? 2 : 5;
    }

    /**
     * @return the rows of query n inside the distance asked for; names is set to the columns
     */
    private List<Hit> run(Connection conn, String sql, Map req, int n, List<String> names)
        throws Exception
    {
        List<Hit> hits = new ArrayList<>();
        boolean around = req.get("PX_LAT") != null;
        try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery(sql)) {
            ResultSetMetaData md = rs.getMetaData();
            int cols = md.getColumnCount() - (around ? 2 : 0);
            names.clear();
            for (int i = 1; i <= cols; i++) {
                names.add(md.getColumnLabel(i));
            }
            if (around) {
                names.add("Distance");
            }
            while (rs.next()) {
                Hit h = new Hit();
                h.vals = new String[names.size()];
                for (int i = 1; i <= cols; i++) {
                    h.vals[i - 1] = rs.getString(i);
                }
                if (around) {
                    h.point = new Coordinate(rs.getDouble(cols + 1), rs.getDouble(cols + 2));
                    if (!inside(h, req, n)) {
                        continue;
                    }
                    h.vals[cols] = String.valueOf(h.dist);
                }
                hits.add(h);
            }
        }
        return hits;
    }

    private boolean inside(Hit h, Map req, int n)
    {
        int units = units(req);
        Coordinate c = new Coordinate(number(req, "PX_LAT", 0), number(req, "PX_LON", 0));
        Distance max = new Distance(number(req, "PX_MAX_DISTANCE_" + n,
                                           number(req, "PX_MAX_DISTANCE", 0)), units);
        h.dist = Coordinate.distance(c, h.point).convert(units);
        if (h.dist < number(req, "PX_MIN_DISTANCE", 0)) {
            return false;
        }
        if ("1".equals(req.get("PX_BOX_SEARCH"))) {
            return Math.abs(h.point.getLat() - c.getLat()) <= Coordinate.distanceLatitude(max)
                && Math.abs(h.point.getLon() - c.getLon()) <= Coordinate.distanceLongitude(max, c.getLat());
        }
        return h.dist <= max.getValue();
    }

    /**
     * @return the rows ordered and without repeats, or their groups when grouping
     */
    private List arrange(List<Hit> rows, List<String> names, Map req, boolean grouping)
    {
        List<Hit> hits = new ArrayList<>(rows);
        if (req.get("PX_LAT") != null) {
            hits.sort((a, b) -> Double.compare(a.dist, b.dist));
        }
        sort(hits, names, (String)req.get("PX_ORDER"));
        Set seen = new HashSet();
        String dedup = (String)req.get("PX_DEDUP");
        for (Iterator<Hit> it = hits.iterator(); dedup != null && it.hasNext();) {
            if (!seen.add(key(it.next(), names, dedup))) {
                it.remove();
            }
        }
        if (!grouping) {
            return hits;
        }
        List<List<Hit>> groups = new ArrayList<>();
        String by = (String)req.get("PX_GROUPBY");
        for (Hit h : hits) {
            List<Hit> home = null;
            for (List<Hit> g : groups) {
                Hit head = g.get(0);
                if (home == null && key(head, names, by).equals(key(h, names, by))
                    && Coordinate.distance(head.point, h.point).convert(units(req))
                       <= number(req, "PX_TOLERANCE", 0)) {
                    home = g;
                }
            }
            if (home == null) {
                groups.add(home = new ArrayList<>());
            }
            home.add(h);
        }
        int most = (int)number(req, "PX_MAX_PER_GROUP", 0);
        for (List<Hit> g : groups) {
            sort(g, names, (String)req.get("PX_ORDER_IN_GROUP"));
            while (most > 0 && g.size() > most) {
                g.remove(g.size() - 1);
            }
        }
        return groups;
    }

    private static int column(List<String> names, String name)
    {
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equalsIgnoreCase(name.trim())) {
                return i;
            }
        }
        throw new IllegalArgumentException("no column " + name);
    }

    /**
     * @return the row's values of the columns ("A, B"); empty for no columns
     */
    private static List key(Hit h, List<String> names, String cols)
    {
        List key = new ArrayList();
        for (String col : cols == null || cols.trim().isEmpty() ? new String[0] : cols.split(",")) {
            key.add(h.vals[column(names, col)]);
        }
        return key;
    }

    /**
     * Sorts the rows by the columns of order, "COL [asc|desc], ...": as numbers where both values
     * are, otherwise as text.
     */
    private static void sort(List<Hit> hits, List<String> names, String order)
    {
        if (order == null || order.trim().isEmpty()) {
            return;
        }
        List<String> terms = Arrays.asList(order.split(","));
        Collections.reverse(terms);
        for (String term : terms) {
            String[] words = term.trim().split("\\s+");
            int col = column(names, words[0]);
            int sign = words.length > 1 && words[1].equalsIgnoreCase("desc") ? -1 : 1;
            hits.sort((a, b) -> sign * compare(a.vals[col], b.vals[col]));
        }
    }

    private static int compare(String a, String b)
    {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        }
        catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    private static void put(Map reply, String prefix, List<Hit> hits, List<String> names)
    {
        reply.put(prefix + "NUM_RECORDS", String.valueOf(hits.size()));
        for (int i = 0; i < hits.size(); i++) {
            for (int c = 0; c < names.size(); c++) {
                reply.put(prefix + (i + 1) + "_" + names.get(c), hits.get(i).vals[c]);
            }
        }
    }
}
