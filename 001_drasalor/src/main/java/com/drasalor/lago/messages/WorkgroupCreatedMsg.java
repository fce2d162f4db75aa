/*
 * Final creation notice for AgrKeyObj keys; subclassing is blocked, and each of the three
 * constructors forwards its argument with CREATED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AgrKeyObj;

import java.util.Collection;

public final class WorkgroupCreatedMsg extends DataSetMsg<AgrKeyObj> {

	public WorkgroupCreatedMsg(AgrKeyObj agrKey) {
		super(agrKey, AgrKeyObj.class, Type.CREATED);
	}
	
	/**
	 * Array form for several keys in one message.
	 */
	public WorkgroupCreatedMsg(AgrKeyObj[] agrKeys) {
		super(agrKeys, AgrKeyObj.class, Type.CREATED);
	}
	
	public WorkgroupCreatedMsg(Collection<AgrKeyObj> agrKeys) {
		super(agrKeys, AgrKeyObj.class, Type.CREATED);
	}
	
}
