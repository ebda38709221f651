/*
 * Checks the statistics logs that StatReporter writes under a temporary report.dir, where each
 * line is a set of tab-separated key=value fields. reportDir gives each test a fresh directory,
 * read parses log lines back into maps, and request builds an HttpServletRequest from a dynamic
 * proxy. The tests check page, search, result, consumer and vector lines, cutting to fixed lengths
 * and defaults, and the ReportException thrown when there is no timer, no resolution or no
 * directory.
 */
package com.dravavik.brick.report;

import com.dravavik.brick.TestContext;
import com.dravavik.brick.geocode.Candidate;
import com.dravavik.brick.proximity.ProxConnection;
import com.dravavik.brick.proximity.ProxDirector;
import com.dravavik.brick.proximity.ProximityResultSet;
import com.dravavik.util.auxil.Context;
import com.dravavik.util.auxil.Coordinate;
import com.dravavik.util.auxil.Distance;
import com.dravavik.util.report.ReportException;
import com.dravavik.util.sql.InowDBUtil;
import com.dravavik.util.user.PostalAddress;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class StatReporterTest
{
    static File reportDir(Context cxt) throws Exception
    {
        // Each test gets a new directory, so every log starts empty and get(0) is the line this
        // test wrote.
        File dir = Files.createTempDirectory("report").toFile();
        // The directory is set on the context's shared properties, where the reporter looks for
        // report.dir.
        cxt.contextProperties().setProperty("report.dir", dir.getPath());
        return dir;
    }

    /** @return the fields of each line of a statistics log */
    static List<Map<String, String>> read(File dir, String log) throws Exception
    {
        List<Map<String, String>> entries = new java.util.ArrayList<>();
        for (String line : Files.readAllLines(new File(dir, log + ".log").toPath())) {
            Map<String, String> e = new HashMap<>();
            for (String f : line.split("\t")) {
                // Each field splits at its first '=', so a value that holds '=' stays whole, while
                // a field with no '=' makes substring throw.
                e.put(f.substring(0, f.indexOf('=')), f.substring(f.indexOf('=') + 1));
            }
            entries.add(e);
        }
        return entries;
    }

    static HttpServletRequest request(String url, String referer, String addr)
    {
        // The proxy answers only getRequestURL, getHeader for any header name, and getRemoteAddr;
        // every other method returns null.
        return (HttpServletRequest)Proxy.newProxyInstance(
            StatReporterTest.class.getClassLoader(), new Class[] {HttpServletRequest.class},
            (p, m, a) -> m.getName().equals("getRequestURL") ? new StringBuffer(url)
                : m.getName().equals("getHeader") ? referer
                : m.getName().equals("getRemoteAddr") ? addr : null);
    }

    @Test
    void aPageViewAndASearchAreWrittenToTheirLogs() throws Exception
    {
        Context cxt = TestContext.get();
        File dir = reportDir(cxt);
        StatReporter rep = new StatReporter();
        // startTimer must come before reportPage, which otherwise throws, as
        // fieldsAreCutToTheirLengthsAndDefaulted shows.
        rep.startTimer();
        rep.reportPage(cxt, request("http://shop.example/locator/find.jsp?zip=02134",
                                    "http://shop.example/index.jsp?x=1", "10.1.2.3"),
                       StatReporter.RES_NORMAL);
        rep.reportSearch(cxt, new Candidate(new Coordinate(42.35, -71.13),
            new PostalAddress("1 Main St", "Boston", "MA", "USA", "02134"), 1.0, 1));

        Map<String, String> page = read(dir, "page2").get(0);
        assertEquals("25619", page.get("version"));
        assertEquals("BRICK", page.get("webAppId"));
        // Page and search lines carry the same search id, which is what ties them together in the
        // logs.
        assertEquals(rep.getSearchID(), page.get("searchId"));
        assertEquals(cxt.getSessionId().toString(), page.get("sessionId"));
        // The page name is the last path segment with the query string dropped, and the referring
        // page keeps its path without the query.
        assertEquals("find.jsp", page.get("pageName"));
        assertEquals("10.1.2.3", page.get("remoteIP"));
        assertEquals("http://shop.example/index.jsp", page.get("referringPage"));
        assertEquals("normal", page.get("resolution"));
        assertTrue(page.get("date").matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // runtime is the time since startTimer, so it cannot be negative.
        assertTrue(Long.parseLong(page.get("runtime")) >= 0);

        Map<String, String> search = read(dir, "search2").get(0);
        assertEquals(rep.getSearchID(), search.get("searchId"));
        assertEquals("1 Main St", search.get("street"));
        assertEquals("02134", search.get("postalCode"));
        assertEquals("USA", search.get("country"));
        assertEquals("42.35", search.get("latitude"));
        assertEquals("-71.13", search.get("longitude"));
    }

    @Test
    void eachProximityResultIsWrittenWithItsRankAndDistance() throws Exception
    {
        Context cxt = TestContext.get();
        File dir = reportDir(cxt);
        Coordinate here = new Coordinate(61.0, 25.0);
        try (Connection conn = InowDBUtil.getConnection(cxt);
             PreparedStatement ps = conn.prepareStatement("MERGE INTO LOCATION (REC_ID, NAME, "
                 + "COUNTRY_ISO, LATITUDE, LONGITUDE) KEY (REC_ID) VALUES (?, ?, ?, ?, ?)")) {
            // The rows lie 0.03 and 0.06 degrees north of here, on the same longitude, all inside
            // the search distance.
            Object[][] rows = {{"R8-1", "Lahti", "FIN", 61.0, 25.0}, {"R8-2", "Hollola", "FIN", 61.03, 25.0},
                               {"R8-3", "Orimattila", "FIN", 61.06, 25.0}};
            for (Object[] r : rows) {
                for (int i = 0; i < r.length; i++) {
                    ps.setObject(i + 1, r[i]);
                }
                ps.executeUpdate();
            }
        }
        ProxConnection c = ProxDirector.getConnection(cxt);
        c.setMaxDistance(new Distance(10, 2));
        StatReporter rep = new StatReporter();
        ProximityResultSet rs = c.searchProximity("REC_ID, COUNTRY_ISO", "LOCATION", null, here);
        rep.reportProx(cxt, rs, StatReporter.PRX_NORMAL);
        rep.reportSearch(cxt, new Candidate(here, new PostalAddress("", "Lahti", "", "FIN", ""), 1, 1));
        // The drill call with 2 and 3 adds two lines to the three from the first call, making
        // five, ranked from 2.
        rep.reportProx(cxt, rs, StatReporter.PRX_DRILL, 2, 3);

        List<Map<String, String>> res = read(dir, "result2");
        assertEquals(5, res.size());
        assertEquals("R8-1", res.get(0).get("clientId"));
        // The first three lines, written before reportSearch, carry an empty distance.
        assertEquals("", res.get(0).get("distance"));
        assertEquals("3", res.get(2).get("rank"));
        assertEquals("R8-2", res.get(3).get("clientId"));
        assertEquals("2", res.get(3).get("rank"));
        assertEquals("drill", res.get(3).get("type"));
        assertEquals("FIN", res.get(3).get("country"));
        assertEquals(rep.getSearchID(), res.get(3).get("searchId"));
        assertEquals(4.14, Double.parseDouble(res.get(4).get("distance")), 0.01);
    }

    @Test
    void fieldsAreCutToTheirLengthsAndDefaulted() throws Exception
    {
        Context cxt = TestContext.get();
        File dir = reportDir(cxt);
        StatReporter rep = new StatReporter();
        String x = "x".repeat(2000);
        assertThrows(ReportException.class,
                     () -> rep.reportPage(cxt, null, "p", "a", StatReporter.RES_NORMAL));
        rep.startTimer();
        assertThrows(ReportException.class, () -> rep.reportPage(cxt, null, "p", "a", null));
        rep.reportPage(cxt, null, x, "2001:db8:0:0:0:0:0:1", StatReporter.RES_ERROR, "map");
        rep.reportPage(cxt, x, "p", null, StatReporter.RES_NO_RESULTS);
        List<Map<String, String>> pages = read(dir, "page2");
        // A missing referrer becomes UNKNOWN, a missing remote address becomes N/A, and the extra
        // map argument appends .MAP to the web app id.
        assertEquals("UNKNOWN", pages.get(0).get("referringPage"));
        assertEquals(50, pages.get(0).get("pageName").length());
        // The remote address is cut to its first 15 characters.
        assertEquals("2001:db8:0:0:0:", pages.get(0).get("remoteIP"));
        assertEquals("BRICK.MAP", pages.get(0).get("webAppId"));
        assertEquals(1024, pages.get(1).get("referringPage").length());
        assertEquals("N/A", pages.get(1).get("remoteIP"));
        assertEquals("BRICK", pages.get(1).get("webAppId"));

        rep.reportSearch(cxt, new Candidate(null, new PostalAddress(x, x, x, "CANADA", x), 1.0, 1));
        Map<String, String> search = read(dir, "search2").get(0);
        assertEquals(128, search.get("street").length());
        assertEquals(64, search.get("city").length());
        assertEquals(64, search.get("stateProv").length());
        assertEquals(16, search.get("postalCode").length());
        // CANADA is written as the three-letter CAN, and a null coordinate leaves latitude empty.
        assertEquals("CAN", search.get("country"));
        assertEquals("", search.get("latitude"));

        rep.reportConsumer(cxt, x, x);
        Map<String, String> cons = read(dir, "consumer2").get(0);
        // The consumer line cuts SKUs to 500 characters and the record id to 20.
        assertEquals(500, cons.get("SKUs").length());
        assertEquals(20, cons.get("recID").length());
        assertEquals("Miller", cons.get("common"));

        rep.reportVector(x, "a\tb", cxt);
        Map<String, String> vect = read(dir, "vector2").get(0);
        assertEquals(200, vect.get("key").length());
        // The tab inside the value becomes a space, so the line still splits into the right
        // fields.
        assertEquals("a b", vect.get("value"));
        assertEquals("0", vect.get("interface"));
        assertTrue(vect.get("dateStamp").matches("\\d{4}-\\d\\d-\\d\\d"));
        assertTrue(vect.get("timeStamp").matches("\\d\\d:\\d\\d:\\d\\d"));

        cxt.contextProperties().remove("report.dir");
        // With report.dir removed, the reporter can't write and throws ReportException.
        assertThrows(ReportException.class, () -> rep.reportVector("k", "v", cxt));
    }
}
