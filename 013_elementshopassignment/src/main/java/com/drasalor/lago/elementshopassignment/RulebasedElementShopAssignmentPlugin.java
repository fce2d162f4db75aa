/*
 * A message bus plugin that runs the rulebased assignment thread. It reads the schedule from the
 * Schedule property and starts the thread. Stopping sets the thread's stop flag and then blocks,
 * checking every second, until the thread reports that it is no longer running.
 */
package com.drasalor.lago.elementshopassignment;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;

@SuppressWarnings("javadoc")
public class RulebasedElementShopAssignmentPlugin implements ILagoMessageBusPlugin
{
	private static final String DISPLAY_NAME = "Rulebased Element-Shop Assignment";
	private static final String PROPERTY_PREFIX = "rulebasedelementshopassignment";
	private static final String PROPERTY_SCHEDULE = "Schedule";
	
	private RulebasedElementShopAssignment assignmentThread;

	@Override
	public String getDisplayName()
	{
		return DISPLAY_NAME;
	}

	@Override
	public String getPropertyPrefix()
	{
		return PROPERTY_PREFIX;
	}

	@Override
	public void start(LMBContext context, CMProperties properties) throws ComoException
	{
		// On a restart, the old thread is stopped and waited for before a new one is created.
		if (this.assignmentThread != null)
		{
			stop();
		}
		
		// A missing Schedule property gives the default; an invalid value is replaced later by the
		// thread's constructor.
		String scheduleStr = properties.getProperty(PROPERTY_SCHEDULE, RulebasedElementShopAssignment.DEFAULT_SCHEDULE);
		this.assignmentThread = new RulebasedElementShopAssignment(context, scheduleStr);
		this.assignmentThread.start();		
	}

	@Override
	public void stop() throws ComoException
	{
		Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + getDisplayName());
		if (assignmentThread != null)
		{
			assignmentThread.stopRunning();
			// This can block for the rest of a running pass plus up to a second of the sleep step;
			// an interrupt is logged and the wait goes on.
			while (assignmentThread.isRunning())
			{
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException ie)
				{
					Logger.APPLICATION.log(ie);
				}
			}
		}
    	Logger.SERVER.log("### LagoMessageBusPlugin " + getDisplayName() + " shut down");
	}

}
