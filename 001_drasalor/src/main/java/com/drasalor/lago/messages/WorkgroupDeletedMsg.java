/*
 * Final deletion notice for AgrKeyObj keys, built from one key, an array or a collection and typed
 * DELETED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AgrKeyObj;

import java.util.Collection;

public final class WorkgroupDeletedMsg extends DataSetMsg<AgrKeyObj> {

	/**
	 * AgrKeyObj.class goes along because the erased generic type cannot supply it.
	 */
	public WorkgroupDeletedMsg(AgrKeyObj agrKey) {
		super(agrKey, AgrKeyObj.class, Type.DELETED);
	}
	
	public WorkgroupDeletedMsg(AgrKeyObj[] agrKeys) {
		super(agrKeys, AgrKeyObj.class, Type.DELETED);
	}
	
	public WorkgroupDeletedMsg(Collection<AgrKeyObj> agrKeys) {
		super(agrKeys, AgrKeyObj.class, Type.DELETED);
	}
	
}
