/*
 * Tests routing in two ways: a Route built from the context and computed between two fixed points,
 * and a StdRouteConnection whose server returns a reply map the test fills key by key. The first
 * checks distance, time, units, bounding box and alternate preferences; the second checks how each
 * reply key is parsed and which malformed replies raise RouteException.
 */
package com.dravavik.brick.route;

import com.dravavik.brick.TestContext;
import com.dravavik.mortar.CxtKeyValueDriver;
import com.dravavik.util.auxil.Coordinate;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import stubs.StubServer;

import static org.junit.jupiter.api.Assertions.*;

public class RouteTest
{
    static final RoutePoint DENVER = new RoutePoint(new Coordinate(39.7392, -104.9903), Locale.US);
    static final RoutePoint BOULDER = new RoutePoint(new Coordinate(40.0150, -105.2705), Locale.US);

    @Test
    void routeServerGivesSegmentsDistanceAndTime() throws Exception
    {
        Route r = new Route(TestContext.get(), DENVER, BOULDER, new RoutePreferences());
        assertEquals(1, r.getNumSegments());
        // Denver to Boulder is 24.2 miles as the crow flies; 40 mph gives the minutes
        assertEquals(24.16, r.getDistance().getValue(), 0.01);
        assertEquals(2, r.getDistance().getPreferredUnits());
        // At 40 an hour, 24.16 gives 36.24 minutes; the time units are checked on the next line.
        assertEquals(24.16 / 40 * 60, r.getTime().getValue(), 0.02);
        assertEquals(1, r.getTime().getPreferredUnits());
        assertEquals(40.0150, r.getBoundingBox().getUpperLat());
        assertEquals(BOULDER.getCoordinate(), r.getRouteCoordinates().get(1));
        assertNotNull(r.getDisclaimer(Locale.US));

        RoutePreferences km = new RoutePreferences();
        km.setDistanceUnits(5);
        km.setTimeUnits(0);
        // findAlternate recomputes the same route with the new preferences, so only the units
        // change: 38.89 for the distance and time scaled by 3600 instead of 60.
        r.findAlternate(km);
        assertEquals(38.89, r.getDistance().getValue(), 0.01);
        assertEquals(24.16 / 40 * 3600, r.getSegment(0).getTime().getValue(), 1);

        r = new Route(TestContext.get(), DENVER, DENVER, new RoutePreferences(), "USA");
        assertEquals("Origin and Destination are the same.", r.getSegment(0).getText());
        // A latitude of 95 is out of range and the route is refused.
        assertThrows(RouteException.class, () -> new Route(TestContext.get(), DENVER,
            new RoutePoint(new Coordinate(95, 0)), new RoutePreferences()));
    }

    @Test
    void repliesAreReadSegmentBySegmentAndBadOnesRefused() throws Exception
    {
        Map reply = new HashMap();
        StdRouteDriver drv = new StdRouteDriver();
        CxtKeyValueDriver conn = new CxtKeyValueDriver();
        // The server lambda returns this same map on every request, so later put and remove calls
        // change what each findRoute reads.
        conn.setPort(String.valueOf(StubServer.serve(rq -> reply, 0)));
        drv.setConnection(conn);
        StdRouteConnection rc = new StdRouteConnection(new Properties(), drv);
        RouteRequest rq = new RouteRequest(DENVER, BOULDER, new RoutePreferences(RoutePreferences.MAX_DETAIL));

        reply.put("RETURN_TYPE", "1");
        reply.put("RT_NUM_SEGMENTS", "2");
        reply.put("RT_TIME", "30");
        reply.put("RT_DIST", "25");
        reply.put("VENDOR", "X");
        String[] box = {"RT_UPPER_LAT", "RT_UPPER_LON", "RT_LOWER_LAT", "RT_LOWER_LON"};
        for (int k = 0; k < 4; k++) {
            reply.put(box[k], String.valueOf(k));
            reply.put(box[k] + "_0", String.valueOf(k));
            // The overall box and segment 0 get values 0 to 3, and segment 1 gets 10 to 13, so its
            // upper latitude is 10 and the overall lower longitude is 3.
            reply.put(box[k] + "_1", String.valueOf(k + 10));
        }
        for (int i = 0; i < 2; i++) {
            reply.put("RT_TEXT_" + i, "turn " + i);
            reply.put("RT_NAME_" + i, "road " + i);
            // The segment distances read "10" and "11".
            reply.put("RT_DIST_" + i, "1" + i);
            reply.put("RT_NUM_POINTS_" + i, "1");
            reply.put("RT_LAT_" + i + "_0", "40." + i);
            reply.put("RT_LON_" + i + "_0", "-105");
        }
        // Only segment 1 gets a type, so segment 0 defaults to -1; no RT_TIME_i keys are sent, so
        // segment time is 0.
        reply.put("RT_TYPE_1", "0");
        RouteResult rr = rc.findRoute(rq);
        assertEquals(2, rr.getNumSegments());
        assertEquals("X", rr.getVendor());
        RouteSegment s = rr.getSegment(1);
        assertEquals("turn 1", s.getText());
        assertEquals(0, s.getType());
        assertEquals(-1, rr.getSegment(0).getType());
        assertEquals(11.0, s.getDistance().getValue());
        assertEquals(0.0, s.getTime().getValue());
        assertEquals(new Coordinate(40.1, -105), s.getRoutePoint(0).getCoordinate());
        assertEquals(10.0, s.getBoundingBox().getUpperLat());
        assertEquals(3.0, rr.getBoundingBox().getLowerLon());
        assertTrue(rr.hasMoreSegments());
        // Writing the result to an object stream throws if RouteResult or anything it holds is not
        // serializable.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(rr);

        // A segment box key missing, then the segment count missing, each makes the reply be
        // refused.
        reply.remove("RT_LOWER_LON_1");
        assertThrows(RouteException.class, () -> rc.findRoute(rq));
        reply.remove("RT_NUM_SEGMENTS");
        assertThrows(RouteException.class, () -> rc.findRoute(rq));
        reply.put("RETURN_TYPE", "0");
        reply.put("ERROR_MESSAGE", ": no route");
        // On return type 0 the server's message is appended to the exception text.
        assertTrue(assertThrows(RouteException.class, () -> rc.findRoute(rq)).getMessage()
                   .endsWith("routing server had a problem: no route"));
        // Return type 3 is neither success nor the error type and is refused.
        reply.put("RETURN_TYPE", "3");
        assertThrows(RouteException.class, () -> rc.findRoute(rq));
    }
}
