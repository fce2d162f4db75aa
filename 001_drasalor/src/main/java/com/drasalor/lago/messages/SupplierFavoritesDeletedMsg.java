/*
 * Carries FadKeyObj keys of removed supplier favorites to DataSetMsg with type DELETED, fixed in
 * each of the three constructors.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.FadKeyObj;

import java.util.Collection;

/**
 * Indicates that supplier favorites have been deleted.
 */
public class SupplierFavoritesDeletedMsg extends DataSetMsg<FadKeyObj>{


	public SupplierFavoritesDeletedMsg(Collection<FadKeyObj> adrKeyObject) {
		super(adrKeyObject, FadKeyObj.class, DataSetMsg.Type.DELETED);
	}

	/**
	 * Use the array or collection form to report several removals in one message.
	 */
	public SupplierFavoritesDeletedMsg(FadKeyObj[] adrKeys) {
		super(adrKeys, FadKeyObj.class, DataSetMsg.Type.DELETED);
	}

	public SupplierFavoritesDeletedMsg(FadKeyObj adrKey) {
		super(adrKey, FadKeyObj.class, DataSetMsg.Type.DELETED);
	}

}
