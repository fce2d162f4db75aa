/*
 * Carries KatKeyObj keys to DataSetMsg under Type.UPDATED. The constructors differ only in whether
 * one key, an array or a collection is supplied, and none of them keeps fields of its own.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.Collection;

/**
 * Message to indicate that catalogs maybe have been updated.
 */
public class CatalogUpdatedMsg extends DataSetMsg<KatKeyObj> {

	//=== CONSTRUCTORS ====================================================================================================
	
	public CatalogUpdatedMsg(KatKeyObj catKey) {
		// Passing KatKeyObj.class keeps the element type available at runtime despite generic
		// erasure.
		super(catKey, KatKeyObj.class, Type.UPDATED);
	}
	
	public CatalogUpdatedMsg(KatKeyObj[] catKeys) {
		super(catKeys, KatKeyObj.class, Type.UPDATED);
	}
	
	public CatalogUpdatedMsg(Collection<KatKeyObj> catKeys) {
		super(catKeys, KatKeyObj.class, Type.UPDATED);
	}

}
