/*
 * Announces new components by handing KomKeyObj keys to DataSetMsg with Type.CREATED. Its deleted
 * and updated counterparts use the same key type and differ only in that Type value.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.KomKeyObj;

import java.util.Collection;

/**
 * Message for information about newly created components.
 */
public class ComponentCreatedMsg extends DataSetMsg<KomKeyObj> {

	//=== CONSTRUCTORS ====================================================================================================

	public ComponentCreatedMsg(KomKeyObj componentKey) {
		super(componentKey, KomKeyObj.class, Type.CREATED);
	}
	
	public ComponentCreatedMsg(KomKeyObj[] componentKeys) {
		// The array is passed on unchanged, so one message can cover every component created in a
		// batch.
		super(componentKeys, KomKeyObj.class, Type.CREATED);
	}
	
	public ComponentCreatedMsg(Collection<KomKeyObj> componentKeys) {
		super(componentKeys, KomKeyObj.class, Type.CREATED);
	}
	
}
