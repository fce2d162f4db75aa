/*
 * Mirrors the other shop-assignment messages for changed assignments, with each constructor
 * passing PszKeyObj keys and the fixed UPDATED type to DataSetMsg.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.PszKeyObj;

import java.util.Collection;

/**
 * Indicates that one or more shop assigniments have been updated.
 *
 */
public class ShopAssignmentUpdatedMsg extends DataSetMsg<PszKeyObj>{


	public ShopAssignmentUpdatedMsg(Collection<PszKeyObj> shoKeyObjs) {
		super(shoKeyObjs, PszKeyObj.class, DataSetMsg.Type.UPDATED);
	}

	/**
	 * Use the array or collection form to report several updated assignments in one message.
	 */
	public ShopAssignmentUpdatedMsg(PszKeyObj[] shoAssKeys) {
		super(shoAssKeys, PszKeyObj.class, DataSetMsg.Type.UPDATED);
	}

	public ShopAssignmentUpdatedMsg(PszKeyObj shoAssKey) {
		super(shoAssKey, PszKeyObj.class, DataSetMsg.Type.UPDATED);
	}
}
