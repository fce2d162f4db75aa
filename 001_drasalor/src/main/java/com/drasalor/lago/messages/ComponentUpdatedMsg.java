/*
 * Carries the KomKeyObj keys of changed components to DataSetMsg under Type.UPDATED. Every
 * constructor is a one-line pass-through, so storage and access of the keys belong to the
 * superclass.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.KomKeyObj;

import java.util.Collection;

/**
 * Message for information about updated components.
 */
public class ComponentUpdatedMsg extends DataSetMsg<KomKeyObj> {

	//=== CONSTRUCTORS ====================================================================================================

	public ComponentUpdatedMsg(KomKeyObj componentKey) {
		super(componentKey, KomKeyObj.class, Type.UPDATED);
	}
	
	public ComponentUpdatedMsg(KomKeyObj[] componentKeys) {
		super(componentKeys, KomKeyObj.class, Type.UPDATED);
	}
	
	/**
	 * Use the collection form when several components changed together.
	 */
	public ComponentUpdatedMsg(Collection<KomKeyObj> componentKeys) {
		super(componentKeys, KomKeyObj.class, Type.UPDATED);
	}
	
}
