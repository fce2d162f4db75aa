/*
 * Signals deletion of HirKeyObj data sets. The keys go to DataSetMsg with HirKeyObj.class and
 * Type.DELETED, and Type.DELETED is the only argument that sets this message apart from
 * HirCreatedMsg.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.HirKeyObj;

import java.util.Collection;

/**
 * Message to tell that hir data sets have been deleted
 */
public class HirDeletedMsg extends DataSetMsg<HirKeyObj> {
	
	/**
	 * The collection, array and single-key overloads pass identical class and type arguments.
	 */
	public HirDeletedMsg(Collection<HirKeyObj> hirKeys) {
		super(hirKeys, HirKeyObj.class, Type.DELETED);
	}
	
	public HirDeletedMsg(HirKeyObj[] hirKeys) {
		super(hirKeys, HirKeyObj.class, Type.DELETED);
	}
	
	public HirDeletedMsg(HirKeyObj hirKey) {
		super(hirKey, HirKeyObj.class, Type.DELETED);
	}
}
