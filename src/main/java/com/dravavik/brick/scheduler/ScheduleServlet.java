/*
 * Runs a scheduler inside a web application and serves an HTML page for watching and steering its
 * tasks. init starts the scheduler only when a context parameter asks for it, loads the
 * configuration resource and stores the scheduler in myScheduler; destroy shuts it down. Every GET
 * or POST goes through doGet. doGet first applies the pause, resume and interrupt query
 * parameters, at most one of each, then renders the task table through outputHTML, whose command
 * links point back at doGet. While myScheduler is null, every request gets a 503 instead.
 */
package com.dravavik.brick.scheduler;

import com.dravavik.util.auxil.Context;
import com.dravavik.util.log.Logger;
import com.dravavik.util.scheduler.Scheduler;
import com.dravavik.util.scheduler.SchedulerException;
import com.dravavik.util.scheduler.SchedulerTask;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

//-----------------------------------------------------------------------
// ScheduleServlet - Manages the scheduler.
//
public class ScheduleServlet extends HttpServlet {

  /**
   * Set by init only when the scheduler starts and cleared by destroy; doGet and outputHTML read
   * it, and while it is null every request is answered with 503.
   */
  Scheduler myScheduler = null; // Scheduler instance.
  /**
   * Built in init before the on/off check, so the warning and the 503 message can name the servlet
   * even when no scheduler runs.
   */
  String    myName      = null; // "client/tool:servlet" display name.

  //---------------------------------------------------------------------------
  // init:
  //
  /**
   * Initialize scheduler.
   *
   * @param servCfg The servlet configuration object.
   */
  //
  public void init(ServletConfig servCfg) {
    Context cxt = Context.getDefaultContext();
    Logger  log = new Logger(this);
    myName = cxt.getClientName() + "/" + cxt.getToolName()
           + ":" + servCfg.getServletName();

    // Check to make sure the scheduler needs to be running.
    //
    String sched = servCfg.getServletContext().getInitParameter("scheduler");
    log.info("scheduler = "+sched);

    // Only on, true or yes, in any letter case, enable the scheduler; a missing parameter gives
    // null, which matches none of them, so init returns early and myScheduler stays null.
    if (!("on".equalsIgnoreCase(sched)) && !("true".equalsIgnoreCase(sched))
        && !("yes".equalsIgnoreCase(sched))) {
      log.warn("\"scheduler\" parameter not set to \"on\" so ScheduleServlet"
               + " will not be run for " + myName);
      return;
    }

    // Setup the visibility.
    //
    String vis = servCfg.getServletContext().getInitParameter("visibility");
    log.info("visibility = "+vis);
    // When present, the visibility value is rebound under java:comp/env so JNDI lookups see it; a
    // naming failure is only logged and startup continues.
    if (vis != null) {
      try {
        (new InitialContext()).rebind("java:comp/env/visibility", vis);
      } catch (NamingException ne) {
        log.error("Couldn't rebind visibility", ne);
      }
    }

    // Get scheduler config from servlet context or parameters.
    //
    String config = servCfg.getServletContext()
                    .getInitParameter("scheduler-config");
    // The context-wide scheduler-config parameter takes precedence; the servlet's own config init
    // parameter is used only when it is absent.
    if (config == null) {
      config = servCfg.getInitParameter("config");
    }

    log.info("ScheduleServlet config = "+config);

    // Open the scheduler configuration file.
    //
    URL url = null;
    // ServletContext.getResource needs a path starting with a slash; on a malformed path the error
    // is logged, url stays null and is still passed to Scheduler.initialize below.
    try {
      url = servCfg.getServletContext().getResource(config);
    } catch (MalformedURLException mue) {
      log.error("Can't open scheduler config file "+config, mue);
    }

    // Start the Scheduler.
    //
    try {
      // If initialization throws SchedulerException, the error is logged and myScheduler stays
      // null, so the page reports 503.
      myScheduler = Scheduler.initialize(url, getClass());
      log.info("Scheduler started in "+myName);
    } catch (SchedulerException se) {
      log.error("ScheduleServlet: cannot create scheduler:\n", se);
    }
  }

  //---------------------------------------------------------------------------
  // destroy:
  //
  /**
   * Shut down scheduler.
   */
  //
  public void destroy() {
    Logger log = new Logger(this);

    log.info("ScheduleServlet shutting down scheduler");

    // Null when the scheduler was never started; clearing it afterwards makes a second destroy a
    // no-op and turns any later request into a 503.
    if (myScheduler != null) {
      myScheduler.shutdown(true);
      myScheduler = null;
    }
  }

  //---------------------------------------------------------------------------
  // doGet:
  //
  /**
   * Process HTTP GET request.
   *
   * @param req  HTTP request.
   * @param resp HTTP response.
   */
  //
  protected void doGet(HttpServletRequest req, HttpServletResponse resp)
      throws ServletException, IOException {

    // The default message is a non-breaking space so the message cell at the top of the page is
    // never empty.
    String msg = "&nbsp;";

    // The scheduler is off, or could not be created.
    //
    if (myScheduler == null) {
      resp.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE,
                     "The scheduler is not running in " + myName);
      return;
    }

    // Pause task.
    //
    String pause = req.getParameter("pause");
    // The commands are checked in the order pause, resume, interrupt, and each one applied
    // overwrites msg. Any command whose task is in the wrong state redirects to the bare request
    // URI and stops, so the commands after it are not handled.
    if (pause != null) {
      SchedulerTask task = myScheduler.getTask(pause);
      if (task.getState().equals("STATE_PAUSED")) {
        // Redirecting to the URI without its query string shows the page again, and reloading it
        // will not resend the command.
        resp.sendRedirect(req.getRequestURI());
        return;
      } else if (task.getState().equals("STATE_RUNNING")) {
        msg = "NOT pausing '" + escapeHTML(pause) + "' because it is running."
            +"  Interrupt first if you want to pause.";
      } else {
        // Any other state, such as STATE_SCHEDULED, is paused; the task id is escaped because msg
        // is later written into the page unescaped.
        myScheduler.pauseTask(pause);
        msg = "Paused '" + escapeHTML(pause) + "'";
      }
    }

    // Resume task.
    //
    String resume = req.getParameter("resume");
    if (resume != null) {
      SchedulerTask task = myScheduler.getTask(resume);
      // Only a paused task can be resumed; any other state just redirects back to the page.
      if (!task.getState().equals("STATE_PAUSED")) {
        resp.sendRedirect(req.getRequestURI());
        return;
      } else {
        myScheduler.resumeTask(resume);
        msg = "Resumed '" + escapeHTML(resume) + "'";
      }
    }

    // Interrupt task
    //
    String interrupt = req.getParameter("interrupt");
    if (interrupt != null) {
      SchedulerTask task = myScheduler.getTask(interrupt);
      // Interrupt applies only to a running task, the only state in which outputHTML renders an
      // Interrupt link.
      if (!task.getState().equals("STATE_RUNNING")) {
        resp.sendRedirect(req.getRequestURI());
        return;
      } else {
        myScheduler.interruptTask(interrupt);
        msg = "Interrupted '" + escapeHTML(interrupt) + "'";
      }
    }

    outputHTML(resp, msg);
  }

  //---------------------------------------------------------------------------
  // doPost:
  //
  /**
   * Process HTTP POST request.
   *
   * @param req  HTTP request.
   * @param resp HTTP response.
   */
  //
  protected void doPost(HttpServletRequest req, HttpServletResponse resp)
      throws ServletException, IOException {
    // POST is handled exactly like GET, so commands may arrive either as query or as form
    // parameters.
    doGet(req, resp);
  }

  //---------------------------------------------------------------------------
  // outputHTML:
  //
  /**
   * Create HTML schedule management page.
   *
   * @param resp HTTP response object to write output page to.
   * @param msg  Message to display at top of screen, such as result of an
   *             operation.
   * @exception IOException Thrown when there is an I/O error writing HTML.
   */
  //
  private void outputHTML(HttpServletResponse resp, String msg)
      throws IOException {

    resp.setContentType("text/html");
    PrintWriter out = resp.getWriter();

    out.println("<html>");
    out.println("<head>");
    out.println("<title>" + myName + "</title>");
      out.println("<style>");
      out.println("  h2 { font-family: sans-serif,Arial; }");
      out.println("  table { width: 95%;"
                  + " font-family: sans-serif,Arial;"
                  + " font-size: 95%; }");
      out.println("  th { background: #88dddd; }");
      out.println("  small { color: #308080; font-size: 75%; }");
      out.println("</style>");
    out.println("</head>");
    out.println("<body>");
    out.println("<center>");
    out.println("<h2>Schedule Manager</h2>");
    out.println("<table align=\"center\" "
                + "border=\"1\" cellpadding=\"3\" cellspacing=\"0\">");
    out.println("<tr>");
      // msg is inserted as-is; doGet escapes the task ids it puts into it, and the rest of its
      // text is fixed.
      out.println("<td>" + msg + "</td>");
    out.println("</tr>");
    out.println("</table><br>");

    out.println("<table align=\"center\" "
                + "border=\"1\" cellpadding=\"3\" cellspacing=\"0\">");
    out.println("<tr><th>Task</th><th>Type</th><th>Schedule</th>"
                + "<th>State</th><th>Commands</th></tr>");

    // Get each task.
    //
    ArrayList ids = Collections.list(myScheduler.getTasks().keys());
    // Sorting puts the rows in ascending id order whatever order the keys are enumerated in; the
    // cast below relies on every key being a String.
    Collections.sort(ids);
    for (int i = 0; i < ids.size(); i++) {
      String        id   = (String)ids.get(i);
      SchedulerTask task = (SchedulerTask)myScheduler.getTasks().get(id);

      out.println("<tr>");
        out.println("<td align=\"center\" width=\"35%\"><b>"
                     + escapeHTML(id) + "</b><br>"
                     + "<small>" + task.getClass().getName()
                     + "</small><br>");
        out.println(task.getDetails() + "&nbsp;</td>");
      out.println("<td align=\"center\">" + task.getScheduleType() + "</td>");
      out.println("<td align=\"center\"><table border=\"0\">");
          out.println(itemHTML("repeat",""+task.getRepeat()));
          out.println(itemHTML("run time", ""+task.getRunTimeMins()+" (min)"));
          out.println(itemHTML("kill time",""+task.getKillTimeMins()+" (min)"));
          // Calendar fields are shown only when non-negative, so a negative value such as -1
          // leaves that row out.
          if (task.getYear() >= 0) {
            out.println(itemHTML("year",""+task.getYear()));
          }
          if (task.getMonth() >= 0) {
            out.println(itemHTML("month",""+task.getMonth()));
          }
          if (task.getDayOfMonth() >= 0) {
            out.println(itemHTML("day of month",""+task.getDayOfMonth()));
          }
          if (task.getDayOfWeek() >= 0) {
            out.println(itemHTML("day of week",""+task.getDayOfWeek()));
          }
          if (task.getHour() >= 0) {
            out.println(itemHTML("hour",""+task.getHour()));
          }
          if (task.getMinute() >= 0) {
            out.println(itemHTML("minute",""+task.getMinute()));
          }
      out.println("</table></td>");
      // The STATE_ prefix is stripped for display, e.g. STATE_PAUSED shows as PAUSED.
      out.println("<td align=\"center\">"
                  + task.getState().replaceFirst("^STATE_",""));
      if (task.getState().equals("STATE_RUNNING")) {
        long time = task.getStartTimeMillis();
        // For a running task the elapsed time is now minus the start time, shown in whole seconds
        // by integer division: 90500 ms shows as 90 sec. A start time of 0 skips the subtraction
        // and shows 0 sec.
        if (time != 0) {
          time = System.currentTimeMillis() - time;
        }
        out.println("<br>(" + (time / 1000) + " sec)");
      }
      out.println("</td>");
      out.println("<td>");
        // Pause Command
        //
        if (task.getState().equals("STATE_SCHEDULED")) {
          // Each command is a link in only one state and plain text otherwise. The relative
          // ?pause=id URL resolves against this page, and encodeURL may add a session id for
          // clients without cookies.
          out.println("&nbsp;<a href=\"" +
                      resp.encodeURL("?pause=" + id) +
                      "\">Pause</a>&nbsp;");
        } else {
          out.println("&nbsp;Pause&nbsp;");
        }

        // Resume Command
        //
        if (task.getState().equals("STATE_PAUSED")) {
          out.println("&nbsp;<a href=\"" +
                      resp.encodeURL("?resume=" + id) +
                      "\">Resume</a>&nbsp;");
        } else {
          out.println("&nbsp;Resume&nbsp;");
        }

        // Interrupt Command
        //
        if (task.getState().equals("STATE_RUNNING")) {
          out.println("&nbsp;<a href=\"" +
                      resp.encodeURL("?interrupt=" + id) +
                      "\">Interrupt</a>&nbsp;");
        } else {
          out.println("&nbsp;Interrupt&nbsp;");
        }
      out.println("</td>");
    out.println("</tr>");
    }

    out.println("</table>");
    out.println("</center>");
    out.println("</body>");
    out.println("</html>");
  }

  //---------------------------------------------------------------------------
  // itemHTML:
  //
  /**
   * Create HTML for an item within a table.
   *
   * @param item  Item name.
   * @param value Item value.
   */
  //
  private static String itemHTML(String item, String value) {
    // Builds one name = value row of the nested schedule table; neither argument is escaped, and
    // the callers pass fixed labels and numbers.
    return "<tr><td align=\"right\">"+item+"</td><td>=</td><td>"+value
           +"</td></tr>";
  }

  //---------------------------------------------------------------------------
  // escapeHTML:
  //
  /**
   * Encode text for display within HTML.
   *
   * @param text Plain text.
   */
  //
  private static String escapeHTML(String text) {
    // Null passes through as null rather than becoming an empty string.
    if (text == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // Replaces the five HTML-significant characters with entities, e.g. a<b&"c" becomes
      // a&lt;b&amp;&quot;c&quot;. The buffer starts at the input length and grows as entities
      // lengthen the text.
      switch (c) {
        case '&':  sb.append("&amp;");  break;
        case '<':  sb.append("&lt;");   break;
        case '>':  sb.append("&gt;");   break;
        case '"':  sb.append("&quot;"); break;
        case '\'': sb.append("&#39;");  break;
        default:   sb.append(c);
      }
    }
    return sb.toString();
  }
}
