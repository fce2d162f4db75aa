/*
 * Wraps one or more KtyKeyObj keys in a DataSetMsg tagged Type.CREATED. Each constructor forwards
 * its keys straight to the superclass, so all storage and access of the keys lives in DataSetMsg.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.Collection;

/**
 * Message to indicate that catalog types have been created.
 */
public class CatalogTypeCreatedMsg extends DataSetMsg<KtyKeyObj> {

	//=== CONSTRUCTORS ====================================================================================================

	public CatalogTypeCreatedMsg(KtyKeyObj catalogTypeKey) {
		// KtyKeyObj.class gives DataSetMsg the element type at runtime, which the erased generic
		// parameter does not carry.
		super(catalogTypeKey, KtyKeyObj.class, Type.CREATED);
	}

	public CatalogTypeCreatedMsg(KtyKeyObj[] catalogTypeKeys) {
		super(catalogTypeKeys, KtyKeyObj.class, Type.CREATED);
	}

	public CatalogTypeCreatedMsg(Collection<KtyKeyObj> catalogTypeKeys) {
		super(catalogTypeKeys, KtyKeyObj.class, Type.CREATED);
	}
	
}
