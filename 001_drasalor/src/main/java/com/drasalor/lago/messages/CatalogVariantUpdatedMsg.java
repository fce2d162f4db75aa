/*
 * Wraps KavKeyObj keys of changed catalog variants in a DataSetMsg of Type.UPDATED. The single,
 * array and collection constructors all forward their argument unchanged to the superclass.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.Collection;

/**
 * Message to indicate that catalog variants have been updated.
 */
public class CatalogVariantUpdatedMsg extends DataSetMsg<KavKeyObj> {

	//=== CONSTRUCTORS ====================================================================================================
	
	public CatalogVariantUpdatedMsg(KavKeyObj variantKey) {
		super(variantKey, KavKeyObj.class, Type.UPDATED);
	}
	
	public CatalogVariantUpdatedMsg(KavKeyObj[] variantKeys) {
		// Use the array or collection forms when several variants change together, so that one
		// message covers the whole batch.
		super(variantKeys, KavKeyObj.class, Type.UPDATED);
	}
	
	public CatalogVariantUpdatedMsg(Collection<KavKeyObj> variantKeys) {
		super(variantKeys, KavKeyObj.class, Type.UPDATED);
	}
	
}
