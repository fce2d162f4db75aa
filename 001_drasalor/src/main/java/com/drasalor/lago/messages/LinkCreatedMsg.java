/*
 * Reports new links by passing LnkKeyObj keys to DataSetMsg, tagged with LnkKeyObj.class and
 * Type.CREATED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.LnkKeyObj;

import java.util.Collection;

/**
 * Message to tell that links have been created
 */
public class LinkCreatedMsg extends DataSetMsg<LnkKeyObj> {
	
	/**
	 * Overloads for a collection, an array or one key; the tag is the same in each.
	 */
	public LinkCreatedMsg(Collection<LnkKeyObj> lnkKeys) {
		super(lnkKeys, LnkKeyObj.class, Type.CREATED);
	}
	
	public LinkCreatedMsg(LnkKeyObj[] lnkKeys) {
		super(lnkKeys, LnkKeyObj.class, Type.CREATED);
	}
	
	public LinkCreatedMsg(LnkKeyObj lnkKey) {
		super(lnkKey, LnkKeyObj.class, Type.CREATED);
	}
}
