/*
 * This final DataSetMsg carries StaKeyObj keys with the type fixed to UPDATED, and only the form
 * of the key argument differs between its constructors.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.util.Collection;

/**
 * Indicates that some status have been updated
 * 
 *
 */
public final class StatusUpdatedMsg extends DataSetMsg<StaKeyObj>{

	public StatusUpdatedMsg(StaKeyObj stdKey) {
		super(stdKey, StaKeyObj.class, DataSetMsg.Type.UPDATED);
	}
	
	/**
	 * Several updated status keys can share one message through this array form.
	 */
	public StatusUpdatedMsg(StaKeyObj[] staKeys) {
		super(staKeys, StaKeyObj.class, DataSetMsg.Type.UPDATED);
	}

	public StatusUpdatedMsg(Collection<StaKeyObj> staKeys) {
		super(staKeys, StaKeyObj.class, DataSetMsg.Type.UPDATED);
	}
	

}
