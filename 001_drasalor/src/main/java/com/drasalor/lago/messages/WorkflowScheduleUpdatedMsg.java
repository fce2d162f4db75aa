/*
 * Update notice for WfsKeyObj keys; one key, an array or a collection can be passed, and each is
 * forwarded with WfsKeyObj.class and UPDATED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.WfsKeyObj;

import java.util.Collection;

public class WorkflowScheduleUpdatedMsg extends DataSetMsg<WfsKeyObj> {

	public WorkflowScheduleUpdatedMsg(WfsKeyObj scheduleKey) {
		super(scheduleKey, WfsKeyObj.class, Type.UPDATED);
	}

	/**
	 * Array and collection forms batch several keys.
	 */
	public WorkflowScheduleUpdatedMsg(WfsKeyObj[] scheduleKeys) {
		super(scheduleKeys, WfsKeyObj.class, Type.UPDATED);
	}

	public WorkflowScheduleUpdatedMsg(Collection<WfsKeyObj> scheduleKeys) {
		super(scheduleKeys, WfsKeyObj.class, Type.UPDATED);
	}
	
}
