/*
 * Unlike most sibling messages, this one carries whole CwoData objects rather than key objects. It
 * passes them to DataSetMsg with Type.UPDATED in single, array or collection form.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.CwoData;

import java.util.Collection;

/**
 * Message for information about change in the catchword.
 */
public class CatchwordChangedMsg extends DataSetMsg<CwoData> {

	//=== CONSTRUCTORS ====================================================================================================
	
	public CatchwordChangedMsg(CwoData cwoData) {
		super(cwoData, CwoData.class, Type.UPDATED);
	};
	
	public CatchwordChangedMsg(CwoData[] cwoKeys) {
		// CwoData.class tells DataSetMsg the runtime element type, which the erased generic
		// parameter cannot supply.
		super(cwoKeys, CwoData.class, Type.UPDATED);
	};
	
	public CatchwordChangedMsg(Collection<CwoData> cwoDatas) {
		super(cwoDatas, CwoData.class, Type.UPDATED);
	};

}
