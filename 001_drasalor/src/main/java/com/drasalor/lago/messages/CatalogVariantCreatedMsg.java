/*
 * Reports new catalog variants by passing KavKeyObj keys and Type.CREATED to DataSetMsg. The
 * deleted and updated variant messages use the same key type, so only the class and this Type
 * value set them apart.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.Collection;

/**
 * Message to indicate that catalog variants have been created.
 */
public class CatalogVariantCreatedMsg extends DataSetMsg<KavKeyObj> {

	//=== CONSTRUCTORS ====================================================================================================
	
	public CatalogVariantCreatedMsg(KavKeyObj variantKey) {
		super(variantKey, KavKeyObj.class, Type.CREATED);
	}
	
	public CatalogVariantCreatedMsg(KavKeyObj[] variantKeys) {
		// An array lets several created variants travel in one message; it goes to DataSetMsg
		// unchanged.
		super(variantKeys, KavKeyObj.class, Type.CREATED);
	}
	
	public CatalogVariantCreatedMsg(Collection<KavKeyObj> variantKeys) {
		super(variantKeys, KavKeyObj.class, Type.CREATED);
	}
	
}
