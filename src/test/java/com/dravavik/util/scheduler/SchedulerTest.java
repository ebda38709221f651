/*
 * Configures tasks from properties under a name prefix. nextDue gives the first whole minute, at
 * or after a time, whose fields match; nextDueAfterRun gives the next one after a run; -1 means
 * never. A scheduler loaded from a temporary task list is then driven by explicit tick times. This
 * lets the 2090 schedules run without waiting for the clock.
 */
package com.dravavik.util.scheduler;

import java.io.File;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class SchedulerTest
{
    /** A task that runs until it is interrupted. */
    public static class Block extends SchedulerTask
    {
        /**
         * Sleeps ten minutes, so the task stays running until an interrupt ends the sleep by
         * throwing.
         */
        protected void execute() throws Exception
        {
            Thread.sleep(600000);
        }
    }

    /**
     * Keys and values alternate, and each key is stored under the "t." prefix, the name the task
     * is configured with.
     */
    static SchedulerTask task(String... keys) throws Exception
    {
        Properties p = new Properties();
        for (int i = 0; i < keys.length; i += 2) {
            p.setProperty("t." + keys[i], keys[i + 1]);
        }
        SchedulerTask t = new Block();
        t.configure("t", p);
        return t;
    }

    static long at(int y, int mo, int d, int h, int mi, int s)
    {
        // Months are given from 1 here, while GregorianCalendar counts them from 0; times are in
        // the default time zone.
        return new GregorianCalendar(y, mo - 1, d, h, mi, s).getTimeInMillis();
    }

    static Scheduler start(String list) throws Exception
    {
        File f = File.createTempFile("tasks", ".properties");
        f.deleteOnExit();
        Files.write(f.toPath(), list.getBytes());
        // The task list is written to a temporary file and loaded from that file's URL.
        return Scheduler.initialize(f.toURI().toURL(), SchedulerTest.class);
    }

    @Test
    void tasksAreDueInTheMinutesTheirFieldsMatchAndRepeatAfterTheirMinutes() throws Exception
    {
        SchedulerTask every = task();
        // With no fields, every minute matches: 10:41:30 is due at 10:42:00, and a time already on
        // a minute is due at that minute.
        assertEquals(at(2030, 5, 1, 10, 42, 0), every.nextDue(at(2030, 5, 1, 10, 41, 30)));
        assertEquals(at(2030, 5, 1, 10, 42, 0), every.nextDue(at(2030, 5, 1, 10, 42, 0)));
        assertEquals(at(2030, 5, 1, 10, 43, 0),
                     every.nextDueAfterRun(at(2030, 5, 1, 10, 42, 0), at(2030, 5, 1, 10, 42, 5)));

        SchedulerTask nightly = task("hour", "2", "minute", "30", "repeat", "15");
        // Only 2:30 matches both hour and minute, so from 2:31 the next run is 2:30 the next day.
        // A repeat of 15 does not add 2:45, which the fields do not match.
        assertEquals(at(2030, 5, 2, 2, 30, 0), nightly.nextDue(at(2030, 5, 1, 2, 31, 0)));
        assertEquals(at(2030, 5, 2, 2, 30, 0),
                     nightly.nextDueAfterRun(at(2030, 5, 1, 2, 30, 0), at(2030, 5, 1, 2, 31, 0)));

        // Sundays in February; the 29th of February; a year gone by
        assertEquals(at(2031, 2, 2, 0, 0, 0),
                     task("month", "2", "dayOfWeek", "1").nextDue(at(2030, 5, 1, 10, 0, 0)));
        // The first 29 February after May 2030 falls in 2032, the next leap year.
        assertEquals(at(2032, 2, 29, 9, 0, 0), task("month", "2", "dayOfMonth", "29", "hour", "9",
                                                    "minute", "0").nextDue(at(2030, 5, 1, 10, 0, 0)));
        // A year already past has no due time, and a once task has none after its run.
        assertEquals(-1, task("year", "2029").nextDue(at(2030, 5, 1, 10, 0, 0)));
        assertEquals(-1, task("type", "once").nextDueAfterRun(at(2030, 5, 1, 10, 0, 0), 0));

        // An unknown type, a non-numeric field, a class that is not a task and a null list URL are
        // each refused with SchedulerException.
        assertThrows(SchedulerException.class, () -> task("type", "daily"));
        assertThrows(SchedulerException.class, () -> task("hour", "two"));
        assertThrows(SchedulerException.class, () -> start("x.class=java.lang.String\n"));
        assertThrows(SchedulerException.class, () -> Scheduler.initialize(null, SchedulerTest.class));
    }

    @Test
    void tasksRunWhenDueAndArePausedResumedAndInterrupted() throws Exception
    {
        Scheduler s = start("a.class=" + Block.class.getName() + "\na.year=2090\na.killTime=5\n"
                            + "b.class=" + Block.class.getName() + "\nb.year=2090\nb.type=ONCE\n");
        try {
            SchedulerTask a = s.getTask("a");
            assertEquals(SchedulerTask.STATE_SCHEDULED, a.getState());
            // The first run is midnight on 1 January 2090, the earliest time the year field
            // allows.
            long due = a.myNextRun;
            assertEquals(at(2090, 1, 1, 0, 0, 0), due);

            s.pauseTask("b");
            // Ticking at the due time starts a, with its start time set to the tick time rather
            // than the clock; paused b is not started.
            s.tick(due);
            assertEquals(SchedulerTask.STATE_RUNNING, a.getState());
            assertEquals(due, a.getStartTimeMillis());
            assertEquals(SchedulerTask.STATE_PAUSED, s.getTask("b").getState());

            s.pauseTask("a");
            // Pausing and resuming a running task leaves it running.
            s.resumeTask("a");
            assertEquals(SchedulerTask.STATE_RUNNING, a.getState());
            s.interruptTask("a");
            // The interrupt ends the run on another thread, so the state is polled until it
            // changes.
            waitWhile(a, SchedulerTask.STATE_RUNNING);
            assertEquals(SchedulerTask.STATE_SCHEDULED, a.getState());
            assertTrue(a.myNextRun > due);

            // a run past its kill time is interrupted
            s.tick(a.myNextRun);
            // The kill time of 5 is in minutes: four minutes in, the run continues, and at five it
            // is interrupted.
            s.tick(a.myNextRun + 4 * 60000);
            assertEquals(SchedulerTask.STATE_RUNNING, a.getState());
            s.tick(a.myNextRun + 5 * 60000);
            waitWhile(a, SchedulerTask.STATE_RUNNING);
            assertEquals(SchedulerTask.STATE_SCHEDULED, a.getState());

            // a resumed ONCE task runs once, then it is done
            s.resumeTask("b");
            // A resumed once task is scheduled again; after one run it ends as done rather than
            // being rescheduled.
            SchedulerTask b = s.getTask("b");
            assertEquals(SchedulerTask.STATE_SCHEDULED, b.getState());
            s.tick(b.myNextRun);
            s.interruptTask("b");
            waitWhile(b, SchedulerTask.STATE_RUNNING);
            assertEquals(SchedulerTask.STATE_DONE, b.getState());
        }
        finally {
            // Shutting down in finally keeps tasks that are still blocked from outliving the test.
            s.shutdown(true);
        }
    }

    /**
     * Polls every 20 ms for up to 100 rounds, about two seconds, and returns quietly on timeout,
     * leaving the caller's assertion to fail.
     */
    static void waitWhile(SchedulerTask t, String state) throws InterruptedException
    {
        for (int i = 0; i < 100 && t.getState().equals(state); i++) {
            Thread.sleep(20);
        }
    }
}
