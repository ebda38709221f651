package com.dravavik.util.report;

/**
 * A statistics entry could not be written.
 */
public class ReportException extends Exception
{
    public ReportException(String msg)
    {
        super(msg);
    }
}
