/*
 * This final DataSetMsg reports removed status entries by StaKeyObj key with type DELETED, built
 * from one key, an array or a collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.util.Collection;

/**
 * Indicates that some status have been deleted
 *
 */
public final class StatusDeletedMsg extends DataSetMsg<StaKeyObj>{

	public StatusDeletedMsg(StaKeyObj stdKey) {
		super(stdKey, StaKeyObj.class, DataSetMsg.Type.DELETED);
	}

	public StatusDeletedMsg(StaKeyObj[] staKeys) {
		super(staKeys, StaKeyObj.class, DataSetMsg.Type.DELETED);
	}

	/**
	 * Any Collection of StaKeyObj keys may be passed as one batch.
	 */
	public StatusDeletedMsg(Collection<StaKeyObj> staKeys) {
		super(staKeys, StaKeyObj.class, DataSetMsg.Type.DELETED);
	}


}
