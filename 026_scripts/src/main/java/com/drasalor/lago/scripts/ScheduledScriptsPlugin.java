/*
 * Starts a ScheduleExecutor when the bus starts the plug-in and gives it a
 * ScheduledScriptEvaluator built from the bus context's factory, to run at the times of the
 * Schedule property. stop shuts the executor down and drops it, so a later start builds a fresh
 * one.
 */
package com.drasalor.lago.scripts;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.schedule.Schedule;
import com.drasalor.common.tools.schedule.ScheduleExecutor;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.lfc.scripting2.engine.ScriptInterpreter;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;

/**
 * Message-bus plug-in that runs the ScheduledScriptEvaluator on its Schedule.
 */
public class ScheduledScriptsPlugin implements ILagoMessageBusPlugin
{
	private ScheduleExecutor executor;

	public String getDisplayName()
	{
		return "Scheduled scripts plugin";
	}

	/**
	 * The test sets scripts.Enabled and scripts.Schedule with this prefix, while start reads the
	 * key Schedule.
	 */
	public String getPropertyPrefix()
	{
		return "scripts";
	}

	@Override
	public void start(LMBContext context, CMProperties properties) throws ComoException
	{
		// the evaluator runs the scripts with the interpreter of the bus's Lago context, which has none yet
		LagoContext.returnComplete().setScriptInterpreter(new ScriptInterpreter());
		executor = new ScheduleExecutor(getDisplayName());
		Schedule schedule = new Schedule();
		// "1-5 23:00" is used when no Schedule property is given.
		schedule.add(properties.getProperty("Schedule", "1-5 23:00"));
		// With an empty schedule nothing runs, but the executor still exists and stop shuts it
		// down.
		if(!schedule.isEmpty())
		{
			executor.schedule(new ScheduledScriptEvaluator(context.getFactory()), schedule);
		}
	}

	@Override
	public void stop() throws ComoException
	{
		Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + getDisplayName());
		// The null check makes stop harmless before start or when called twice.
		if(null != executor)
		{
			executor.shutdown();
			executor = null;
		}
		Logger.SERVER.log("### LagoMessageBusPlugin " + getDisplayName() + " shut down");
	}
}
