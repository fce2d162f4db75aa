/*
 * Delivers new catchwords as CwoData objects to DataSetMsg with Type.CREATED, so the message
 * carries the data itself rather than only keys. The constructors differ only in how many items
 * they take.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.CwoData;

import java.util.Collection;

/**
 * This message provides informations about a new catchword.
 */
public class CatchwordCreatedMsg extends DataSetMsg<CwoData> {

	//=== CONSTRUCTORS ====================================================================================================
	
	public CatchwordCreatedMsg(CwoData cwoData) {
		super(cwoData, CwoData.class, Type.CREATED);
	};
	
	public CatchwordCreatedMsg(CwoData[] cwoKeys) {
		super(cwoKeys, CwoData.class, Type.CREATED);
	};
	
	public CatchwordCreatedMsg(Collection<CwoData> cwoDatas) {
		// The collection form suits callers that already gathered the created catchwords in a list
		// or set.
		super(cwoDatas, CwoData.class, Type.CREATED);
	};
}
