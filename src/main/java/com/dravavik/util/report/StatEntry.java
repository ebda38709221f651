package com.dravavik.util.report;

import com.dravavik.util.auxil.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One entry of a statistics log. The log named <i>name</i> is the file <i>name</i>.log in the
 * folder of the setting report.dir; an entry is one line of tab-separated field=value pairs,
 * in the order they were set.
 */
public class StatEntry
{
    private File myLog;
    private Map myValues = new LinkedHashMap();

    public StatEntry(String logName) throws ReportException
    {
        myLog = logFile(logName);
    }

    static File logFile(String logName) throws ReportException
    {
        if (logName == null || !logName.matches("[A-Za-z0-9_]+")) {
            throw new UnknownLogException("no statistics log can be named '" + logName + "'");
        }
        String dir = Context.getDefaultContext().contextProperties().getProperty("report.dir");
        if (dir == null) {
            throw new ReportInitException("report.dir is not set");
        }
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new ReportInitException("cannot make the folder " + dir);
        }
        return new File(folder, logName + ".log");
    }

    public void setValue(String field, String value)
    {
        myValues.put(field, value == null ? "" : value.replaceAll("[\t\r\n]", " "));
    }

    /**
     * @return the entry as a log line
     */
    String line()
    {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = myValues.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry)it.next();
            sb.append(e.getKey()).append('=').append(e.getValue());
            sb.append(it.hasNext() ? "\t" : "\n");
        }
        return sb.toString();
    }

    /**
     * Appends the entry to its log.
     */
    public void output() throws ReportException
    {
        append(myLog, line());
    }

    static synchronized void append(File log, String text) throws ReportException
    {
        try (Writer w = new OutputStreamWriter(new FileOutputStream(log, true),
                                               StandardCharsets.UTF_8)) {
            w.write(text);
        }
        catch (IOException e) {
            throw new ReportException("cannot write " + log + ": " + e);
        }
    }
}
