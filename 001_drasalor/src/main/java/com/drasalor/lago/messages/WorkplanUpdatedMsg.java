/*
 * Update notice for AbpKeyObj keys; each constructor hands its argument, AbpKeyObj.class and
 * UPDATED to DataSetMsg.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AbpKeyObj;

import java.util.Collection;

public class WorkplanUpdatedMsg extends DataSetMsg<AbpKeyObj> {

	public WorkplanUpdatedMsg(AbpKeyObj workplanKey) {
		super(workplanKey, AbpKeyObj.class, Type.UPDATED);
	}

	/**
	 * Array overload for batching; the collection form behaves the same way.
	 */
	public WorkplanUpdatedMsg(AbpKeyObj[] workplanKeys) {
		super(workplanKeys, AbpKeyObj.class, Type.UPDATED);
	}

	public WorkplanUpdatedMsg(Collection<AbpKeyObj> workplanKeys) {
		super(workplanKeys, AbpKeyObj.class, Type.UPDATED);
	}
	
}
