/*
 * Passes FadKeyObj keys of changed supplier favorites to DataSetMsg with the type fixed to
 * UPDATED, taking a collection, an array or one key.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.FadKeyObj;

import java.util.Collection;

/**
 * Indicates that one or more supplier favorites have been updated.
 *
 */
public class SupplierFavoritesUpdatedMsg extends DataSetMsg<FadKeyObj>{


	public SupplierFavoritesUpdatedMsg(Collection<FadKeyObj> adrKeyObjs) {
		super(adrKeyObjs, FadKeyObj.class, DataSetMsg.Type.UPDATED);
	}

	public SupplierFavoritesUpdatedMsg(FadKeyObj[] supKeys) {
		super(supKeys, FadKeyObj.class, DataSetMsg.Type.UPDATED);
	}

	/**
	 * The single-key form spares callers an array for one change.
	 */
	public SupplierFavoritesUpdatedMsg(FadKeyObj supKey) {
		super(supKey, FadKeyObj.class, DataSetMsg.Type.UPDATED);
	}
}
