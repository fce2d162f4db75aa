/*
 * Reports new shop assignments as a DataSetMsg over PszKeyObj keys with type CREATED, accepting a
 * collection, an array or a single key.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.PszKeyObj;

import java.util.Collection;

/**
 * Indicates that one or more shop assigniments have been created.
 *
 */
public class ShopAssignmentCreatedMsg extends DataSetMsg<PszKeyObj>{

	public ShopAssignmentCreatedMsg(Collection<PszKeyObj> shoKeyObjs) {
		super(shoKeyObjs, PszKeyObj.class, DataSetMsg.Type.CREATED);
	}

	public ShopAssignmentCreatedMsg(PszKeyObj[] shoAssKeys) {
		super(shoAssKeys, PszKeyObj.class, DataSetMsg.Type.CREATED);
	}

	/**
	 * The single-key form spares the caller from wrapping one key in an array.
	 */
	public ShopAssignmentCreatedMsg(PszKeyObj shoAssKey) {
		super(shoAssKey, PszKeyObj.class, DataSetMsg.Type.CREATED);
	}

}
