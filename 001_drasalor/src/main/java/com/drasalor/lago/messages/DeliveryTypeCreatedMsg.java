/*
 * Reports created delivery types by passing PotKeyObj keys to DataSetMsg with Type.CREATED. The
 * collection, array and single-key constructors each make the same kind of super call.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.PotKeyObj;

import java.util.Collection;

/**
 * Message to inform that deliverytypes have been created.
 */
public class DeliveryTypeCreatedMsg extends DataSetMsg<PotKeyObj> {
	
	//=== CONSTRUCTORS ====================================================================================================

	public DeliveryTypeCreatedMsg(Collection<PotKeyObj> potKeys) {
		// The collection form is listed first here; overload choice still depends only on the
		// argument's static type.
		super(potKeys, PotKeyObj.class, Type.CREATED);
	}
	
	public DeliveryTypeCreatedMsg(PotKeyObj[] potKeys) {
		super(potKeys, PotKeyObj.class, Type.CREATED);
	}

	public DeliveryTypeCreatedMsg(PotKeyObj potKey) {
		super(potKey, PotKeyObj.class, Type.CREATED);
	}

}
