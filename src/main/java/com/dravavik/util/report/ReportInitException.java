package com.dravavik.util.report;

/**
 * The folder of the statistics logs is not set or cannot be made.
 */
public class ReportInitException extends ReportException
{
    public ReportInitException(String msg)
    {
        super(msg);
    }
}
