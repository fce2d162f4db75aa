/*
 * Base class for background tasks. init assigns an id, builds a TaskEnvironment from the connector
 * and starts a thread that runs the subclass's execute, recording the outcome in status.
 * Subclasses supply execute, stop and reloadConfiguration. They can call waitForActiveTimeSlot to
 * block while TimeTools.isActive reports true for the configured window, and it calls
 * pingWebServices on each pass.
 */
package com.drasalor.lago.assetprocessor.tasks;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.TimeTools;
import com.drasalor.lago.managers.AssetServerProcessRegistrator;
import com.drasalor.lago.model.datasets.AstData;
import com.drasalor.lago.model.enums.AstTaskEnum;

import java.util.Calendar;
import java.util.UUID;

public abstract class Task
{
    /**
     * Set by runWrapper on the task thread: STARTED before execute, then FINISHED, or FAILED if
     * execute throws.
     */
    protected TaskStatus       status = TaskStatus.CREATED;
    private String             id;
    private Thread             thread;
    protected AstData          taskDefinitions;
    protected TaskConnector    connector;
    /**
     * When true, this ends the waitForActiveTimeSlot loop and makes it return false.
     */
    protected boolean          stop;
    protected int              pauseSeconds;
    protected int              inactiveFromSeconds;
    protected int              inactiveToSeconds;
    protected TaskEnvironment  env;
    protected String           logPrefix = "";

    public void trace(String message)
    {
        Logger.APPLICATION.trace(String.format("Task [%s]: %s", this.getName(), message));
    }

    public TaskStatus getStatus()
    {
        return this.status;
    }

    private void setStatus(TaskStatus status)
    {
        this.status = status;
    }

    /**
     * The thread starts at once, and taskDefinitions, connector and env are assigned before it
     * starts; a second call would start another thread running execute.
     */
    public void init(AstData taskDefinitions, TaskConnector connector)
    {
        id = UUID.randomUUID().toString();
        this.connector = connector;
        env = TaskEnvironment.getEnvironment(connector);
        this.taskDefinitions = taskDefinitions;
        thread = new Thread(() -> runWrapper());
        thread.start();
    }

    private void runWrapper()
    {
        try
        {
            setStatus(TaskStatus.STARTED);
            trace("business logic started...");
            // Any Exception from execute is logged and sets status to FAILED; an Error is not
            // caught and leaves status at STARTED.
            execute();
            trace("business logic finished");
            setStatus(TaskStatus.FINISHED);
        }
        catch (Exception e)
        {
            String message = String.format("Task [%s]: abnormally terminated by exception.", this.getName());
            Logger.APPLICATION.error(message, e);
            setStatus(TaskStatus.FAILED);
        }
    }

    public abstract AstTaskEnum getType();

    public abstract String getName();

    public String getId()
    {
        return id;
    }

    public AstData getTaskDefinitions()
    {
        return taskDefinitions;
    }

    protected abstract void execute();

    public abstract void stop();

    public abstract void reloadConfiguration();

    /**
     * Loops while TimeTools.isActive returns true, calling pingWebServices each pass (it throttles
     * itself) and sleeping one second; an interrupt is only logged and the loop goes on. Returns
     * false when stop ended the wait.
     */
    protected boolean waitForActiveTimeSlot(AssetServerProcessRegistrator assetServerProcessRegistrator)
    {
        boolean inactive = false;
        do
        {
            env.pingWebServices(assetServerProcessRegistrator);
            final Calendar cal = Calendar.getInstance();
            final int hour = cal.get(Calendar.HOUR_OF_DAY);
            final int min = cal.get(Calendar.MINUTE);
            // Seconds since midnight with the seconds field dropped, e.g. 14:30:45 gives 14*3600 +
            // 30*60 = 52200.
            final int now = (hour * 3600) + (min * 60);
            inactive = TimeTools.isActive(inactiveFromSeconds, inactiveToSeconds, () -> now);
            try
            {
                if (inactive)
                {
                    Thread.sleep(1000);
                }
            }
            catch (final InterruptedException ie)
            {
                Logger.APPLICATION.trace(logPrefix + "Sleeping " + getName() + " thread has been interrupted. Exception message: " + ie.getMessage());
            }
        }
        while (inactive && !stop);
        return !stop;
    }

}
