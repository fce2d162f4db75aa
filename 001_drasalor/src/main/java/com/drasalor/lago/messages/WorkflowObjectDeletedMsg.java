/*
 * Deletion notice for WobKeyObj keys; every constructor forwards its argument with WobKeyObj.class
 * and DELETED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.Collection;

public class WorkflowObjectDeletedMsg extends DataSetMsg<WobKeyObj> {
	
	/**
	 * Collection and array forms report several deleted keys in one message.
	 */
	public WorkflowObjectDeletedMsg(Collection<WobKeyObj> values) {
		super(values, WobKeyObj.class, Type.DELETED);
	}
	
	public WorkflowObjectDeletedMsg(WobKeyObj[] values) {
		super(values, WobKeyObj.class, Type.DELETED);
	}
	
	public WorkflowObjectDeletedMsg(WobKeyObj value) {
		super(value, WobKeyObj.class, Type.DELETED);
	}
	
}
