package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.TbmKeyObj;

/**
 * A message to indicate that a table matrix has been deleted
 */
public class TableMatrixDeletedMsg extends DataSetMsg<TbmKeyObj> {


	/**
	 * Only a single key is accepted, and the type is always DELETED.
	 */
	public TableMatrixDeletedMsg(TbmKeyObj tbmKey) {
		super(tbmKey, TbmKeyObj.class, Type.DELETED);
	}

}
