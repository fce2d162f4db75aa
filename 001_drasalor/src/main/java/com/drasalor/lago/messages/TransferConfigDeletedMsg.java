/*
 * This final DataSetMsg reports removed transfer configs by UntKeyObj key with type DELETED, built
 * from one key, an array or a collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.UntKeyObj;

import java.util.Collection;

/**
 * Indicates that transferconfigs have been deleted
 *
 */
public final class TransferConfigDeletedMsg extends DataSetMsg<UntKeyObj> {




	public TransferConfigDeletedMsg(UntKeyObj untKeyObj) {
		super(untKeyObj,UntKeyObj.class, DataSetMsg.Type.DELETED);
	}

	public TransferConfigDeletedMsg(UntKeyObj[] untKeyObjs) {
		super(untKeyObjs,UntKeyObj.class,DataSetMsg.Type.DELETED);
	}

	/**
	 * Any Collection of UntKeyObj keys may be passed for a batch removal.
	 */
	public TransferConfigDeletedMsg(Collection<UntKeyObj> untKeyObjs) {
		super(untKeyObjs,UntKeyObj.class,DataSetMsg.Type.DELETED);
	}



}
