/*
 * Holds the default URL bases and map directory that each new connection copies, and the key/value
 * driver those connections chat through. createMapConnection hands the context's properties and
 * this driver to a new StdMapConnection. setConnection must supply the driver before any
 * connection sends a request, since getConnection returns null until then.
 */
package com.dravavik.brick.map;

import com.dravavik.mortar.CxtKeyValueDriver;
import com.dravavik.mortar.Driver;
import com.dravavik.util.auxil.Context;

/** StdMapDriver creates map connections that talk to the map server
 *  through an underlying key/value driver */
public class StdMapDriver implements MapDriver {

    private String defaultURLBase = "http://dev.example/maps/";
    private String defaultSecureURLBase = "http://dev.example/maps/";
    private String defaultMapDir = "/net/web1/raid/maps/";

    // underlying driver connection
    private CxtKeyValueDriver driver = null;

    public String getDefaultURLBase() {
        return(defaultURLBase);
    }

    public void setDefaultURLBase(String urlbase) {
        defaultURLBase = urlbase;
    }

    public String getDefaultSecureURLBase() {
        return(defaultSecureURLBase);
    }

    public void setDefaultSecureURLBase(String urlbase) {
        defaultSecureURLBase = urlbase;
    }

    public String getDefaultMapDir() {
        return(defaultMapDir);
    }

    public void setDefaultMapDir(String mapdir) {
        defaultMapDir = mapdir;
    }

    public CxtKeyValueDriver getConnection() {
        return(driver);
    }

    /**
     * A driver of the wrong type becomes a MapException; null passes the cast and is stored.
     */
    public void setConnection(Driver cl) throws MapException {
        try {
            driver = (CxtKeyValueDriver) cl;
        } catch(ClassCastException cce) {
            throw new MapException("bad type for setConnection reference of StdMapDriver: "+cce);
        }
    }

    @Override
    public MapConnection createMapConnection(Context cxt) {
        // Each call builds a separate connection holding its own copy of the current defaults.
        return(new StdMapConnection(cxt.contextProperties(), this));
    }

}
