/*
 * The deletion counterpart for KtyKeyObj keys: each constructor hands a single key, an array or a
 * collection to DataSetMsg with Type.DELETED and keeps no state of its own.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.Collection;

/**
 * Message to indicate that catalog types have been deleted.
 */
public class CatalogTypeDeletedMsg extends DataSetMsg<KtyKeyObj> {

	//=== CONSTRUCTORS ====================================================================================================

	public CatalogTypeDeletedMsg(KtyKeyObj catalogTypeKey) {
		super(catalogTypeKey, KtyKeyObj.class, Type.DELETED);
	}

	public CatalogTypeDeletedMsg(KtyKeyObj[] catalogTypeKeys) {
		// The array and collection forms let a caller report a batch of deletions in one message
		// rather than one message per key.
		super(catalogTypeKeys, KtyKeyObj.class, Type.DELETED);
	}

	public CatalogTypeDeletedMsg(Collection<KtyKeyObj> catalogTypeKeys) {
		super(catalogTypeKeys, KtyKeyObj.class, Type.DELETED);
	}
	
}
