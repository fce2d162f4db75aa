/*
 * Reports deleted properties by passing AflKeyObj keys to DataSetMsg, tagged with AflKeyObj.class
 * and Type.DELETED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AflKeyObj;

import java.util.Collection;

/**
 * Message to tell that properties have been deleted
 */
public class PropertyDeletedMsg extends DataSetMsg<AflKeyObj> {
	
	/**
	 * The three constructors share the same tagging and accept a collection, an array or a single
	 * key.
	 */
	public PropertyDeletedMsg(Collection<AflKeyObj> aflKeys) {
		super(aflKeys, AflKeyObj.class, Type.DELETED);
	}
	
	public PropertyDeletedMsg(AflKeyObj[] aflKeys) {
		super(aflKeys, AflKeyObj.class, Type.DELETED);
	}
	
	public PropertyDeletedMsg(AflKeyObj aflKey) {
		super(aflKey, AflKeyObj.class, Type.DELETED);
	}
}
