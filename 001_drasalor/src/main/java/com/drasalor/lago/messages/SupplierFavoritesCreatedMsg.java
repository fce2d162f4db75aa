/*
 * Wraps FadKeyObj keys of new supplier favorites in a DataSetMsg of type CREATED, and a
 * collection, an array or a single key may be given.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.FadKeyObj;

import java.util.Collection;

/**
 * Indicates that one or more supplier favorites have been created.
 *
 */
public class SupplierFavoritesCreatedMsg extends DataSetMsg<FadKeyObj>{

	/**
	 * FadKeyObj.class tells DataSetMsg the key type at runtime, since the generic parameter is
	 * erased.
	 */
	public SupplierFavoritesCreatedMsg(Collection<FadKeyObj> adrKeyObjs) {
		super(adrKeyObjs, FadKeyObj.class, DataSetMsg.Type.CREATED);
	}

	public SupplierFavoritesCreatedMsg(FadKeyObj[] adrKeys) {
		super(adrKeys, FadKeyObj.class, DataSetMsg.Type.CREATED);
	}

	public SupplierFavoritesCreatedMsg(FadKeyObj adrKey) {
		super(adrKey, FadKeyObj.class, DataSetMsg.Type.CREATED);
	}

}
