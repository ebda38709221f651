package com.dravavik.brick.fax;

import com.dravavik.mortar.Driver;
import com.dravavik.util.auxil.Context;

/**
 * This interface is to be implemented by a class that
 * acts as an intermediary with a lower-level service
 * in order to provide a fax connection for the
 * FaxDirector.
 *
 * @see StdFaxDriver
 */
public interface FaxDriver extends Driver {

    /**
     * Returns reference to the arbitrary fax connection - i.e., a library for sending a fax document to a fax recipient.
     */
    public FaxConnection createFaxConnection (Context cxt);

}
