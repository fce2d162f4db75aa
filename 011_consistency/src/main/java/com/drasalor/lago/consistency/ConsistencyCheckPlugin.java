/*
 * Connects the consistency check to the message bus. start creates a named schedule executor, the
 * check and the HTTP dispatcher, then schedules the check unless the configured schedule is empty.
 * serve forwards HTTP requests to the dispatcher while one exists. stop releases each resource
 * only if it is present. The string "consistency" serves as both the property prefix and the HTTP
 * service id.
 */
package com.drasalor.lago.consistency;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.schedule.Schedule;
import com.drasalor.common.tools.schedule.ScheduleExecutor;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;
import com.drasalor.lago.messagebus.service.HttpServiceEvent;
import com.drasalor.lago.messagebus.service.IHttpServiceHandler;

/**
 * Message bus plugin that runs the full-text consistency check on a schedule
 */
public class ConsistencyCheckPlugin implements ILagoMessageBusPlugin, IHttpServiceHandler {

	private ConsistencyCheck consistencyCheck;

	private ConsistencyCheckHTTPDispatcher httpDispatcher;

	private ScheduleExecutor executor;
	
	private LMBContext lmbContext;

	/* (non-Javadoc)
	 * @see com.drasalor.lago.messagebus.service.IHttpServiceHandler#getServiceId()
	 */
	public String getServiceId() {
		return getPropertyPrefix();
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin#getDisplayName()
	 */
	public String getDisplayName() {
		return "Consistency check Engine";
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin#getPropertyPrefix()
	 */
	public String getPropertyPrefix() {
		return "consistency";
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.messagebus.service.IHttpServiceHandler#serve(com.drasalor.lago.messagebus.service.HttpServiceEvent)
	 */
	@Override
	public void serve(HttpServiceEvent event) throws Exception {
		// Before start or after stop the dispatcher is null, so this method writes nothing to the
		// response.
		if( null != httpDispatcher) 
		{
			httpDispatcher.dispatch( event.getRequest(), event.getResponse() );
		}
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin#start(com.drasalor.lago.messagebus.core.LMBContext, com.drasalor.common.tools.types.CMProperties)
	 */
	@Override
	public void start( LMBContext context, CMProperties properties ) throws ComoException {

		this.executor = new ScheduleExecutor( getDisplayName() );
		this.lmbContext = context;
		this.consistencyCheck = new ConsistencyCheck( lmbContext );
		this.httpDispatcher = new ConsistencyCheckHTTPDispatcher( lmbContext );

		Schedule schedule = new Schedule();
		// The Schedule property falls back to "1-5 23:00" when unset; an empty schedule leaves the
		// check unscheduled, while HTTP serving still works.
		schedule.add( properties.getProperty("Schedule", "1-5 23:00") );


		if ( !schedule.isEmpty() ) 
		{
			executor.schedule( consistencyCheck, schedule);
		}
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin#stop()
	 */
	@Override
	public void stop() throws ComoException {
		Logger.SERVER.log( "### Shutting down LagoMessageBusPlugin " + getDisplayName() );
		if( null != executor ) 
		{
			// The executor is shut down before the check is disposed, because a run after dispose
			// would use the nulled checker and context.
			executor.shutdown();
			executor = null;
		}
		if( null != consistencyCheck ) 
		{
			consistencyCheck.dispose();
			consistencyCheck = null;
		}
		if( null != httpDispatcher ) 
		{
			httpDispatcher.dispose();
			httpDispatcher = null;
		}
		Logger.SERVER.log( "### LagoMessageBusPlugin " + getDisplayName() + " shut down" );
	}

}
