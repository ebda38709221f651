/*
 * Starts an embedded Jetty server and drives the schedule page over HTTP. The web app is served at
 * the root, and the schedule servlet is served alone under /off. The page must list the task
 * "stamp" with a Pause link. Resuming or interrupting it is redirected, a pause is confirmed on
 * the page, and a second pause is redirected. The servlet under /off answers 503.
 */
package com.dravavik.brick.scheduler;

import com.dravavik.brick.TestContext;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class ScheduleServletTest
{
    /**
     * Asserts the status; redirects are not followed, so a 302 can be checked. The body is read
     * only for a 200, as one token, since the \A delimiter matches only at the start of input;
     * other statuses give an empty string.
     */
    static String get(String url, int status) throws Exception
    {
        HttpURLConnection c = (HttpURLConnection)new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        assertEquals(status, c.getResponseCode(), url);
        return status == 200 ? new Scanner(c.getInputStream()).useDelimiter("\\A").next() : "";
    }

    @Test
    void thePageListsTheShippedTasksAndActsOnThem() throws Exception
    {
        TestContext.get();
        // Port 0 lets the system pick a free port, which is read back from the first connector
        // once the server has started.
        Server server = new Server(0);
        ServletContextHandler off = new ServletContextHandler(null, "/off"); // no scheduler
        off.addServlet(ScheduleServlet.class, "/schedule");
        server.setHandler(new ContextHandlerCollection(new WebAppContext("src/main/webapp", "/"), off));
        server.start();
        try {
            String u = "http://127.0.0.1:" + ((ServerConnector)server.getConnectors()[0])
                .getLocalPort() + "/schedule";
            String page = get(u, 200);
            assertTrue(page.contains("<title>Miller/locator:schedule</title>"), page);
            assertTrue(page.contains("<b>stamp</b><br><small>com.dravavik.util.scheduler.CommandTask"),
                       page);
            assertTrue(page.contains("<a href=\"?pause=stamp\">Pause</a>"), page);

            get(u + "?resume=stamp", 302);
            get(u + "?interrupt=stamp", 302);
            page = get(u + "?pause=stamp", 200);
            assertTrue(page.contains("Paused 'stamp'"), page);
            assertTrue(page.contains("<a href=\"?resume=stamp\">Resume</a>"), page);
            get(u + "?pause=stamp", 302);
            get(u + "?pause=stamp&resume=stamp", 302); // the redirect ends the request
            // Getting "Resumed" here shows the combined request above left the task paused,
            // because the redirect ended it before the resume.
            assertTrue(get(u + "?resume=stamp", 200).contains("Resumed 'stamp'"));
            get(u.replace("/schedule", "/off/schedule?pause=stamp"), 503);
        }
        finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
    }
}
