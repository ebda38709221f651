/*
 * The installation settings are ignored and no road data is read. When RT_TIME_UNITS, RT_BOXES or
 * RT_POINTS is absent, the reply gives the time in minutes, one unsuffixed box and the two end
 * points.
 */
package stubs;

import com.dravavik.util.auxil.Coordinate;
import com.dravavik.util.auxil.Distance;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the routing server (route.port): a road network cannot be had, so the route is
 * one straight segment from origin to destination, with its great-circle distance (miles, or
 * km when RT_DIST_UNITS is 1) and the time it takes at 40 mph (seconds, minutes or hours for
 * RT_TIME_UNITS 0, 1, 2). A point off the earth gets the no-route answer.
 */
public class RouteHandler implements Handler
{
    static final double MPH = 40.0;

    public RouteHandler(Properties settings)
    {
    }

    public Map answer(Map rq)
    {
        Map reply = new HashMap();
        double lat0 = Double.parseDouble((String)rq.get("RT_LAT_0"));
        double lon0 = Double.parseDouble((String)rq.get("RT_LON_0"));
        double lat1 = Double.parseDouble((String)rq.get("RT_LAT_1"));
        double lon1 = Double.parseDouble((String)rq.get("RT_LON_1"));
        if (Math.abs(lat0) > 90 || Math.abs(lat1) > 90 || Math.abs(lon0) > 180
            || Math.abs(lon1) > 180) {
            reply.put("RETURN_TYPE", "0");
            reply.put("ERROR_MESSAGE", ": no road reaches a point off the earth");
            return reply;
        }
        Distance d = Coordinate.distance(new Coordinate(lat0, lon0), new Coordinate(lat1, lon1));
        double miles = d.convert(2);
        boolean km = "1".equals(rq.get("RT_DIST_UNITS"));
        String dist = String.valueOf(d.convert(km ? 5 : 2));
        int timeUnits = Integer.parseInt((String)rq.getOrDefault("RT_TIME_UNITS", "1"));
        String time = String.valueOf(miles / MPH * new double[] {3600, 60, 1}[timeUnits]);
        reply.put("RETURN_TYPE", "1");
        reply.put("RT_LANGUAGE", rq.get("RT_LANGUAGE"));
        reply.put("RT_NUM_SEGMENTS", "1");
        reply.put("RT_DIST", dist);
        reply.put("RT_TIME", time);
        reply.put("RT_TEXT_0", "Go " + String.format("%.1f", d.convert(km ? 5 : 2))
                  + (km ? " km" : " mi") + " in a straight line to " + lat1 + "," + lon1);
        reply.put("RT_NAME_0", "straight line");
        reply.put("RT_TYPE_0", "-1");
        reply.put("RT_DIST_0", dist);
        reply.put("RT_TIME_0", time);
        if (!"0".equals(rq.get("RT_POINTS"))) {
            reply.put("RT_NUM_POINTS_0", "2");
            reply.put("RT_LAT_0_0", String.valueOf(lat0));
            reply.put("RT_LON_0_0", String.valueOf(lon0));
            reply.put("RT_LAT_0_1", String.valueOf(lat1));
            reply.put("RT_LON_0_1", String.valueOf(lon1));
        }
        String boxes = (String)rq.getOrDefault("RT_BOXES", "1");
        String[] sfx = boxes.equals("2") ? new String[] {"", "_0"}
            : boxes.equals("1") ? new String[] {""} : new String[0];
        for (int i = 0; i < sfx.length; i++) {
            reply.put("RT_UPPER_LAT" + sfx[i], String.valueOf(Math.max(lat0, lat1)));
            reply.put("RT_UPPER_LON" + sfx[i], String.valueOf(Math.max(lon0, lon1)));
            reply.put("RT_LOWER_LAT" + sfx[i], String.valueOf(Math.min(lat0, lat1)));
            reply.put("RT_LOWER_LON" + sfx[i], String.valueOf(Math.min(lon0, lon1)));
        }
        return reply;
    }
}
