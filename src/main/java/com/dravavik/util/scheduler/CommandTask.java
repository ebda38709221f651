package com.dravavik.util.scheduler;

/**
 * A task that runs the command line of its "command" key with sh -c. Its output goes to the
 * scheduler's own output; an interrupt ends the command.
 */
public class CommandTask extends SchedulerTask
{
    protected void execute() throws Exception
    {
        String command = getProperty("command", null);
        if (command == null) {
            throw new SchedulerException("task " + getId() + " has no command");
        }
        Process p = new ProcessBuilder("sh", "-c", command).inheritIO().start();
        try {
            int status = p.waitFor();
            if (status != 0) {
                throw new SchedulerException("task " + getId() + ": '" + command
                                             + "' ended with status " + status);
            }
        }
        finally {
            p.descendants().forEach(ProcessHandle::destroy);
            p.destroy();
        }
    }
}
