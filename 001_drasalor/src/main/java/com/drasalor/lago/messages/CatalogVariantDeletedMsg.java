/*
 * Builds a Type.DELETED DataSetMsg over KavKeyObj keys. Nothing is added beyond choosing that
 * type, so each constructor is a one-line pass-through to the superclass.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.Collection;

/**
 * Message to indicate that catalog variants have been deleted.
 */
public class CatalogVariantDeletedMsg extends DataSetMsg<KavKeyObj> {

	//=== CONSTRUCTORS ====================================================================================================
	
	public CatalogVariantDeletedMsg(KavKeyObj variantKey) {
		super(variantKey, KavKeyObj.class, Type.DELETED);
	}
	
	public CatalogVariantDeletedMsg(KavKeyObj[] variantKeys) {
		// The array goes to a DataSetMsg constructor directly, without being turned into a
		// collection here.
		super(variantKeys, KavKeyObj.class, Type.DELETED);
	}
	
	public CatalogVariantDeletedMsg(Collection<KavKeyObj> variantKeys) {
		super(variantKeys, KavKeyObj.class, Type.DELETED);
	}
	
}
