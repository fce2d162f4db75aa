/*
 * Signals creation of HirKeyObj data sets: each constructor forwards the keys to DataSetMsg,
 * tagged with HirKeyObj.class and Type.CREATED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.HirKeyObj;

import java.util.Collection;

/**
 * Message to tell that hir data sets have been created
 */
public class HirCreatedMsg extends DataSetMsg<HirKeyObj> {
	
	/**
	 * The overloads differ only in input shape: a collection, an array or a single key.
	 */
	public HirCreatedMsg(Collection<HirKeyObj> hirKeys) {
		super(hirKeys, HirKeyObj.class, Type.CREATED);
	}
	
	public HirCreatedMsg(HirKeyObj[] hirKeys) {
		super(hirKeys, HirKeyObj.class, Type.CREATED);
	}
	
	public HirCreatedMsg(HirKeyObj hirKey) {
		super(hirKey, HirKeyObj.class, Type.CREATED);
	}
}
