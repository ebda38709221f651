package com.dravavik.brick.proximity;

import com.dravavik.mortar.CxtKeyValueDriver;
import com.dravavik.mortar.Driver;
import com.dravavik.util.auxil.Context;

import java.io.Serializable;

/**
 * Proximity driver associated with a ServerID; creates proximity
 * connections for a given context.
 */
public class StdProxDriver implements ProxDriver, Serializable {

	/**
	 * Stays "1" until setServerID is called.
	 */
	private String myServerID = "1";

	private CxtKeyValueDriver driver = null;

	/**
	 * Set the (arbitrary) ID your server instance.
	 */
	public void setServerID(String id) {
		myServerID = id;
	}

	/**
	 * Unique id of this server instance
	 */
	public String getServerID() {
		return myServerID;
	}

	public CxtKeyValueDriver getConnection() {
		return driver;
	}

	public void setConnection(Driver cl) throws ProxException {
		try {
			// A wrong type is reported as ProxException; a null argument passes the cast and
			// clears the driver.
			driver = (CxtKeyValueDriver) cl;

		} catch (ClassCastException cce) {
			throw new ProxException(
					"bad type for setConnection reference of StdProxDriver: "
							+ cce);
		}
	}

	public ProxConnection createProxConnection(Context cxt) {
		// Each call builds a new connection that shares this driver.
		return new StdProxConnection(cxt.contextProperties(), this);
	}

}
