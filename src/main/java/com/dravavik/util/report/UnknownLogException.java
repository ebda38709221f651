package com.dravavik.util.report;

/**
 * The name given is not one a statistics log can have.
 */
public class UnknownLogException extends ReportException
{
    public UnknownLogException(String msg)
    {
        super(msg);
    }
}
