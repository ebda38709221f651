package com.dravavik.brick.fax;

import com.dravavik.mortar.CxtKeyValueDriver;
import com.dravavik.mortar.Driver;
import com.dravavik.util.auxil.Context;

/**
 * This class is a "FaxDriver" which is used by "FaxDirector".
 */
public class StdFaxDriver implements FaxDriver {

    /**
     * Stays null until setConnection is called, and every send reads it through getConnection.
     */
    private CxtKeyValueDriver driver = null;

    /**
     * Returns the key/value driver used to talk to the fax server.
     */

    public CxtKeyValueDriver getConnection () {
	return driver;
    }


    /**
     * Sets the key/value driver used to talk to the fax server.
     * Throws a FaxException if the driver is not a CxtKeyValueDriver.
     */

    public void setConnection (Driver cl)
        throws FaxException
    {
	try {
	    // On a wrong type the FaxException is thrown before assignment, so the previous driver
	    // stays.
	    driver = (CxtKeyValueDriver) cl;
	} catch (ClassCastException cce) {
	    throw new FaxException("Bad type for setConnection reference of StdFaxDriver: " + cce);
	}
    }

    public FaxConnection createFaxConnection (Context cxt) {
        // Each call builds a fresh connection, so settings like landscape are not shared between
        // connections.
        return new StdFaxConnection(cxt.contextProperties(), this);
    }

}
