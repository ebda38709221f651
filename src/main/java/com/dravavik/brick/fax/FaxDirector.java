package com.dravavik.brick.fax;

import com.dravavik.mortar.Driver;
import com.dravavik.util.auxil.ConnectionException;
import com.dravavik.util.auxil.Context;
import com.dravavik.util.log.Logger;

/**
 * "FaxDirector" is the fax component of Mortar.
 *
 * @see FaxDriver
 * @see StdFaxDriver
 * @see FaxConnection
 */
public class FaxDirector {

    static Logger log = new Logger(Context.getDefaultContext().getAppName());

    /**
     * No instances; callers use the static getConnection methods.
     */
    private FaxDirector () {}

    /**
     * Returns a fax connection from the driver configured as "fax.driver"
     * in the default context.
     */
    public static FaxConnection getConnection () 
        throws ConnectionException 
    {
        return getConnection(Context.getDefaultContext());
    }

    /**
     * Returns a fax connection from the driver configured as "fax.driver"
     * in the given context.
     */
    public static FaxConnection getConnection (Context cxt)
        throws ConnectionException 
    {
        // The key "fax.driver" names the driver; it must implement FaxDriver for the cast below to
        // succeed.
        Driver driver = cxt.getDriver("fax.driver");
        try {
            FaxDriver fdriver = (FaxDriver) driver;
            return fdriver.createFaxConnection(cxt);
        }
        catch (ClassCastException cce) {
            log.error("FaxDirector.getConnection: "+cce);
            throw new ConnectionException
            ("connection specified by 'fax.driver' is of type '"+driver.getClass().getName()+"', which does not implement the "+"'FaxDriver' interface");
        }
    }

}
