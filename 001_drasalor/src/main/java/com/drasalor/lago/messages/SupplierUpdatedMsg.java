/*
 * Reports changed suppliers by AdrKeyObj key as a DataSetMsg whose type is always UPDATED,
 * whichever constructor is used.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AdrKeyObj;

import java.util.Collection;

/**
 * Indicates that one or more suppliers have been updated.
 *
 */
public class SupplierUpdatedMsg extends DataSetMsg<AdrKeyObj>{


	/**
	 * Any Collection of AdrKeyObj keys is accepted for a batch of updates.
	 */
	public SupplierUpdatedMsg(Collection<AdrKeyObj> adrKeyObject) {
		super(adrKeyObject, AdrKeyObj.class, DataSetMsg.Type.UPDATED);
	}

	public SupplierUpdatedMsg(AdrKeyObj[] supAssKeys) {
		super(supAssKeys, AdrKeyObj.class, DataSetMsg.Type.UPDATED);
	}

	public SupplierUpdatedMsg(AdrKeyObj adrKey) {
		super(adrKey, AdrKeyObj.class, DataSetMsg.Type.UPDATED);
	}
}
