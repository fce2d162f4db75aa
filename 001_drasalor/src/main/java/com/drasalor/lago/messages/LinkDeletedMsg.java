/*
 * Reports removed links by forwarding LnkKeyObj keys to DataSetMsg with LnkKeyObj.class and
 * Type.DELETED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.LnkKeyObj;

import java.util.Collection;

/**
 * Message to tell that links have been deleted
 */
public class LinkDeletedMsg extends DataSetMsg<LnkKeyObj> {
	
	/**
	 * Only the input container differs between these three constructors.
	 */
	public LinkDeletedMsg(Collection<LnkKeyObj> lnkKeys) {
		super(lnkKeys, LnkKeyObj.class, Type.DELETED);
	}
	
	public LinkDeletedMsg(LnkKeyObj[] lnkKeys) {
		super(lnkKeys, LnkKeyObj.class, Type.DELETED);
	}
	
	public LinkDeletedMsg(LnkKeyObj lnkKey) {
		super(lnkKey, LnkKeyObj.class, Type.DELETED);
	}
}
