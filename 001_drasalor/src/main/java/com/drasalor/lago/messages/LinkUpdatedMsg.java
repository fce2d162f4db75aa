/*
 * Reports changed links by forwarding LnkKeyObj keys to DataSetMsg with LnkKeyObj.class and
 * Type.UPDATED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.LnkKeyObj;

import java.util.Collection;

/**
 * Message to tell that links have been updated
 */
public class LinkUpdatedMsg extends DataSetMsg<LnkKeyObj> {
	
	/**
	 * Accepts the keys as a collection, an array or a single value.
	 */
	public LinkUpdatedMsg(Collection<LnkKeyObj> lnkKeys) {
		super(lnkKeys, LnkKeyObj.class, Type.UPDATED);
	}
	
	public LinkUpdatedMsg(LnkKeyObj[] lnkKeys) {
		super(lnkKeys, LnkKeyObj.class, Type.UPDATED);
	}
	
	public LinkUpdatedMsg(LnkKeyObj lnkKey) {
		super(lnkKey, LnkKeyObj.class, Type.UPDATED);
	}
}
