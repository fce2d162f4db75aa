/*
 * Wraps the KomKeyObj keys of removed components in a DataSetMsg tagged Type.DELETED. It accepts a
 * single key, an array or a collection and adds nothing beyond that choice of type.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.KomKeyObj;

import java.util.Collection;

/**
 * Message for information about deleted components.
 */
public class ComponentDeletedMsg extends DataSetMsg<KomKeyObj> {

	//=== CONSTRUCTORS ====================================================================================================

	public ComponentDeletedMsg(KomKeyObj componentKey) {
		// With a single key, the message refers to exactly one deleted component.
		super(componentKey, KomKeyObj.class, Type.DELETED);
	}
	
	public ComponentDeletedMsg(KomKeyObj[] componentKeys) {
		super(componentKeys, KomKeyObj.class, Type.DELETED);
	}
	
	public ComponentDeletedMsg(Collection<KomKeyObj> componentKeys) {
		super(componentKeys, KomKeyObj.class, Type.DELETED);
	}
	
}
