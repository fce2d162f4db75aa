/*
 * Deletion notice for AbpKeyObj keys, forwarding one key, an array or a collection with DELETED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AbpKeyObj;

import java.util.Collection;

public class WorkplanDeletedMsg extends DataSetMsg<AbpKeyObj> {

	public WorkplanDeletedMsg(AbpKeyObj workplanKey) {
		super(workplanKey, AbpKeyObj.class, Type.DELETED);
	}

	/**
	 * Array and collection forms let a single message cover several deleted keys.
	 */
	public WorkplanDeletedMsg(AbpKeyObj[] workplanKeys) {
		super(workplanKeys, AbpKeyObj.class, Type.DELETED);
	}

	public WorkplanDeletedMsg(Collection<AbpKeyObj> workplanKeys) {
		super(workplanKeys, AbpKeyObj.class, Type.DELETED);
	}
	
}
