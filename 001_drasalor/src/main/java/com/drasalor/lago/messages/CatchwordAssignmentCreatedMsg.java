/*
 * Announces created catchword assignments by forwarding CozKeyObj keys to DataSetMsg with
 * Type.CREATED. The keys may come singly, as an array or as a collection, and the class stores
 * nothing itself.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.CozKeyObj;

import java.util.Collection;

public class CatchwordAssignmentCreatedMsg extends DataSetMsg<CozKeyObj> {

	//=== CONSTRUCTORS ====================================================================================================
	
	public CatchwordAssignmentCreatedMsg(Collection<CozKeyObj> cozKeys) {
		// The collection constructor comes first here, but the order has no effect: Java picks the
		// overload from the argument's static type.
		super(cozKeys, CozKeyObj.class, Type.CREATED);
	};
	
	public CatchwordAssignmentCreatedMsg(CozKeyObj cozKey) {
		super(cozKey, CozKeyObj.class, Type.CREATED);
	}

	public CatchwordAssignmentCreatedMsg(CozKeyObj[] cozKeys) {
		super(cozKeys, CozKeyObj.class, Type.CREATED);
	}
}
