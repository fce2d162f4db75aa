/*
 * Signals changed catalog variant types by handing KvtKeyObj keys to DataSetMsg with Type.UPDATED.
 * No field or method is added, so each constructor passes its argument straight to the superclass.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.Collection;

/**
 * Message to indicate that catalog variant types have been updated.
 */
public class CatalogVariantTypeUpdatedMsg extends DataSetMsg<KvtKeyObj> {

	//=== CONSTRUCTORS ====================================================================================================
	
	public CatalogVariantTypeUpdatedMsg(KvtKeyObj varianttypeKey) {
		super(varianttypeKey, KvtKeyObj.class, Type.UPDATED);
	}
	
	public CatalogVariantTypeUpdatedMsg(KvtKeyObj[] varianttypeKeys) {
		// KvtKeyObj.class names the same type as the generic parameter, giving DataSetMsg the
		// element type that erasure drops at runtime.
		super(varianttypeKeys, KvtKeyObj.class, Type.UPDATED);
	}
	
	public CatalogVariantTypeUpdatedMsg(Collection<KvtKeyObj> varianttypeKeys) {
		super(varianttypeKeys, KvtKeyObj.class, Type.UPDATED);
	}
	
}
