/*
 * Runs automatic catchword assignment on a timer inside the message bus. start creates a
 * ScheduleExecutor named after the display name and a CatchwordAssignmentRun bound to the given
 * context. It then schedules that run with the "Schedule" property, unless the parsed schedule is
 * empty. stop shuts the executor down, disposes the run and nulls both fields, so a stop before
 * start or a repeated stop skips them.
 */
package com.drasalor.lago.catchwordassignment;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.schedule.Schedule;
import com.drasalor.common.tools.schedule.ScheduleExecutor;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;

public class CatchwordAssignmentPlugin implements ILagoMessageBusPlugin {

	private ScheduleExecutor executor;
	private CatchwordAssignmentRun catchwordAssignmentRun;
	private LMBContext lmbContext;

	/* (non-Javadoc)
	 * @see com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin#getServiceId()
	 */
	public String getServiceId() {
		// The service id is the property prefix itself, so changing the prefix changes the id as
		// well.
		return getPropertyPrefix();
	}

	
	
	/* (non-Javadoc)
	 * @see com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin#getDisplayName()
	 */
	@Override
	public String getDisplayName() {
		return "Catchword Assignment plugin";
	}

	
	/* (non-Javadoc)
	 * @see com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin#getPropertyPrefix()
	 */
	@Override
	public String getPropertyPrefix() {
		return "catchwordassignment";
	}
	
	
	

	/* (non-Javadoc)
	 * @see com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin#start(com.drasalor.lago.messagebus.core.LMBContext, com.drasalor.common.tools.types.CMProperties)
	 */
	@Override
	public void start(LMBContext context, CMProperties properties)
			throws ComoException {
		this.executor = new ScheduleExecutor(getDisplayName());
		this.lmbContext = context;
		this.catchwordAssignmentRun = new CatchwordAssignmentRun(this.lmbContext);
		Schedule schedule = new Schedule();
		// "1-5 23:00" is the default used when the properties hold no "Schedule" entry.
		schedule.add(properties.getProperty("Schedule", "1-5 23:00"));
		// With an empty schedule nothing is submitted, but the executor and run still exist, and
		// stop still cleans them up.
		if(!schedule.isEmpty()) {
			this.executor.schedule(this.catchwordAssignmentRun, schedule);
		}
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin#stop()
	 */
	@Override
	public void stop() throws ComoException {
		Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + this.getDisplayName());
		if(null != this.executor) {
			this.executor.shutdown();
			this.executor = null;
		}
		if(null != this.catchwordAssignmentRun) {
			this.catchwordAssignmentRun.dispose();
			this.catchwordAssignmentRun = null;
		}
		Logger.SERVER.log("### LagoMessageBusPlugin " + this.getDisplayName() + " shut down");
	}

}
