/*
 * Talks to the scheduler server through the connection the director gives for the test context. It
 * checks a ping and a task list of two tasks with nine fields each, plus the raw list's task
 * count. Commands "3" and "4" on the running task return -1 and 0, and the second leaves the task
 * scheduled.
 */
package com.dravavik.brick.scheduler;

import com.dravavik.brick.ClientConnection;
import com.dravavik.brick.TestContext;
import com.dravavik.mortar.ChatException;
import com.dravavik.util.auxil.Context;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class SchedulerClientTest
{
    @Test
    void theClientListsPingsAndCommandsTheServer() throws Exception
    {
        Context cxt = TestContext.get();
        SchedulerConnection s = SchedulerDirector.getConnection(cxt);
        assertTrue(((ClientConnection)s).ping());

        List tasks = s.getTaskList();
        assertEquals(2, tasks.size());
        Map t = (Map)tasks.get(1);
        assertEquals("stats-rollup", t.get("TaskId"));
        assertEquals("STATE_RUNNING", t.get("TaskState"));
        assertEquals("every 15 minutes", t.get("Schedule"));
        assertEquals("60", t.get("KillTime"));
        assertEquals(9, t.size());
        assertEquals("2", ((Map)s.getRawTaskList().get(0)).get("NUM_TASKS"));

        Map r = (Map)s.sendServerCommand("3", "stats-rollup").get(0);
        assertEquals("-1", r.get("RETURN_TYPE"));
        r = (Map)s.sendServerCommand("4", "stats-rollup").get(0);
        assertEquals("0", r.get("RETURN_TYPE"));
        assertEquals("STATE_SCHEDULED", ((Map)s.getTaskList().get(1)).get("TaskState"));

        // Making the connection to port 1 raises nothing; the failure shows only when the first
        // request is sent.
        SchedulerConnection gone = SchedulerDirector.getConnection(cxt, "127.0.0.1", "1");
        assertThrows(ChatException.class, () -> gone.getTaskList());
    }
}
