/*
 * Reports deleted catchwords by their CwoKeyObj keys, not by the CwoData that the created and
 * changed catchword messages carry, and forwards them to DataSetMsg with Type.DELETED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.CwoKeyObj;

import java.util.Collection;

/**
 * This message is dispatched, when a catchword was deleted.
 */
public class CatchwordDeletedMsg extends DataSetMsg<CwoKeyObj> {

	//=== CONSTRUCTORS ====================================================================================================
	
	public CatchwordDeletedMsg(CwoKeyObj cwoKeys) {
		super(cwoKeys, CwoKeyObj.class, Type.DELETED);
	};
	
	public CatchwordDeletedMsg(CwoKeyObj[] cwoKeys) {
		// An array lets a batch delete be reported in one message instead of one message per
		// catchword.
		super(cwoKeys, CwoKeyObj.class, Type.DELETED);
	};
	
	public CatchwordDeletedMsg(Collection<CwoKeyObj> cwoKeys) {
		super(cwoKeys, CwoKeyObj.class, Type.DELETED);
	};
}
