/*
 * Sends AdrKeyObj keys of removed suppliers through DataSetMsg with type DELETED, a type that
 * every constructor fixes.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AdrKeyObj;

import java.util.Collection;

/**
 * Indicates that suppliers have been deleted.
 */
public class SupplierDeletedMsg extends DataSetMsg<AdrKeyObj>{


	public SupplierDeletedMsg(Collection<AdrKeyObj> adrKeyObject) {
		super(adrKeyObject, AdrKeyObj.class, DataSetMsg.Type.DELETED);
	}

	/**
	 * The array form lets several supplier deletions travel in one message.
	 */
	public SupplierDeletedMsg(AdrKeyObj[] adrKeys) {
		super(adrKeys, AdrKeyObj.class, DataSetMsg.Type.DELETED);
	}

	public SupplierDeletedMsg(AdrKeyObj adrKey) {
		super(adrKey, AdrKeyObj.class, DataSetMsg.Type.DELETED);
	}

}
