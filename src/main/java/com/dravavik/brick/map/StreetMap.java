package com.dravavik.brick.map;

import com.dravavik.util.auxil.Coordinate;
import com.dravavik.util.auxil.Distance;
import com.dravavik.util.auxil.Line;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** StreetMap describes the abstract data you get when you wish to draw
 *  a map.  It includes the size of the map, the location, markers and
 *  lines that wish to be drawn. */

public class StreetMap implements Serializable {
    static String MAP_CHANNEL = "com.dravavik.brick.map";
    /**
     * The defaults give a 4:3 image. Both sizes stay positive because the setters reject zero or
     * less, and the pixel ratios in zoomToAll and StdMapConnection rely on that.
     */
    private int yPixels = 300;
    private int xPixels = 400;
    private String background = "AntiqueWhite1";
    private String country = "USA";

    // list of overlay objects on top of the map:
    private List myMarkers = new ArrayList();

    // center of the map:
    private Coordinate myCenter;

    /** The map's radius */
    private Distance mapRadius;

    private Distance outerMapRadius;

    /** minimum map radius */
    private static final Distance MIN_RADIUS = new Distance(0.15, 2);

    /** list of map routes */
    private ArrayList myLines = new ArrayList();

    /**
     * Constructor takes in the center and the radius of the map.
     *
     * @param center Geocoordinate to be the center of the map to be constructed
     * @param radius Radius of the map to be constructed
     */
    public StreetMap (Coordinate center, Distance radius) {
        // The radius is stored as given here, without the MIN_RADIUS clamp that setMapRadius and
        // the zoom methods apply.
        myCenter = center;
        mapRadius = radius;
    }

    /** return the Coordinate corresponding to a given pixel coordinate on the map: */
    public Coordinate convertClick(int x, int y) {
        return( MapUtil.pointCoordinate(this, x, y) );
    }

    /** return the coordinate of the center of the map */
    public Coordinate getMapCenter() { return( myCenter ); }

    /** set the center of the map. */
    public void setMapCenter(Coordinate center) { panToCoordinate(center); }

    /** return the lateral radius of the map. */
    public Distance getMapRadius() { return( mapRadius ); }

    /** set the lateral radius of the map to r. */
    public void setMapRadius(Distance r) { zoomToRadius(r); }

    /** return half the distance between the lower and upper corners of the map */
    public Distance getOuterMapRadius() {
        Coordinate lower = MapUtil.lowerCoordinate(this);
        Coordinate upper = MapUtil.upperCoordinate(this);
        // This is the corner-to-corner distance, which is halved below and kept in that distance's
        // preferred units.
        Distance outerMapDiameter = Coordinate.distance(lower, upper);
        int preferredUnits = outerMapDiameter.getPreferredUnits();
        double outerMapRadius = outerMapDiameter.getValue()/2.0;
        return new Distance(outerMapRadius, preferredUnits);
    }

    public String getCountry() { return country; }

    public void setCountry(String c) { country = c; }

    /** return the base background color of a map (a string). */
    public String getBackground() { return( background ); }

    /** set the base background color of a map to this color name,
     *  e.g. "AntiqueWhite1". */
    public void setBackground(String b) { background = b; }

    /** return a list of current markers on this map, in reverse order.
     *  NOTE: changes to this list are NOT reflected in the map markers
     *  themselves, see {@link #appendMarkers}. */
    public List getMarkers() {
        ArrayList markers = new ArrayList(myMarkers);
        Collections.reverse(markers);
        return(markers);
    }

    /** add an overlay object to this map */
    public void appendMarker(Marker m) {
        myMarkers.add(m);
    }

    /** override a marker at a certain index */
    public void setMarker(int i, Marker m) {
        // An index equal to the size appends, and any other index outside the list throws
        // IndexOutOfBoundsException. Indices count in insertion order, not in the reversed order
        // of getMarkers.
        if (i == myMarkers.size()) {
            myMarkers.add(m);
        } else {
            myMarkers.set(i, m);
        }
    }

    public void insertMarkerAt(int i, Marker m) {
        if (i == myMarkers.size()) {
            myMarkers.add(m);
        } else {
            myMarkers.add(i, m);
        }
    }

    /** add a list of markers to the end of the list on a map */
    public void appendMarkers(List ml) {
        myMarkers.addAll(ml);
    }

    /** clear all the markers off this map, yielding an empty list. */
    public void clearMarkers() {
        myMarkers.clear();
    }

    /** get the number of pixels in the horizontal extent of this map request */
    public int getXPixels() {
        return( xPixels );
    }

    /** set the number of pixels in the horizontal extent of this map request */
    public void setXPixels(int x) {
        if (x <= 0) {
            throw new IllegalArgumentException("The image pixel width " +
                                               "must be greater than 0");
        }
        xPixels = x;
    }

    /** get the number of pixels in the vertical extent of this map request */
    public int getYPixels() {
        return( yPixels );
    }

    /** set the number of pixels in the vertical extent of this map request */
    public void setYPixels(int y) {
        if (y <= 0) {
            throw new IllegalArgumentException("The number of Y pixels "+
                                               "must be greater than 0");
        }
        yPixels = y;
    }

    /** convenience function to set both the X and the Y pixels of an image in one statement */
    public void setXYPixels(int x, int y) {
        // This is not atomic: if y is rejected, x has already been changed.
        setXPixels(x);
        setYPixels(y);
    }

    /** This method changes the center coordinate of the map to the input
     *  coordinate. NOTE: the zoom will remain the same with this operation. */
    public void panToCoordinate(Coordinate c) {
        myCenter = c;
    }

    /** Center the map on the middle of the bounding box of all
     *  coordinate markers on the map.
     */
    public void panToCentroid() {
        double tempLowerLat = myCenter.getLat(); //Set initial lowest lat corner
        double tempLowerLon = myCenter.getLon(); //Set initial lowest lon corner
        double tempUpperLat = myCenter.getLat(); //Set initial highest lat corner
        double tempUpperLon = myCenter.getLon(); //Set initial highest lon corner
        // firstLoop makes the first marker replace the seed values taken from the center. The old
        // center therefore matters only when there are no coordinate markers, and then the center
        // stays put. Markers at latitudes 10 and 20 and longitudes -5 and 5 give a center of (15,
        // 0).
        boolean firstLoop = true;
        List cmrks = getCoordinateMarkers();
        Iterator it = cmrks.iterator();
        // loop through all the point markers and find their bounding box
        while (it.hasNext()) {
            CoordinateMarker mark = (CoordinateMarker) it.next();
            Coordinate crd = mark.getCoordinate();
            if (crd.getLat() < tempLowerLat || firstLoop) {
                tempLowerLat = crd.getLat();
            }
            if (crd.getLon() < tempLowerLon || firstLoop) {
                tempLowerLon = crd.getLon();
            }
            if (crd.getLat() > tempUpperLat || firstLoop) {
                tempUpperLat = crd.getLat();
            }
            if (crd.getLon() > tempUpperLon || firstLoop) {
                tempUpperLon = crd.getLon();
            }
            firstLoop = false;
        }
        // set the center of the map to the middle of the bounding box
        myCenter = new Coordinate((tempLowerLat + tempUpperLat)/2, (tempLowerLon + tempUpperLon)/2);
    }

    /** This method changes the center coordinate of the map to the
     *  coordinate of the input marker.  NOTE: the zoom will remain the
     *  same with this operation. */
    public void panToCoordinateMarker(int i) {
        List cmrks = getCoordinateMarkers();
        // The index counts coordinate markers only, in insertion order. An out-of-range index is
        // ignored.
        if(i<0 || i>=cmrks.size())
            return;
        CoordinateMarker cm = (CoordinateMarker) cmrks.get(i);
        panToCoordinate(cm.getCoordinate());
    }

    /** This method moves the map center by the given distances in the
     *  East and North directions.
     */
    public void panByDistance(Distance eastDistance, Distance northDistance) {
        // The longitude shift is computed at the current latitude, before the latitude itself
        // moves.
        double tempLon = myCenter.getLon() + Coordinate.distanceLongitude(eastDistance, myCenter.getLat());
        double tempLat = myCenter.getLat() + Coordinate.distanceLatitude(northDistance);

        myCenter = new Coordinate(tempLat, tempLon);
    }

    /** This method moves the map center by fractions of the current map
     * radius in the East and North directions.
     * @param eastPercent fraction of current mapRadius to move map East,
     *   negative values move it West; 1.0 is the same as the map radius
     * @param northPercent fraction of current mapRadius to move map North,
     *   negative values move it South
     */
    public void panByPercent(double eastPercent, double northPercent) {
        // For example, (0.5, 0) moves the center east by half the radius.
        panByDistance(mapRadius.scale(eastPercent), mapRadius.scale(northPercent));
    }

    /** Zoom appropriately to include all current point markers. */
    public void zoomToAll() {
        // These are the farthest marker offsets from the current center, which is not moved. With
        // no coordinate markers both are zero, and the radius falls to MIN_RADIUS.
        Distance maxV = maxV(myCenter.getLat());
        Distance maxH = maxH(myCenter.getLat(), myCenter.getLon());
        // A 400x300 image gives an aspect of 1.33. With maxV 3 and maxH 4, the radius becomes
        // max(3, 4/1.33) = 3.
        double aspect = ((double)xPixels)/yPixels;
        if (aspect >= 1.0) {
            // Remember to scale 'down' if image is 'wide'.
            zoomToRadius(Distance.max(maxV, maxH.scale(1.0/aspect)));
        } else {
            zoomToRadius(Distance.max(maxV.scale(aspect), maxH));
        }
    }

    /** zoom in as far as possible (to the minimum radius) */
    public void zoomToMax() {
        mapRadius = MIN_RADIUS;
    }

    /** zoom the map to a width of the given radius from the center of the
     *  ROI to the right side of the StreetMap, but no smaller than the
     *  minimum radius.
     */
    public void zoomToRadius(Distance radius) {
        // Any radius below MIN_RADIUS is raised to it, so mapRadius never drops below MIN_RADIUS
        // after a zoom.
        if(radius.lessThan(MIN_RADIUS)) {
            mapRadius = MIN_RADIUS;
        } else {
            mapRadius = radius;
        }
    }

    /** Scale the map radius by the given factor.
     * @param val factor for the map radius; a negative value scales the
     *        radius by -1/val, zero leaves it unchanged.
     * @see #getMapRadius
     */
    public void zoomByPercent(double val) {
        // A value of -2 becomes 0.5 and halves the radius, while 2 doubles it. The result is still
        // clamped by zoomToRadius.
        if (val < 0.0) {
            val = -1.0 / val;
        } else if (val == 0.0) {
            val = 1.0;
        }
        zoomToRadius(mapRadius.scale(val));
    }

    /** a utility function to find how far veritically any of our points are
     *  from a given latitude. */
    private Distance maxV(double lat) {
        // The result is zero when there are no coordinate markers.
        double ret = 0.0;

        List cmrks = getCoordinateMarkers();
        Iterator it = cmrks.iterator();
        while (it.hasNext()) {
            CoordinateMarker m = (CoordinateMarker) it.next();
            double thisV = Math.abs(m.getCoordinate().getLat() - lat);
            if (thisV > ret) {
                ret = thisV;
            }
        }
        return Coordinate.latitudeDistance(ret);
    }

    /** a utility function to find how far horizontally any of our points are
     *  from a given longitude at a given latitude. */
    private Distance maxH(double lat, double lon) {
        double ret = 0.0;

        List cmrks = getCoordinateMarkers();
        Iterator it = cmrks.iterator();
        while (it.hasNext()) {
            CoordinateMarker m = (CoordinateMarker) it.next();
            double thisV = Math.abs(m.getCoordinate().getLon() - lon);
            if (thisV > ret) {
                ret = thisV;
            }
        }
        // The longitude span is turned into a distance at the given latitude.
        return Coordinate.longitudeDistance(ret, lat);
    }

    /** Sets the line data on the map */
    public void setLine(Line line) {
        // This replaces all existing lines with the given one.
        myLines.clear();
        myLines.add(line);
    }

    /** Sets additional line data on the map */
    public void addLine(Line line) {
        myLines.add(line);
    }

    /** Returns the number of lines */
    public int numLines() {
        return(myLines.size());
    }

    /** Returns the line data for the first route on the map */
    public Line getLine() {
        Line line = null;
        if (!myLines.isEmpty()) {
            line = (Line)myLines.get(0);
        }
        return(line);
    }

    /** Returns the line data for index the route on the map */
    public Line getLine(int index) {
        Line line = null;
        // An empty list gives null for any index. Otherwise an out-of-range index throws.
        if (!myLines.isEmpty()) {
            line = (Line)myLines.get(index);
        }
        return(line);
    }

    /**
     * Returns a new list holding only the CoordinateMarker entries, in insertion order.
     */
    private List getCoordinateMarkers() {
        List cms = new ArrayList();
        Iterator it = myMarkers.iterator();
        while(it.hasNext()) {
            Marker m = (Marker) it.next();
            if(!(m instanceof CoordinateMarker))
                continue;
            cms.add(m);
        }
        return(cms);
    }

}
