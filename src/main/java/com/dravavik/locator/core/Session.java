package com.dravavik.locator.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A visitor's session with the locator: the values its pages keep between requests.
 */
public class Session implements Serializable
{
    private Map myAttributes = new HashMap();

    public void setAttribute(String name, Object value)
    {
        myAttributes.put(name, value);
    }

    public Object getAttribute(String name)
    {
        return myAttributes.get(name);
    }
}
