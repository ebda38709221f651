/*
 * Turns a StreetMap into a flat key/value request, sends it through the driver's key/value
 * connection together with the context properties, and wraps the reply in a MapResult. The
 * constructor copies the URL bases and map directory from the driver, and the setters override
 * them for this connection only. connect picks a URL base, then createHash fills the request with
 * fixed fields, lines, markers, corners and the product file, in that order. findURL goes through
 * connect and returns only the result's URL.
 */
package com.dravavik.brick.map;

import com.dravavik.util.auxil.Coordinate;
import com.dravavik.util.auxil.Line;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class StdMapConnection implements Serializable, MapConnection {

    /**
     * A non-null value is sent unchanged as PRODUCT; while it is null, addProductFile derives a
     * name from the map's size.
     */
    private String myProductFile = null;
    /**
     * Put in front of derived product names only; null falls back to the map's country.
     */
    private String myProductFilePrefix = null;
    private String myURLBase;
    private String mySecureURLBase;
    private String myDir;
    /**
     * Read for the runtime URL and handed on to both chat and MapResult.
     */
    private Properties myContext;
    private StdMapDriver myDriver;

    /**
     * Defaults are copied once here, so later changes to the driver's defaults do not reach this
     * connection.
     */
    public StdMapConnection(Properties cxt, StdMapDriver drvr) {
        myContext = cxt;
        myDriver = drvr;
        myURLBase = myDriver.getDefaultURLBase();
        mySecureURLBase = myDriver.getDefaultSecureURLBase();
        myDir = myDriver.getDefaultMapDir();
    }

    public String getProductFile() {
        return myProductFile;
    }

    public void setProductFile(String prodfile) {
        myProductFile = prodfile;
    }

    public String getProductFilePrefix() {
        return myProductFilePrefix;
    }

    public void setProductFilePrefix(String prefix) {
        myProductFilePrefix = prefix;
    }

    public void setURLBase(String urlbase) {
        myURLBase = urlbase;
    }

    public void setSecureURLBase(String urlbase) {
        mySecureURLBase = urlbase;
    }

    public void setMapDir(String mapdir) {
        myDir = mapdir;
    }

    /** call the map server and retrieve a URL for this map */
    @Override
    public String findURL(StreetMap map) throws MapException {
        // MapException and runtime exceptions pass through unchanged; only other checked
        // exceptions are wrapped with their message.
        try {
            return(connect(map).getURL());
        } catch(MapException me) {
            throw me;
        } catch(RuntimeException re) {
            throw re;
        } catch(Exception e) {
            throw new MapException("cannot find URL: "+e);
        }
    }

    /** actually connect to the map server */
    @Override
    public MapResult connect(StreetMap map) throws MapException {
        try {
            String base = myURLBase;
            String protocol = myContext.getProperty("com.dravavik.runtime.url");
            // The secure base is chosen only when the runtime URL property starts with "https:"; a
            // missing property keeps the plain base.
            if(protocol!=null && protocol.startsWith("https:"))
                base = mySecureURLBase;
            // SECURE follows the scheme of the chosen base, not the property, so a secure base
            // configured with another scheme is reported as "false".
            boolean isSecure = false;
            if(base!=null && base.startsWith("https"))
                isSecure = true;

            Map keyvals = myDriver.getConnection().chat(createHash(map, isSecure),
                                                        myContext);
            return(new MapResult(keyvals, base,
                                 myContext, map));
        } catch(MapException me) {
            throw me;
        } catch(RuntimeException re) {
            throw re;
        } catch(Exception e) {
            throw new MapException("Trying to generate map: "+e);
        }
    }

    /** create the data fields map */
    private Map createHash(StreetMap map, boolean isSecure) throws MapException  {
        // Every value put here is a String, or null where the map's country or the directory is
        // null.
        Map m = new HashMap();
        m.put("COUNTRY", map.getCountry());
        m.put("SERVICE_TYPE", "3");
        m.put("SERVER_ID", "1");
        m.put("XPIX", String.valueOf(map.getXPixels()));
        m.put("YPIX", String.valueOf(map.getYPixels()));
        if(map.getBackground()!=null)
            m.put("BACKGROUND", map.getBackground());
        m.put("DIR", myDir);
        m.put("SECURE", String.valueOf(isSecure));

        // add every line that has at least one coordinate:
        int curLineNum = 0;
        // Routes are numbered from 1 and empty lines are skipped, so numbering stays dense: lines
        // with 3, 0 and 2 points become route1 and route2, and both counts are 2.
        for (int lineIdx = 0; lineIdx < map.numLines(); ++lineIdx) {
            Line line = map.getLine(lineIdx);
            String coordStr = new String();
            boolean drawLine = false;
            Coordinate coor = null;
            if (line.getNumCoordinates() > 0) {
                ArrayList coorList = line.getCoordinates();
                int numPts = coorList.size();
                for (int i = 0; i < numPts; ++i) {
                    drawLine = true;
                    coor = (Coordinate)coorList.get(i);
                    // Each point adds ",lon,lat", so two points give ",lon1,lat1,lon2,lat2", which
                    // follows "DATABASE" directly.
                    coordStr = coordStr+","+coor.getLon()+","+coor.getLat();
                }
            }
            if (drawLine) {
                curLineNum++;
                m.put("LINESYM"+curLineNum,
                      "route"+curLineNum+","+
                      line.getType()+","+ line.getColor()+","+
                      line.getThickness()+",(00,102,255),2");
                m.put("DRAWLINE"+curLineNum,
                      "route"+curLineNum+
                      ",DATABASE"+coordStr);
            }
        }
        // Both counts are equal because each drawn line adds exactly one LINESYM and one DRAWLINE
        // entry.
        m.put("NUM_LINESYM", ""+curLineNum);
        m.put("NUM_DRAWLINE", ""+curLineNum);

        // add markers:
        addMarkers(m, map);

        // add map corners:
        addBounds(m, map);

        addProductFile(m, map);
        return(m);
    }

    /**
     * Each Marker decides whether it writes an entry, and a counter advances only when it does,
     * keeping indexes contiguous from 1; getMarkers returns the markers reversed, so the last one
     * appended is tried first.
     */
    private void addMarkers(Map m, StreetMap map) {
        int numMarks = 0;
        int numTexts = 0;
        Iterator markerIt = map.getMarkers().iterator();
        while (markerIt.hasNext()) {
            Marker mark = (Marker)markerIt.next();
            if (mark.addMarker(m, numMarks+1)) {
                numMarks++;
            }
            if (mark.addText(m, numTexts+1)) {
                numTexts++;
            }
        }
        m.put("NUM_MARKERS", String.valueOf(numMarks));
        m.put("NUM_DRAWTXT", String.valueOf(numTexts));
        // Text entries are counted once and reported under both keys.
        m.put("NUM_TEXTSYM", String.valueOf(numTexts));
    }

    /** add the corners of this map to the data field map. */
    private void addBounds(Map m, StreetMap map) {
        // MapUtil derives the lower and upper corners from the map, and each is computed again for
        // every field.
        m.put("LBLAT", String.valueOf(MapUtil.lowerCoordinate(map).getLat()));
        m.put("LBLON", String.valueOf(MapUtil.lowerCoordinate(map).getLon()));
        m.put("UBLAT", String.valueOf(MapUtil.upperCoordinate(map).getLat()));
        m.put("UBLON", String.valueOf(MapUtil.upperCoordinate(map).getLon()));
    }

    /** add the name of the archive file to use (on the server) to the
     *  outgoing data map. */
    private void addProductFile(Map m, StreetMap map) {
        String prodFile = getProductFile();
        if(prodFile==null) {
            // The diameter is scaled by the longer-to-shorter pixel ratio; radius 1.5 gives
            // diameter 3.0, and at 400x300 the length is 4.0, which selects "3to6mile.map".
            double diameter = map.getMapRadius().convert(2) * 2.0;
            double mapLength;
            if (map.getXPixels() > map.getYPixels()) {
                mapLength = diameter*map.getXPixels()/map.getYPixels();
            } else {
                mapLength = diameter*map.getYPixels()/map.getXPixels();
            }

            // Each band includes its upper bound, so a length of exactly 3.0 still selects
            // "1to3mile.map".
            if (mapLength <= 1.0) {
                prodFile = "1mile.map";
            } else if (mapLength > 1.0 && mapLength <= 3.0) {
                prodFile = "1to3mile.map";
            } else if (mapLength > 3.0 && mapLength <= 6.0) {
                prodFile = "3to6mile.map";
            } else if (mapLength > 6.0 && mapLength <= 10.0) {
                prodFile = "6to10mile.map";
            } else if (mapLength > 10.0 && mapLength <= 20.0) {
                prodFile = "10to20mile.map";
            } else if (mapLength > 20.0 && mapLength <= 40.0) {
                prodFile = "20to40mile.map";
            } else if (mapLength > 40.0&& mapLength <= 60.0) {
                prodFile = "40to60mile.map";
            } else if (mapLength > 60.0&& mapLength <= 80.0) {
                prodFile = "60to80mile.map";
            } else if (mapLength > 80.0) {
                prodFile = "over80mile.map";
            }
            String prefix = getProductFilePrefix();
            if (prefix==null)
                prefix = map.getCountry();
            // With no prefix and country "USA", the result is "USA3to6mile.map".
            prodFile = prefix + prodFile;
        }
        // An explicitly set product file reaches here without any prefix added.
        m.put("PRODUCT", prodFile);
    }


}
