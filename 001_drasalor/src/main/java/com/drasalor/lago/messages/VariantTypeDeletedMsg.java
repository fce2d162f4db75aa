/*
 * Deletion notice for KvtKeyObj keys; the three constructors differ only in taking one key, an
 * array or a collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.Collection;

public class VariantTypeDeletedMsg extends DataSetMsg<KvtKeyObj> {

	/**
	 * KvtKeyObj.class is passed because the generic type is erased at runtime.
	 */
	public VariantTypeDeletedMsg(KvtKeyObj variantKey) {
		super(variantKey, KvtKeyObj.class, Type.DELETED);
	}

	public VariantTypeDeletedMsg(KvtKeyObj[] variantKeys) {
		super(variantKeys, KvtKeyObj.class, Type.DELETED);
	}

	public VariantTypeDeletedMsg(Collection<KvtKeyObj> variantKeys) {
		super(variantKeys, KvtKeyObj.class, Type.DELETED);
	}
	
}
