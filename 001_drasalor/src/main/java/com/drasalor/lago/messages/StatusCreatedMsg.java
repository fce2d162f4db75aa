/*
 * This final DataSetMsg carries StaKeyObj keys with type CREATED, and its three constructors take
 * one key, an array or a collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.util.Collection;

/**
 * Indicates that some status have been created
 *
 */
public final class StatusCreatedMsg extends DataSetMsg<StaKeyObj>{

	/**
	 * StaKeyObj.class gives DataSetMsg the key type at runtime.
	 */
	public StatusCreatedMsg(StaKeyObj stdKey) {
		super(stdKey, StaKeyObj.class, DataSetMsg.Type.CREATED);
	}

	public StatusCreatedMsg(StaKeyObj[] staKeys) {
		super(staKeys, StaKeyObj.class, DataSetMsg.Type.CREATED);
	}

	public StatusCreatedMsg(Collection<StaKeyObj> staKeys) {
		super(staKeys, StaKeyObj.class, DataSetMsg.Type.CREATED);
	}


}
