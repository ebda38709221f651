package com.dravavik.util.scheduler;

import com.dravavik.util.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs the tasks of a task list, each in its own thread when it is due.
 * <p>
 * The task list is a java.util.Properties file. Each key "<i>id</i>.class" makes a task of
 * that class (a SchedulerTask); its other keys "<i>id</i>.<i>name</i>" are type (REPEAT or
 * ONCE), repeat (minutes between runs), runTime and killTime (minutes; a run is interrupted
 * after killTime), year, month (1-12), dayOfMonth, dayOfWeek (1 Sunday - 7), hour, minute
 * (absent: any), details (HTML) and what the task's class reads.
 */
public class Scheduler
{
    private static final Logger theLog = new Logger(Scheduler.class);

    private Hashtable myTasks = new Hashtable();
    private Timer myTimer;

    /**
     * Reads the task list and starts running its tasks.
     * @param config the task list
     * @param owner the class whose class loader loads the task classes
     */
    public static Scheduler initialize(URL config, Class owner) throws SchedulerException
    {
        if (config == null) {
            throw new SchedulerException("no task list given");
        }
        Properties list = new Properties();
        try (InputStream in = config.openStream()) {
            list.load(in);
        }
        catch (IOException e) {
            throw new SchedulerException("cannot read the task list " + config + ": " + e);
        }
        Scheduler s = new Scheduler();
        long now = System.currentTimeMillis();
        for (Enumeration e = list.propertyNames(); e.hasMoreElements();) {
            String key = (String)e.nextElement();
            if (key.endsWith(".class")) {
                String id = key.substring(0, key.length() - 6);
                SchedulerTask task;
                try {
                    task = (SchedulerTask)Class.forName(list.getProperty(key).trim(), true,
                                                        owner.getClassLoader())
                        .getDeclaredConstructor().newInstance();
                }
                catch (ReflectiveOperationException | ClassCastException ex) {
                    throw new SchedulerException("task " + id + ": cannot make "
                                                 + list.getProperty(key) + ": " + ex);
                }
                task.configure(id, list);
                task.myNextRun = task.nextDue(now);
                if (task.myNextRun < 0) {
                    task.myState = SchedulerTask.STATE_DONE;
                }
                s.myTasks.put(id, task);
            }
        }
        s.myTimer = new Timer("scheduler", true);
        s.myTimer.schedule(new TimerTask() {
            public void run()
            {
                s.tick(System.currentTimeMillis());
            }
        }, 1000, 1000);
        return s;
    }

    /**
     * @return the tasks by id
     */
    public Hashtable getTasks()
    {
        return myTasks;
    }

    public SchedulerTask getTask(String id)
    {
        return (SchedulerTask)myTasks.get(id);
    }

    /**
     * Starts the tasks that are due and interrupts those that ran past their kill time.
     */
    synchronized void tick(long now)
    {
        for (Iterator it = myTasks.values().iterator(); it.hasNext();) {
            SchedulerTask task = (SchedulerTask)it.next();
            if (task.myState.equals(SchedulerTask.STATE_SCHEDULED) && task.myNextRun <= now) {
                start(task, now);
            }
            else if (task.myState.equals(SchedulerTask.STATE_RUNNING)
                     && task.getKillTimeMins() > 0
                     && now - task.myStartTimeMillis >= task.getKillTimeMins() * 60000L) {
                theLog.warn("task " + task.getId() + " ran past its kill time");
                task.myThread.interrupt();
            }
        }
    }

    private void start(SchedulerTask task, long now)
    {
        long due = task.myNextRun;
        task.myState = SchedulerTask.STATE_RUNNING;
        task.myStartTimeMillis = now;
        task.myThread = new Thread(() -> {
            theLog.info("task " + task.getId() + " started");
            try {
                task.execute();
                theLog.info("task " + task.getId() + " ended");
            }
            catch (InterruptedException e) {
                theLog.warn("task " + task.getId() + " was interrupted");
            }
            catch (Exception e) {
                theLog.error("task " + task.getId() + " failed", e);
            }
            synchronized (Scheduler.this) {
                task.myStartTimeMillis = 0;
                task.myThread = null;
                task.myNextRun = task.nextDueAfterRun(due, System.currentTimeMillis());
                task.myState = task.myNextRun < 0 ? SchedulerTask.STATE_DONE
                                                  : SchedulerTask.STATE_SCHEDULED;
            }
        }, "task " + task.getId());
        task.myThread.start();
    }

    /**
     * Keeps a scheduled task from running until it is resumed.
     */
    public synchronized void pauseTask(String id)
    {
        SchedulerTask task = getTask(id);
        if (task != null && task.myState.equals(SchedulerTask.STATE_SCHEDULED)) {
            task.myState = SchedulerTask.STATE_PAUSED;
        }
    }

    /**
     * Schedules a paused task again, from now on.
     */
    public synchronized void resumeTask(String id)
    {
        SchedulerTask task = getTask(id);
        if (task != null && task.myState.equals(SchedulerTask.STATE_PAUSED)) {
            task.myNextRun = task.nextDue(System.currentTimeMillis());
            task.myState = task.myNextRun < 0 ? SchedulerTask.STATE_DONE
                                              : SchedulerTask.STATE_SCHEDULED;
        }
    }

    /**
     * Interrupts the run of a running task.
     */
    public synchronized void interruptTask(String id)
    {
        SchedulerTask task = getTask(id);
        if (task != null && task.myState.equals(SchedulerTask.STATE_RUNNING)) {
            task.myThread.interrupt();
        }
    }

    /**
     * Stops starting tasks and interrupts those that run.
     * @param wait whether to wait until the running tasks have ended
     */
    public void shutdown(boolean wait)
    {
        myTimer.cancel();
        Thread[] running;
        synchronized (this) {
            running = new Thread[myTasks.size()];
            int n = 0;
            for (Iterator it = myTasks.values().iterator(); it.hasNext();) {
                running[n++] = ((SchedulerTask)it.next()).myThread;
            }
        }
        for (int i = 0; i < running.length; i++) {
            if (running[i] != null) {
                running[i].interrupt();
                if (wait) {
                    try {
                        running[i].join();
                    }
                    catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }
}
