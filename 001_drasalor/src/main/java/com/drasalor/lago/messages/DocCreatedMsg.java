/*
 * Announces new documents by handing DokKeyObj keys to DataSetMsg with Type.CREATED.
 * DocAllSchedulesUpdatedMsg uses the same key type with Type.UPDATED, so the class and type decide
 * the meaning.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.DokKeyObj;

import java.util.Collection;

/**
 * This message is dispatched, when new documents have been created.
 */
public class DocCreatedMsg extends DataSetMsg<DokKeyObj> {

	//=== CONSTRUCTORS ====================================================================================================

	public DocCreatedMsg(DokKeyObj docKey) {
		super(docKey, DokKeyObj.class, Type.CREATED);
	}
	
	public DocCreatedMsg(DokKeyObj[] docKeys) {
		super(docKeys, DokKeyObj.class, Type.CREATED);
	}

	public DocCreatedMsg(Collection<DokKeyObj> docKeys) {
		// The collection form is for batches of documents created together.
		super(docKeys, DokKeyObj.class, Type.CREATED);
	}
}
