/*
 * This final DataSetMsg carries UntKeyObj keys with type CREATED, and its three constructors take
 * one key, an array or a collection of keys.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.UntKeyObj;

import java.util.Collection;

/**
 * Indicates that transferconfig have been Created
 *
 */
public final class TransferConfigCreatedMsg extends DataSetMsg<UntKeyObj> {




	/**
	 * UntKeyObj.class gives DataSetMsg the key type at runtime.
	 */
	public TransferConfigCreatedMsg(UntKeyObj untKeyObj) {
		super(untKeyObj,UntKeyObj.class, DataSetMsg.Type.CREATED);
	}

	public TransferConfigCreatedMsg(UntKeyObj[] untKeyObjs) {
		super(untKeyObjs,UntKeyObj.class,DataSetMsg.Type.CREATED);
	}

	public TransferConfigCreatedMsg(Collection<UntKeyObj> untKeyObjs) {
		super(untKeyObjs,UntKeyObj.class,DataSetMsg.Type.CREATED);
	}



}
