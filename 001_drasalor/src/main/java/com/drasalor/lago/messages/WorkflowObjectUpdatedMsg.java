/*
 * Update notice for WobKeyObj keys, built the same way as the created and deleted messages but
 * typed UPDATED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.Collection;

public class WorkflowObjectUpdatedMsg extends DataSetMsg<WobKeyObj> {
	
	public WorkflowObjectUpdatedMsg(Collection<WobKeyObj> values) {
		super(values, WobKeyObj.class, Type.UPDATED);
	}
	
	/**
	 * Array overload; the collection and single-key forms forward the same class token and type.
	 */
	public WorkflowObjectUpdatedMsg(WobKeyObj[] values) {
		super(values, WobKeyObj.class, Type.UPDATED);
	}
	
	public WorkflowObjectUpdatedMsg(WobKeyObj value) {
		super(value, WobKeyObj.class, Type.UPDATED);
	}
	
}
