/*
 * Creation notice for KvtKeyObj keys, tagging every message CREATED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.Collection;

public class VariantTypeCreatedMsg extends DataSetMsg<KvtKeyObj> {

	public VariantTypeCreatedMsg(KvtKeyObj variantKey) {
		super(variantKey, KvtKeyObj.class, Type.CREATED);
	}

	/**
	 * Array and collection overloads let one message carry several keys; all three constructors
	 * pass the same class token.
	 */
	public VariantTypeCreatedMsg(KvtKeyObj[] variantKeys) {
		super(variantKeys, KvtKeyObj.class, Type.CREATED);
	}

	public VariantTypeCreatedMsg(Collection<KvtKeyObj> variantKeys) {
		super(variantKeys, KvtKeyObj.class, Type.CREATED);
	}
	
}
