/*
 * Checks street maps: fetching the map image and the HTML image map from the map server, and
 * sorting markers by kind. It also checks converting between pixels and coordinates, and panning
 * and zooming, including fitting the view to markers.
 */
package com.dravavik.brick.map;

import com.dravavik.brick.TestContext;
import com.dravavik.util.auxil.Coordinate;
import com.dravavik.util.auxil.Distance;
import com.dravavik.util.auxil.Line;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class MapTest
{
    static final Coordinate DENVER = new Coordinate(39.7392, -104.9903);

    @Test
    void mapServerGivesTheUrlAndAnImageMapOnTheMarkers() throws Exception
    {
        StreetMap map = new StreetMap(DENVER, new Distance(2, 2));
        Coordinate store = new Coordinate(39.7480, -104.9990);
        // Of the three markers, only this one gives an area in the image map: a circle of radius 8
        // linked to the store page.
        map.appendMarker(new CoordinateMarker(store, "store.gif", new CirclePushPin("/store?id=1", 8)));
        // added last, so numbered first by the server; it has no pin
        map.appendMarker(new CoordinateMarker(new Coordinate(39.73, -104.98), "home.gif"));
        map.appendMarker(new PixelMarker(10, 20, null, new RectanglePushPin("/help", 4, 4)));
        // A red solid line three wide from the center to the store.
        map.addLine(new Line(Arrays.asList(DENVER, store), "SOLID", "(255,0,0)", 3));

        MapConnection mc = MapDirector.getConnection(TestContext.get());
        MapResult r = mc.connect(map);

        assertTrue(r.getURL().matches("http://dev\\.example/maps/USA3to6mile-\\w+\\.gif"), r.getURL());
        int[] p = MapUtil.coordinatePoint(map, store);
        // The area's center comes from MapUtil.coordinatePoint, so the server's image map must use
        // the same projection. Note the two spaces before alt.
        assertEquals("<area rel=\"nofollow\" shape=\"circle\" coords=\"" + p[0] + "," + p[1]
                     + ",8\" href=\"/store?id=1\"  alt=\"\"/>\n", r.getImageMap());
        assertNotNull(r.getDisclaimer(Locale.US));
        assertEquals(r.getDisclaimer(Locale.US), r.getDisclaimer());
        assertNotNull(r.getPrivacyURL());
        // findURL must give the same URL that connect returned.
        assertEquals(r.getURL(), mc.findURL(map));
    }

    @Test
    void markersAreSeparatedByTypeAndDisclaimersNeedNoCountry() throws Exception
    {
        StreetMap map = new StreetMap(DENVER, new Distance(2, 2));
        map.appendMarker(new CoordinateMarker(DENVER, "a.gif"));
        map.appendMarker(new PixelMarker(10, 20, "b.gif"));
        map.appendMarker(new InvisibleMarker("c.gif"));
        // The visitor sorts markers by class. Mappable means coordinate plus pixel markers;
        // invisible ones are left out.
        SeparatingVisitor v = new SeparatingVisitor(map);
        assertEquals(1, v.getCoordinateMarkers().size());
        assertEquals(1, v.getPixelMarkers().size());
        assertEquals(1, v.getInvisibleMarkers().size());
        assertEquals(2, v.getMappableMarkers().size());

        Properties p = new Properties();
        p.setProperty("com.dravavik.locale.language", "en");
        // A result built straight from a reply map, with only a language set. getDisclaimer() with
        // no locale then matches the en_US text, so no country is needed.
        MapResult r = new MapResult(Map.of("RETURN_TYPE", "1", "MAP_URL", "m.gif"), "", p,
                                    new StreetMap(DENVER, new Distance(2, 2)));
        assertEquals(r.getDisclaimer(Locale.US), r.getDisclaimer());
    }

    @Test
    void pixelsAndCoordinatesConvertBothWays()
    {
        StreetMap map = new StreetMap(DENVER, new Distance(1, 2));
        // 400 by 200 pixels: the short side is vertical, so latitude spans the radius of 1.
        map.setXYPixels(400, 200);
        Coordinate up = MapUtil.upperCoordinate(map);
        Coordinate low = MapUtil.lowerCoordinate(map);
        // the shorter side spans the radius, the longer one is stretched by the aspect
        assertEquals(1.0, Coordinate.distance(DENVER, new Coordinate(up.getLat(), DENVER.getLon())).getValue(), 1e-3);
        assertEquals(2.0, Coordinate.distance(DENVER, new Coordinate(DENVER.getLat(), up.getLon())).getValue(), 1e-2);
        // Pixel y grows downward: the upper corner maps to the top right (400, 0), the lower
        // corner to the bottom left (0, 200), and the center to (200, 100).
        assertArrayEquals(new int[] {400, 0}, MapUtil.coordinatePoint(map, up));
        assertArrayEquals(new int[] {0, 200}, MapUtil.coordinatePoint(map, low));
        assertArrayEquals(new int[] {200, 100}, MapUtil.coordinatePoint(map, DENVER));
        Coordinate c = map.convertClick(300, 50);
        assertArrayEquals(new int[] {300, 50}, MapUtil.coordinatePoint(map, c));
        // The click (300, 50) lies right of and above the center, so both latitude and longitude
        // exceed Denver's.
        assertTrue(c.getLat() > DENVER.getLat() && c.getLon() > DENVER.getLon());
    }

    @Test
    void mapPansAndZooms()
    {
        StreetMap map = new StreetMap(DENVER, new Distance(2, 2));
        // Offsets are fractions of the radius, with negative y moving south. With radius 2, the
        // center moves 1 east and 1 south.
        map.panByPercent(0.5, -0.5);
        assertEquals(1.0, Coordinate.distance(DENVER, new Coordinate(DENVER.getLat(), map.getMapCenter().getLon())).getValue(), 1e-3);
        assertEquals(DENVER.getLat() - Coordinate.distanceLatitude(new Distance(1, 2)), map.getMapCenter().getLat(), 1e-9);
        // -4 takes the radius from 2 to 0.5 here.
        map.zoomByPercent(-4);
        assertEquals(0.5, map.getMapRadius().getValue(), 1e-9);
        map.zoomToRadius(new Distance(10, 4));
        assertEquals(new Distance(0.15, 2).toString(), map.getMapRadius().toString());

        map.appendMarker(new CoordinateMarker(new Coordinate(40, -105), "a.gif"));
        map.appendMarker(new CoordinateMarker(new Coordinate(40.2, -104.9), "b.gif"));
        // The centroid of (40, -105) and (40.2, -104.9) is (40.1, -104.95).
        map.panToCentroid();
        assertEquals(new Coordinate(40.1, -104.95), map.getMapCenter());
        map.zoomToAll();
        // 400x300: the radius covers 0.1 degrees of latitude and 0.05 of longitude stretched 4:3
        assertEquals(Coordinate.latitudeDistance(0.1).getValue(), map.getMapRadius().getValue(), 1e-9);
        // The index counts from 0, so 1 is the second marker added, b.gif.
        map.panToCoordinateMarker(1);
        assertEquals(new Coordinate(40.2, -104.9), map.getMapCenter());
    }
}
