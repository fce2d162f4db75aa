/*
 * Signals an update of HirKeyObj data sets by forwarding the keys to DataSetMsg with
 * HirKeyObj.class and Type.UPDATED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.HirKeyObj;

import java.util.Collection;

/**
 * Message to tell that hir data sets have been updated
 */
public class HirUpdatedMsg extends DataSetMsg<HirKeyObj> {
	
	/**
	 * Pick the overload that matches how the caller holds the keys; all three tag the message the
	 * same way.
	 */
	public HirUpdatedMsg(Collection<HirKeyObj> hirKeys) {
		super(hirKeys, HirKeyObj.class, Type.UPDATED);
	}
	
	public HirUpdatedMsg(HirKeyObj[] hirKeys) {
		super(hirKeys, HirKeyObj.class, Type.UPDATED);
	}
	
	public HirUpdatedMsg(HirKeyObj hirKey) {
		super(hirKey, HirKeyObj.class, Type.UPDATED);
	}
}
