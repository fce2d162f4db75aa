/*
 * Wraps ShoKeyObj keys of newly created shops in a DataSetMsg whose type is always CREATED,
 * whichever constructor is used.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.ShoKeyObj;

import java.util.Collection;

/**
 * Indicates that one or more shops have been created.
 *
 */
public class ShopCreatedMsg extends DataSetMsg<ShoKeyObj>{

	/**
	 * Any Collection type works for a batch of new shop keys.
	 */
	public ShopCreatedMsg(Collection<ShoKeyObj> shoKeyObjs) {
		super(shoKeyObjs, ShoKeyObj.class, DataSetMsg.Type.CREATED);
	}

	public ShopCreatedMsg(ShoKeyObj[] shoKeys) {
		super(shoKeys, ShoKeyObj.class, DataSetMsg.Type.CREATED);
	}

	public ShopCreatedMsg(ShoKeyObj shoKey) {
		super(shoKey, ShoKeyObj.class, DataSetMsg.Type.CREATED);
	}

}
