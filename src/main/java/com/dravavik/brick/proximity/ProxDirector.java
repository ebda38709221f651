package com.dravavik.brick.proximity;

import com.dravavik.mortar.Driver;
import com.dravavik.util.auxil.ConnectionException;
import com.dravavik.util.auxil.Context;

/**
 * A {@link ProxDirector} is the entry-point class for accessing a
 * {@link ProxConnection}. It exists solely to help open new connections.
 */
public class ProxDirector
{
	private ProxDirector() {}

	/**
	 * Opens a new connection, using the information specified in the supplied
	 * {@link Context}. This method uses the value of <code>prox.driver</code>
	 * in the {@link Context} to determine which concrete subclass of
	 * {@link ProxConnection} to return.
	 * @param cxt a {@link Context} containing information required
	 * for connection initialization
	 * @return the connection
	 * @throws ConnectionException if the connection cannot be found, or if
	 * the prox.driver specified is not an implementation of the {@link ProxDriver}
	 * interface, or for any other reason the implementation can throw generally
	 * when a connection is refused.
	 */
	public static ProxConnection getConnection(Context cxt)
		throws ConnectionException
	{
		Driver driver = cxt.getDriver("prox.driver");
		ProxDriver pdriver;
		try
		{
			pdriver = (ProxDriver) driver;
		}
		catch (ClassCastException cce)
		{
			throw new ConnectionException("connection specified by 'prox.driver' is of type '" +
						      				 driver.getClass().getName() + "', which does not implement the " +
						      				 "'ProxDriver' interface");
		}

		if (pdriver==null)
			throw new ConnectionException("can't find driver named by 'prox.driver'");

		return pdriver.createProxConnection(cxt);
	}

}
