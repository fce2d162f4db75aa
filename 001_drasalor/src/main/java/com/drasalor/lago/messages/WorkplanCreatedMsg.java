/*
 * Creation notice for AbpKeyObj keys, accepting a collection, an array or a single key.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AbpKeyObj;

import java.util.Collection;

public class WorkplanCreatedMsg extends DataSetMsg<AbpKeyObj> {
	
	public WorkplanCreatedMsg(Collection<AbpKeyObj> workplanKeys) {
		super(workplanKeys, AbpKeyObj.class, Type.CREATED);
	}
	
	public WorkplanCreatedMsg(AbpKeyObj[] workplanKeys) {
		super(workplanKeys, AbpKeyObj.class, Type.CREATED);
	}
	
	/**
	 * Single-key form; all three constructors pass AbpKeyObj.class and CREATED to DataSetMsg.
	 */
	public WorkplanCreatedMsg(AbpKeyObj workplanKey) {
		super(workplanKey, AbpKeyObj.class, Type.CREATED);
	}
	
}
