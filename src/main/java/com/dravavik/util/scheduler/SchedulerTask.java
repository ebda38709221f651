package com.dravavik.util.scheduler;

import java.util.Calendar;
import java.util.Properties;

/**
 * A task of the scheduler's task list. It is due in each minute that matches its set time
 * fields (a negative field matches any value) and lies at least <i>repeat</i> minutes after its
 * last due time. A ONCE task runs once, a REPEAT task again and again. A subclass does the work
 * in execute(), which should end when its thread is interrupted.
 */
public abstract class SchedulerTask
{
    public static final String STATE_SCHEDULED = "STATE_SCHEDULED";
    public static final String STATE_RUNNING = "STATE_RUNNING";
    public static final String STATE_PAUSED = "STATE_PAUSED";
    public static final String STATE_DONE = "STATE_DONE";

    private static final long MINUTE = 60000L;

    private String myId;
    private Properties myProps;
    private String myScheduleType;
    private int myRepeat;
    private int myRunTimeMins;
    private int myKillTimeMins;
    private int myYear;
    private int myMonth;
    private int myDayOfMonth;
    private int myDayOfWeek;
    private int myHour;
    private int myMinute;

    volatile String myState = STATE_SCHEDULED;
    long myNextRun;
    long myStartTimeMillis = 0;
    Thread myThread;

    /**
     * Reads the task's settings: the keys "<i>id</i>.<i>name</i>" of the task list.
     */
    void configure(String id, Properties list) throws SchedulerException
    {
        myId = id;
        myProps = list;
        myScheduleType = getProperty("type", "REPEAT").toUpperCase();
        if (!myScheduleType.equals("REPEAT") && !myScheduleType.equals("ONCE")) {
            throw new SchedulerException("task " + id + ": type must be REPEAT or ONCE");
        }
        myRepeat = number("repeat", 1);
        myRunTimeMins = number("runTime", 0);
        myKillTimeMins = number("killTime", 0);
        myYear = number("year", -1);
        myMonth = number("month", -1);
        myDayOfMonth = number("dayOfMonth", -1);
        myDayOfWeek = number("dayOfWeek", -1);
        myHour = number("hour", -1);
        myMinute = number("minute", -1);
    }

    private int number(String key, int dflt) throws SchedulerException
    {
        try {
            return Integer.parseInt(getProperty(key, "" + dflt).trim());
        }
        catch (NumberFormatException e) {
            throw new SchedulerException("task " + myId + ": " + key + " is not a number");
        }
    }

    /**
     * @return the task list's value of "<i>id</i>.<i>key</i>", or dflt
     */
    protected String getProperty(String key, String dflt)
    {
        return myProps.getProperty(myId + "." + key, dflt);
    }

    /**
     * Does the task's work.
     */
    protected abstract void execute() throws Exception;

    /**
     * @return the first minute at or after the given time that matches the task's time fields,
     *         or -1 if there is none
     */
    public long nextDue(long after)
    {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(after + MINUTE - 1);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int lastYear = Math.max(c.get(Calendar.YEAR), myYear) + 30;
        while (c.get(Calendar.YEAR) <= lastYear) {
            if (myYear >= 0 && c.get(Calendar.YEAR) != myYear) {
                if (c.get(Calendar.YEAR) > myYear) {
                    return -1;
                }
                c.set(myYear, Calendar.JANUARY, 1, 0, 0);
            }
            else if (myMonth >= 0 && c.get(Calendar.MONTH) + 1 != myMonth) {
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.add(Calendar.MONTH, 1);
            }
            else if ((myDayOfMonth >= 0 && c.get(Calendar.DAY_OF_MONTH) != myDayOfMonth)
                     || (myDayOfWeek >= 0 && c.get(Calendar.DAY_OF_WEEK) != myDayOfWeek)) {
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            else if (myHour >= 0 && c.get(Calendar.HOUR_OF_DAY) != myHour) {
                c.set(Calendar.MINUTE, 0);
                c.add(Calendar.HOUR_OF_DAY, 1);
            }
            else if (myMinute >= 0 && c.get(Calendar.MINUTE) != myMinute) {
                c.add(Calendar.MINUTE, 1);
            }
            else {
                return c.getTimeInMillis();
            }
        }
        return -1;
    }

    /**
     * @return the next due time after a run that was due at the given time, or -1
     */
    long nextDueAfterRun(long due, long now)
    {
        if (myScheduleType.equals("ONCE")) {
            return -1;
        }
        return nextDue(Math.max(due + myRepeat * MINUTE, now));
    }

    public String getId()
    {
        return myId;
    }

    public String getState()
    {
        return myState;
    }

    /**
     * @return when the running task started, or 0
     */
    public long getStartTimeMillis()
    {
        return myStartTimeMillis;
    }

    /**
     * @return the task list's "details" (HTML)
     */
    public String getDetails()
    {
        return getProperty("details", "");
    }

    public String getScheduleType()
    {
        return myScheduleType;
    }

    public int getRepeat()
    {
        return myRepeat;
    }

    public int getRunTimeMins()
    {
        return myRunTimeMins;
    }

    public int getKillTimeMins()
    {
        return myKillTimeMins;
    }

    public int getYear()
    {
        return myYear;
    }

    public int getMonth()
    {
        return myMonth;
    }

    public int getDayOfMonth()
    {
        return myDayOfMonth;
    }

    public int getDayOfWeek()
    {
        return myDayOfWeek;
    }

    public int getHour()
    {
        return myHour;
    }

    public int getMinute()
    {
        return myMinute;
    }
}
