package com.dravavik.util.log;

import com.dravavik.util.auxil.Context;

/**
 * A log channel whose entries carry the application and session of a context.
 */
public class ContextLogger extends Logger
{
    private String myPrefix;

    public ContextLogger(Context cxt, String channel)
    {
        super(channel);
        myPrefix = "[" + cxt.getAppName() + " " + cxt.getSessionId() + "] ";
    }

    public void error(String msg, Throwable t)
    {
        super.error(myPrefix + msg, t);
    }

    public void fatal(String msg, Throwable t)
    {
        super.fatal(myPrefix + msg, t);
    }
}
