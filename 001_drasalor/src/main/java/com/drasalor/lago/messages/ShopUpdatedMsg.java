/*
 * Passes ShoKeyObj keys of changed shops to DataSetMsg with the type fixed to UPDATED in all three
 * constructors.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.ShoKeyObj;

import java.util.Collection;

/**
 * Indicates that one or more shops have been updated.
 *
 */
public class ShopUpdatedMsg extends DataSetMsg<ShoKeyObj>{

	public ShopUpdatedMsg(Collection<ShoKeyObj> shoKeyObjs) {
		super(shoKeyObjs, ShoKeyObj.class, DataSetMsg.Type.UPDATED);
	}

	/**
	 * The array form reports several updated shops in one message.
	 */
	public ShopUpdatedMsg(ShoKeyObj[] shoKeys) {
		super(shoKeys, ShoKeyObj.class, DataSetMsg.Type.UPDATED);
	}

	public ShopUpdatedMsg(ShoKeyObj shoKey) {
		super(shoKey, ShoKeyObj.class, DataSetMsg.Type.UPDATED);
	}
}
