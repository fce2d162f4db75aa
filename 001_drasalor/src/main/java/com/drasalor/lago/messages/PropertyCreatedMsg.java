/*
 * Reports created properties by passing AflKeyObj keys to DataSetMsg, tagged with AflKeyObj.class
 * and Type.CREATED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AflKeyObj;

import java.util.Collection;

/**
 * Message to tell that properties have been created
 */
public class PropertyCreatedMsg extends DataSetMsg<AflKeyObj> {
	
	/**
	 * The collection, array and single-key overloads differ only in input shape; the class and
	 * type arguments stay fixed.
	 */
	public PropertyCreatedMsg(Collection<AflKeyObj> aflKeys) {
		super(aflKeys, AflKeyObj.class, Type.CREATED);
	}
	
	public PropertyCreatedMsg(AflKeyObj[] aflKeys) {
		super(aflKeys, AflKeyObj.class, Type.CREATED);
	}
	
	public PropertyCreatedMsg(AflKeyObj aflKey) {
		super(aflKey, AflKeyObj.class, Type.CREATED);
	}
}
