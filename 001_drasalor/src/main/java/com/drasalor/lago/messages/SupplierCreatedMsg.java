/*
 * Reports new suppliers by their AdrKeyObj keys as a DataSetMsg of type CREATED, accepting a
 * collection, an array or one key.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AdrKeyObj;

import java.util.Collection;

/**
 * Indicates that one or more suppliers have been created.
 *
 */
public class SupplierCreatedMsg extends DataSetMsg<AdrKeyObj>{

	public SupplierCreatedMsg(Collection<AdrKeyObj> adrKeyObjs) {
		super(adrKeyObjs, AdrKeyObj.class, DataSetMsg.Type.CREATED);
	}

	public SupplierCreatedMsg(AdrKeyObj[] adrKeys) {
		super(adrKeys, AdrKeyObj.class, DataSetMsg.Type.CREATED);
	}

	/**
	 * AdrKeyObj.class carries the key type to DataSetMsg at runtime.
	 */
	public SupplierCreatedMsg(AdrKeyObj adrKey) {
		super(adrKey, AdrKeyObj.class, DataSetMsg.Type.CREATED);
	}

}
