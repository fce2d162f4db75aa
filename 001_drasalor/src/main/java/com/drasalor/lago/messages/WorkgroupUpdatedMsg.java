/*
 * Final update notice for AgrKeyObj keys; the three constructors differ only in how many keys they
 * take.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AgrKeyObj;

import java.util.Collection;

public final class WorkgroupUpdatedMsg extends DataSetMsg<AgrKeyObj> {
	
	public WorkgroupUpdatedMsg(AgrKeyObj agrKey) {
		super(agrKey, AgrKeyObj.class, Type.UPDATED);
	}
	
	public WorkgroupUpdatedMsg(AgrKeyObj[] agrKeys) {
		super(agrKeys, AgrKeyObj.class, Type.UPDATED);
	}
	
	/**
	 * Collection form, forwarded with the same type and class token.
	 */
	public WorkgroupUpdatedMsg(Collection<AgrKeyObj> agrKeys) {
		super(agrKeys, AgrKeyObj.class, Type.UPDATED);
	}
	
}
