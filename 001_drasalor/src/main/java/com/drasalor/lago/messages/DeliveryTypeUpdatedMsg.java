/*
 * Carries the PotKeyObj keys of changed delivery types to DataSetMsg under Type.UPDATED. Each
 * constructor forwards its argument directly to the superclass.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.PotKeyObj;

import java.util.Collection;

/**
 * Message to inform that deliverytypes have been changed.
 */
public class DeliveryTypeUpdatedMsg extends DataSetMsg<PotKeyObj> {
	
	//=== CONSTRUCTORS ====================================================================================================

	public DeliveryTypeUpdatedMsg(Collection<PotKeyObj> potKeys) {
		super(potKeys, PotKeyObj.class, Type.UPDATED);
	}
	
	public DeliveryTypeUpdatedMsg(PotKeyObj[] potKeys) {
		super(potKeys, PotKeyObj.class, Type.UPDATED);
	}

	public DeliveryTypeUpdatedMsg(PotKeyObj potKey) {
		// A single key makes the message refer to one changed delivery type.
		super(potKey, PotKeyObj.class, Type.UPDATED);
	}

}
