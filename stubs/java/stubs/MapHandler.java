package stubs;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the map renderer (map.port), which cannot be had: it draws no image. It names
 * the map after the request's product file and answers each marker's pixel position, computed
 * from the map's corners (LBLAT, LBLON, UBLAT, UBLON) and size (XPIX, YPIX) and the marker's
 * coordinate, or taken from a PIXEL marker as it is.
 */
public class MapHandler implements Handler
{
    public MapHandler(Properties settings)
    {
    }

    public Map answer(Map rq)
    {
        Map reply = new HashMap();
        try {
            int xPix = Integer.parseInt((String)rq.get("XPIX"));
            int yPix = Integer.parseInt((String)rq.get("YPIX"));
            double lbLat = Double.parseDouble((String)rq.get("LBLAT"));
            double lbLon = Double.parseDouble((String)rq.get("LBLON"));
            double ubLat = Double.parseDouble((String)rq.get("UBLAT"));
            double ubLon = Double.parseDouble((String)rq.get("UBLON"));
            int n = Integer.parseInt((String)rq.get("NUM_MARKERS"));
            for (int m = 1; m <= n; m++) {
                String[] loc = ((String)rq.get("MARKER_LOC" + m)).split(",");
                long x = Math.round(Double.parseDouble(loc[1]));
                long y = Math.round(Double.parseDouble(loc[2]));
                if (loc[0].equals("DATABASE")) {
                    x = Math.round((Double.parseDouble(loc[1]) - lbLon) * xPix / (ubLon - lbLon));
                    y = Math.round((ubLat - Double.parseDouble(loc[2])) * yPix / (ubLat - lbLat));
                }
                reply.put("MARKER_X" + m, String.valueOf(x));
                reply.put("MARKER_Y" + m, String.valueOf(y));
            }
            reply.put("MAP_NAME", ((String)rq.get("PRODUCT")).replaceFirst("\\.map$", "") + "-"
                      + Integer.toHexString(rq.hashCode()) + ".gif");
            reply.put("RETURN_TYPE", "1");
        }
        catch (RuntimeException e) {
            reply.put("RETURN_TYPE", "2");
            reply.put("ERROR", "bad map request: " + e);
        }
        return reply;
    }
}
