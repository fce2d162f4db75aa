/*
 * Starts link generation on a schedule for the message bus. On start, it builds an executor and a
 * LinkGeneratorRun task from the context, then reads the "Schedule" property, defaulting to "1-5
 * 23:00". The task is registered only when that schedule is non-empty. On stop, it shuts the
 * executor down before disposing of the task.
 */
package com.drasalor.lago.linkgenerator;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.schedule.Schedule;
import com.drasalor.common.tools.schedule.ScheduleExecutor;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;

public class LinkGeneratorPlugin implements ILagoMessageBusPlugin
{
	private LinkGeneratorRun linkGenerator;
	private ScheduleExecutor executor;
	private LMBContext lmbContext;

	public String getServiceId()
	{
		return getPropertyPrefix();
	}

	public String getDisplayName()
	{
		return "Link generator plugin";
	}

	public String getPropertyPrefix() 
	{
		return "linkgenerator";
	}

	@Override
	public void start(LMBContext context, CMProperties properties) throws ComoException
	{
		executor = new ScheduleExecutor(getDisplayName());
		this.lmbContext = context;
		linkGenerator = new LinkGeneratorRun(lmbContext);
		Schedule schedule = new Schedule();
		schedule.add(properties.getProperty("Schedule", "1-5 23:00"));

		// With an empty schedule nothing is registered, but the executor still exists, and stop
		// shuts it down.
		if(!schedule.isEmpty())
		{
			executor.schedule(linkGenerator, schedule);
		}
	}
	
	@Override
	public void stop() throws ComoException
	{
		Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + getDisplayName());	
		// The null checks let stop run before start, or a second time, without failing.
		if(null != executor)
		{
			executor.shutdown();
			executor = null;
		}
		if(null != linkGenerator)
		{
			linkGenerator.dispose();
			linkGenerator = null;
		}
		Logger.SERVER.log("### LagoMessageBusPlugin " + getDisplayName() + " shut down");	
	}
	
}
