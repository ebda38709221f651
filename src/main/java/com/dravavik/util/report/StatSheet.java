package com.dravavik.util.report;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Entries of one statistics log that are written together.
 */
public class StatSheet
{
    private String myLogName;
    private File myLog;
    private List myEntries = new ArrayList();

    public StatSheet(String logName) throws ReportException
    {
        myLogName = logName;
        myLog = StatEntry.logFile(logName);
    }

    /**
     * @return a new entry of the sheet
     */
    public StatEntry nextEntry() throws ReportException
    {
        StatEntry e = new StatEntry(myLogName);
        myEntries.add(e);
        return e;
    }

    /**
     * Appends all the sheet's entries to its log.
     */
    public void output() throws ReportException
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < myEntries.size(); i++) {
            sb.append(((StatEntry)myEntries.get(i)).line());
        }
        StatEntry.append(myLog, sb.toString());
    }
}
