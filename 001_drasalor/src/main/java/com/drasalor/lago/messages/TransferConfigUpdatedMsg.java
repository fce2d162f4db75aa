/*
 * This final DataSetMsg carries UntKeyObj keys whose type every constructor fixes to UPDATED, and
 * only the form of the key argument differs.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.UntKeyObj;

import java.util.Collection;

/**
 * Indicates that transferconfig have been updated.
 *
 */
public final class TransferConfigUpdatedMsg extends DataSetMsg<UntKeyObj>{

	public TransferConfigUpdatedMsg(UntKeyObj untKey) {
		super(untKey,UntKeyObj.class,DataSetMsg.Type.UPDATED);
	}

	/**
	 * Several updated configs can share one message through this array form.
	 */
	public TransferConfigUpdatedMsg(UntKeyObj[] untKeys) {
		super(untKeys,UntKeyObj.class,DataSetMsg.Type.UPDATED);
	}

	public TransferConfigUpdatedMsg(Collection<UntKeyObj> untKeys) {
		super(untKeys,UntKeyObj.class,DataSetMsg.Type.UPDATED);
	}

}
