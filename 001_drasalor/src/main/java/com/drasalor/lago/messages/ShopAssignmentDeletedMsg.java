/*
 * Sends PszKeyObj keys of removed shop assignments through DataSetMsg with type DELETED, and the
 * three constructors differ only in the form of the key argument.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.PszKeyObj;

import java.util.Collection;

/**
 * Indicates that shop assignments have been deleted.
 */
public class ShopAssignmentDeletedMsg extends DataSetMsg<PszKeyObj>{


	public ShopAssignmentDeletedMsg(Collection<PszKeyObj> shoKeyObjs) {
		super(shoKeyObjs, PszKeyObj.class, DataSetMsg.Type.DELETED);
	}

	public ShopAssignmentDeletedMsg(PszKeyObj[] shoAssKeys) {
		super(shoAssKeys, PszKeyObj.class, DataSetMsg.Type.DELETED);
	}

	/**
	 * PszKeyObj.class carries the key type to DataSetMsg at runtime.
	 */
	public ShopAssignmentDeletedMsg(PszKeyObj shoAssKey) {
		super(shoAssKey, PszKeyObj.class, DataSetMsg.Type.DELETED);
	}

}
