/*
 * Reports updated properties by passing AflKeyObj keys to DataSetMsg, tagged with AflKeyObj.class
 * and Type.UPDATED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AflKeyObj;

import java.util.Collection;

/**
 * Message to tell that properties have been updated
 */
public class PropertyUpdatedMsg extends DataSetMsg<AflKeyObj> {
	
	/**
	 * Choose the overload that matches how the keys are held: a collection, an array or one key.
	 */
	public PropertyUpdatedMsg(Collection<AflKeyObj> aflKeys) {
		super(aflKeys, AflKeyObj.class, Type.UPDATED);
	}
	
	public PropertyUpdatedMsg(AflKeyObj[] aflKeys) {
		super(aflKeys, AflKeyObj.class, Type.UPDATED);
	}
	
	public PropertyUpdatedMsg(AflKeyObj aflKey) {
		super(aflKey, AflKeyObj.class, Type.UPDATED);
	}
}
