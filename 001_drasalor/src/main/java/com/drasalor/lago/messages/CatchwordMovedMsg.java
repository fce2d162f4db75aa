package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.CwoData;

/**
 * This message provides information about that a catchword has been moved to another parent (or position).
 */
public class CatchwordMovedMsg extends DataSetMsg<CwoData> {

	//=== CONSTRUCTORS ====================================================================================================
	
	public CatchwordMovedMsg(CwoData cwoData) {
		// Uses Type.UPDATED like the changed message, so only the class distinguishes a move from
		// another change.
		super(cwoData, CwoData.class, Type.UPDATED);
	};
	
}
