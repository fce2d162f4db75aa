/*
 * The removal counterpart of the assignment-created message. CozKeyObj keys reach DataSetMsg
 * tagged Type.DELETED, and the class adds no state or behaviour beyond choosing that type.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.CozKeyObj;

import java.util.Collection;

/**
 * This message is dispatched, when a catchword assignment was deleted.
 */
public class CatchwordAssignmentDeletedMsg extends DataSetMsg<CozKeyObj> {

	//=== CONSTRUCTORS ====================================================================================================
	
	public CatchwordAssignmentDeletedMsg(Collection<CozKeyObj> cozKeys) {
		super(cozKeys, CozKeyObj.class, Type.DELETED);
	};
	
	public CatchwordAssignmentDeletedMsg(CozKeyObj cozKey) {
		// A single key goes straight to a DataSetMsg constructor, without first being wrapped in
		// an array or collection.
		super(cozKey, CozKeyObj.class, Type.DELETED);
	}

	public CatchwordAssignmentDeletedMsg(CozKeyObj[] cozKeys) {
		super(cozKeys, CozKeyObj.class, Type.DELETED);
	}
}
