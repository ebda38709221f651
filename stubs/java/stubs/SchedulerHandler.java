package stubs;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the scheduler server (a server that runs tasks on other machines). It keeps the
 * task list of stubs/data/scheduler-tasks.properties in memory and runs nothing. Requests
 * (REQUEST_TYPE): 0 ping, 1 the task list, 2 pause, 3 resume and 4 interrupt the task TASK_ID.
 * As on the Schedule Manager page, only a scheduled task can be paused, only a paused one
 * resumed and only a running one interrupted. RETURN_TYPE is 0, or -1 with ERROR_CODE and
 * ERROR_MESSAGE.
 */
public class SchedulerHandler implements Handler
{
    private Properties myTasks = new Properties();
    private List myIds = new ArrayList();

    public SchedulerHandler(Properties settings) throws Exception
    {
        try (InputStream in = new FileInputStream("stubs/data/scheduler-tasks.properties")) {
            myTasks.load(in);
        }
        for (String key : myTasks.stringPropertyNames()) {
            if (key.endsWith(".state")) {
                myIds.add(key.substring(0, key.length() - 6));
            }
        }
        Collections.sort(myIds);
    }

    public synchronized Map answer(Map request) throws Exception
    {
        Map reply = new HashMap();
        String type = String.valueOf(request.get("REQUEST_TYPE"));
        String id = (String)request.get("TASK_ID");
        String state = id == null ? null : myTasks.getProperty(id + ".state");
        if (type.equals("0")) {
            reply.put("RETURN_TYPE", "0");
        }
        else if (type.equals("1")) {
            reply.put("RETURN_TYPE", "0");
            reply.put("NUM_TASKS", "" + myIds.size());
            for (int i = 1; i <= myIds.size(); i++) {
                String t = (String)myIds.get(i - 1);
                reply.put("TASK_ID_" + i, t);
                reply.put("TASK_INFO_" + i, myTasks.getProperty(t + ".info", ""));
                reply.put("TASK_STATE_" + i, myTasks.getProperty(t + ".state"));
                reply.put("ACTIVE_TIME_" + i, myTasks.getProperty(t + ".active", "0"));
                reply.put("RUN_TIME_" + i, myTasks.getProperty(t + ".runTime", "0"));
                reply.put("KILL_TIME_" + i, myTasks.getProperty(t + ".killTime", "0"));
                reply.put("SCHEDULE_" + i, myTasks.getProperty(t + ".schedule", ""));
                reply.put("ERROR_EMAIL_" + i, myTasks.getProperty(t + ".errorEmail", ""));
                reply.put("DETAIL_" + i, myTasks.getProperty(t + ".details", ""));
            }
        }
        else if (!type.matches("[234]")) {
            error(reply, "1", "unknown request type " + type);
        }
        else if (state == null) {
            error(reply, "2", "no task " + id);
        }
        else {
            String from = type.equals("2") ? "STATE_SCHEDULED"
                : type.equals("3") ? "STATE_PAUSED" : "STATE_RUNNING";
            String to = type.equals("2") ? "STATE_PAUSED" : "STATE_SCHEDULED";
            if (!state.equals(from)) {
                error(reply, "3", "task " + id + " is " + state + ", not " + from);
            }
            else {
                myTasks.setProperty(id + ".state", to);
                myTasks.setProperty(id + ".active", "0");
                reply.put("RETURN_TYPE", "0");
                reply.put("TASK_STATE", to);
            }
        }
        return reply;
    }

    private static void error(Map reply, String code, String msg)
    {
        reply.put("RETURN_TYPE", "-1");
        reply.put("ERROR_CODE", code);
        reply.put("ERROR_MESSAGE", msg);
    }
}
