package com.dravavik.util.http;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

/**
 * The form fields of a request, posted as multipart/form-data (file uploads) or as a plain form.
 */
public class MultipartRequest
{
    private Hashtable myParams = new Hashtable();

    public MultipartRequest(HttpServletRequest request) throws IOException, ServletException
    {
        String type = request.getContentType();
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            for (Iterator it = request.getParts().iterator(); it.hasNext();) {
                Part p = (Part)it.next();
                if (p.getSubmittedFileName() == null && !myParams.containsKey(p.getName())) {
                    myParams.put(p.getName(), new String(p.getInputStream().readAllBytes(),
                        request.getCharacterEncoding() != null ? request.getCharacterEncoding() : "UTF-8"));
                }
            }
        }
        for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
            String name = (String)e.nextElement();
            if (!myParams.containsKey(name)) {
                myParams.put(name, request.getParameter(name));
            }
        }
    }

    /**
     * @return the first value of the form field, or null if the form has no such field
     */
    public String getParameter(String name)
    {
        return (String)myParams.get(name);
    }
}
