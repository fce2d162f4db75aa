/*
 * Carries ShoKeyObj keys of removed shops to DataSetMsg with type DELETED, and one key, an array
 * or a collection may be given.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.ShoKeyObj;

import java.util.Collection;

/**
 * Indicates that one or more shops have been deleted.
 *
 */
public class ShopDeletedMsg extends DataSetMsg<ShoKeyObj>{

	public ShopDeletedMsg(Collection<ShoKeyObj> shoKeyObjs) {
		super(shoKeyObjs, ShoKeyObj.class, DataSetMsg.Type.DELETED);
	}


	public ShopDeletedMsg(ShoKeyObj[] shoKeys) {
		super(shoKeys, ShoKeyObj.class, DataSetMsg.Type.DELETED);
	}

	/**
	 * ShoKeyObj.class lets DataSetMsg know the key type at runtime.
	 */
	public ShopDeletedMsg(ShoKeyObj shoKey) {
		super(shoKey, ShoKeyObj.class, DataSetMsg.Type.DELETED);
	}

}
