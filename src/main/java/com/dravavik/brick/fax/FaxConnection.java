package com.dravavik.brick.fax;

import com.dravavik.util.user.Phone;

import java.net.URL;

/**
 * The interface to the "Fax" view component.  Instances of "FaxConnection"
 * have methods for sending a (possibly improperly formatted) Internet URL
 * or an HTML document body directly to a telephone number for printing.
 *
 * @see FaxDriver
 * @see FaxDirector
 * @see StdFaxDriver
 */
public interface FaxConnection {

    /**
     * Sends the document found at "url" to the fax number "fax".
     * Returns the status reported by the fax server.
     */
    public int sendFax (URL url, Phone fax)
	throws FaxException;

    /**
     * Sends an arbitrary HTML document to an individual.
     * The base URL string is used to resolve
     * relative links; e.g., to resolve "/images/xyz.png" to
     * "http://urlbase.example/images/xyz.png".
     */
    public int sendFax (String base, String html, Phone fax) 
	throws FaxException;

    /**
     * Sets the rotation direction for subsequent requests.
     */
    public void setLandscape (boolean land);

    /**
     * Sets the "good" value to be used for subsequent requests.  A value
     * of less than 0 indicates that the default value should be used.
     */
    public void setGood (float good);

    /**
     * Sets the name of the proportional font to be used for subsequent
     * requests.  Values include "sansserif", "serif", "monospaced".
     */
    public void setProportionalFontName (String pfn);

    /**
     * Sets the proportional font size (in points) to be used for subsequent
     * requests.  A size less than 0 indicates that a default should be used.
     */
    public void setProportionalFontSize (int pfs);

    /**
     * Sets the name of the fixed-width font to be used for subsequent
     * requests.  Values include "sansserif", "serif", "monospaced".
     */
    public void setFixedFontName (String ffn);

    /**
     * Sets the fixed-width font size (in points) to be used for subsequent
     * requests.  A size less than 0 indicates that a default should be used.
     */
    public void setFixedFontSize (int ffs);

}
