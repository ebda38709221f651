package com.dravavik.brick.fax;

import com.dravavik.util.auxil.Context;
import com.dravavik.util.log.Logger;
import com.dravavik.util.user.Phone;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The implementation of the "Fax" view component.  Instances of "StdFaxConnection"
 * have methods for sending a (possibly improperly formatted) Internet URL
 * or an HTML document body directly to a telephone number for printing.
 *
 * @see FaxConnection
 * @see FaxDirector
 * @see FaxDriver
 * @see StdFaxDriver
 */
public class StdFaxConnection implements Serializable, FaxConnection {

    static Logger log = 
        new Logger(Context.getDefaultContext().getAppName());

    private Properties myContext;
    private StdFaxDriver myDriver;
    /**
     * Defaults hold until a setter changes them, and settings persist across every send made on
     * this connection.
     */
    private boolean myLandscape = false;
    /**
     * -1 means unset; any value that is not positive is sent to the server as GOOD "0".
     */
    private float myGood = -1.0f;
    private String myPropFontName = "sansserif";
    private int myPropFontSize = 18;
    private String myFixedFontName = "monospaced";
    private int myFixedFontSize = 18;

    /**
     * cxt travels with every request to the key/value driver, and drv is asked for that driver on
     * each send.
     */
    public StdFaxConnection (Properties cxt, StdFaxDriver drv) {
	myContext = cxt;
	myDriver = drv;
    }

    public int sendFax (URL url, Phone fax)
        throws FaxException
    {
        // The whole body is read into memory with the platform default charset; every line,
        // including the last, gets a trailing "\n". The stream is closed when the send ends.
        try (BufferedReader br =
                 new BufferedReader(new InputStreamReader(url.openStream()))) {
            StringBuffer html = new StringBuffer();
            String line = null;
            while ((line = br.readLine()) != null) 
                 html.append(line+"\n");

            String base = url.getProtocol() + "://" + url.getHost();
            if (url.getPort() > 0)
                 base += ":" + url.getPort();

            return sendFax(base, html.toString(), fax);

        }
        catch (RuntimeException re) {
            // Runtime exceptions and FaxExceptions from the nested send are logged and rethrown
            // unchanged.
            log.error ("StdFaxConnection.sendFax: "+re);
            throw re;
        }
        catch (FaxException fe) {
            log.error ("StdFaxConnection.sendFax: "+fe);
            throw fe;
        }
        catch (Exception e) {
            // Anything else, such as an IOException from opening or reading the URL, is wrapped in
            // a FaxException.
            log.error ("StdFaxConnection.sendFax: "+e);
            throw new FaxException("Error sending fax from URL: "+url+"\n"+e);
        }
    }

    public int sendFax (String base, String html, Phone fax) 
        throws FaxException
    {
        try {
            Map m = new HashMap();
            m.put("SERVICE_TYPE","fax");
            m.put("SERVER_ID","1");
            m.put("REQUEST_TYPE","1");
            m.put("HTML",html);

            // ROTATE is sent only for landscape; in portrait the key is absent.
            if (myLandscape)
                m.put("ROTATE","1");

            if (base != null)
                m.put("BASE_URL",base);

	    if (myGood > 0.0f)
		m.put("GOOD",Float.toString(myGood));
	    else
		m.put("GOOD","0");

	    if (myPropFontName != null)
		m.put("PROP_FONT_NAME",myPropFontName);
	    
	    // A font size of 0 or less, or a null font name, leaves that key out of the request.
	    if (myPropFontSize > 0)
		m.put("PROP_FONT_SIZE",Integer.toString(myPropFontSize));
	    
	    if (myFixedFontName != null)
		m.put("FIXED_FONT_NAME",myFixedFontName);
	    
	    if (myFixedFontSize > 0)
		m.put("FIXED_FONT_SIZE",Integer.toString(myFixedFontSize));

            // fax must not be null; its number is the only recipient field sent.
            m.put("FAX_NUMBER",fax.getNumber());

	    Map response = myDriver.getConnection().chat(m,myContext);
            // -999 is returned when the response has no FX_RETURN_TYPE.
            int status = -999;
	    String statusStr = (String)response.get("FX_RETURN_TYPE");
	    if (statusStr != null) {
		// A non-numeric status throws NumberFormatException, which is rethrown unchanged. A
		// negative status is only logged with FX_ERROR_TYPE and still returned.
		status = Integer.parseInt(statusStr);
		if (status < 0) {
		    log.error("Fax server returned FX_RETURN_TYPE of "+
			      statusStr+" with FX_ERROR_TYPE = "+
			      response.get("FX_ERROR_TYPE"));
		}
	    }
	    return status;
        }
        catch (RuntimeException re) {
            log.error ("StdFaxConnection.sendFax: "+re);
            throw re;
        }
        catch (Exception e) {
            log.error ("StdFaxConnection.sendFax: "+e);
            throw new FaxException("Error sending fax from html:\n"+e);
        }
    }

    /**
     * Sets the rotation direction for subsequent requests.
     */
    public void setLandscape (boolean land) {
        myLandscape = land;
    }

    /**
     * Sets the "good" value to be used for subsequent requests.  A value
     * of less than 0 indicates that the default value should be used.
     */
    public void setGood (float good) {
	myGood = good;
    }

    /**
     * Sets the name of the proportional font to be used for subsequent
     * requests.  Values include "sansserif", "serif", "monospaced".
     */
    public void setProportionalFontName (String pfn) {
	myPropFontName = pfn;
    }

    /**
     * Sets the proportional font size (in points) to be used for subsequent
     * requests.  A size less than 0 indicates that a default should be used.
     */
    public void setProportionalFontSize (int pfs) {
	myPropFontSize = pfs;
    }

    /**
     * Sets the name of the fixed-width font to be used for subsequent
     * requests.  Values include "sansserif", "serif", "monospaced".
     */
    public void setFixedFontName (String ffn) {
	myFixedFontName = ffn;
    }

    /**
     * Sets the fixed-width font size (in points) to be used for subsequent
     * requests.  A size less than 0 indicates that a default should be used.
     */
    public void setFixedFontSize (int ffs) {
	myFixedFontSize = ffs;
    }

}
