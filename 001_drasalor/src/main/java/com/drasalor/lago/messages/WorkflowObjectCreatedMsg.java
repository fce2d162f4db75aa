/*
 * Creation notice for WobKeyObj keys, accepting a collection, an array or a single key and always
 * typed CREATED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.Collection;

public class WorkflowObjectCreatedMsg extends DataSetMsg<WobKeyObj> {
	
	public WorkflowObjectCreatedMsg(Collection<WobKeyObj> values) {
		super(values, WobKeyObj.class, Type.CREATED);
	}
	
	public WorkflowObjectCreatedMsg(WobKeyObj[] values) {
		super(values, WobKeyObj.class, Type.CREATED);
	}
	
	/**
	 * Single-key form for announcing one created WobKeyObj.
	 */
	public WorkflowObjectCreatedMsg(WobKeyObj value) {
		super(value, WobKeyObj.class, Type.CREATED);
	}
	
}
