/*
 * Wraps the PotKeyObj keys of removed delivery types in a DataSetMsg tagged Type.DELETED and adds
 * no state of its own.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.PotKeyObj;

import java.util.Collection;

/**
 * Message to inform that deliverytypes have been deleted.
 */
public class DeliveryTypeDeletedMsg extends DataSetMsg<PotKeyObj> {
	
	//=== CONSTRUCTORS ====================================================================================================

	public DeliveryTypeDeletedMsg(Collection<PotKeyObj> potKeys) {
		super(potKeys, PotKeyObj.class, Type.DELETED);
	}
	
	public DeliveryTypeDeletedMsg(PotKeyObj[] potKeys) {
		// With an array, many deleted delivery types can be reported in one message rather than
		// one message each.
		super(potKeys, PotKeyObj.class, Type.DELETED);
	}

	public DeliveryTypeDeletedMsg(PotKeyObj potKey) {
		super(potKey, PotKeyObj.class, Type.DELETED);
	}

}
