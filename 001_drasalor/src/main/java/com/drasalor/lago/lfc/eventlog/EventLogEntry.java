/*
 * Base for event-log entries: holds the user, event type, application and start and end times, and
 * converts them into an EvlData row. Subclasses pass their event type to the constructor and
 * override setGeneralPurposeFields to add their own values. setDefaultFields reads the common
 * values back from an existing row.
 */
package com.drasalor.lago.lfc.eventlog;

import com.drasalor.common.CMVersion;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.lago.model.datasets.EvlData;
import com.drasalor.lago.model.enums.evl.LogEvent;

import java.util.Date;

public abstract class EventLogEntry {
	private String username;
	private LogEvent type;
	private ApplicationId application;
	private Date startTime;
	private Date endTime;
	
	/**
	 * User and application are taken from the current session and app version when the entry is
	 * created, not when it is logged.
	 */
	protected EventLogEntry(LogEvent type) {
		this.type = type;
		this.username = LagoSession.getCurrent().getUsername();
		this.application = CMVersion.getAppVersion().application;
	}
	
	/**
	 * Null values are left out, so the row keeps its own defaults for them. The subclass hook runs
	 * after the common fields, and a user that is empty afterwards is replaced by CM_SYS_USER.
	 */
	public EvlData createEvlData() {
		EvlData evlData = new EvlData();
		
		if (username != null)
			evlData.setEvlusrc(username);
		
		if (type != null)
			evlData.setEvltypi(type.value);
		
		if (application != null)
			evlData.setEvlappi(application.value);
		
		if (startTime != null)
			evlData.setEvltimd(startTime);
		
		if (endTime != null)
			evlData.setEvletid(endTime);
		
		setGeneralPurposeFields(evlData);
		
		if (evlData.getEvlusrc().isEmpty())
			evlData.setEvlusrc("CM_SYS_USER");
		
		return evlData;
	}
	
	/**
	 * Reverse of createEvlData for the common fields only; type and application are looked up
	 * through the enums' getEnum methods.
	 */
	protected void setDefaultFields(EvlData evlData) {
		username = evlData.getEvlusrc();
		type = LogEvent.getEnum(evlData.getEvltypi());
		application = ApplicationId.getEnum(evlData.getEvlappi());
		startTime = evlData.getEvltimd();
		endTime = evlData.getEvletid();
	}
	
	/**
	 * Does nothing by default, so entries without extra data only store the common fields.
	 */
	protected void setGeneralPurposeFields(EvlData evlData) {
	}
	
	public String getUsername() {
		return username;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	public LogEvent getType() {
		return type;
	}
	
	public void setType(LogEvent type) {
		this.type = type;
	}
	
	public ApplicationId getApplication() {
		return application;
	}
	
	public void setApplication(ApplicationId application) {
		this.application = application;
	}
	
	public Date getStartTime() {
		return startTime;
	}
	
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	
	public Date getEndTime() {
		return endTime;
	}
	
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
}
