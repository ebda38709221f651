package com.dravavik.util.auxil;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;

/**
 * Small helpers of the web tier.
 */
public class Util
{
    /**
     * @return the format in which dates are shown, such as 01/31/2001
     */
    public static DateFormat getDateFormat()
    {
        return new SimpleDateFormat("MM/dd/yyyy");
    }

    /**
     * @return the file name of the requested page, such as "index.jsp"
     */
    public static String pageName(HttpServletRequest request) throws MalformedURLException
    {
        String path = new URL(request.getRequestURL().toString()).getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
