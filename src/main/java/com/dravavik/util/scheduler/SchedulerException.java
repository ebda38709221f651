package com.dravavik.util.scheduler;

/**
 * The scheduler could not be started, or its task list could not be read.
 */
public class SchedulerException extends Exception
{
    public SchedulerException(String msg)
    {
        super(msg);
    }
}
