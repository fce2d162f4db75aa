/*
 * Carries DokKeyObj keys under Type.UPDATED. The keys name documents, not individual schedules, so
 * one key stands for every schedule belonging to that document.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.DokKeyObj;

import java.util.Collection;

/**
 * Message to indicate, that _all_ schedules for a document have been updated.
 */
public class DocAllSchedulesUpdatedMsg extends DataSetMsg<DokKeyObj> {

	//=== CONSTRUCTORS ====================================================================================================

	public DocAllSchedulesUpdatedMsg(DokKeyObj docKey) {
		super(docKey, DokKeyObj.class, Type.UPDATED);
	}

	public DocAllSchedulesUpdatedMsg(DokKeyObj[] docKeys) {
		// Several documents can be reported at once; for each key, all of that document's
		// schedules count as updated.
		super(docKeys, DokKeyObj.class, Type.UPDATED);
	}

	public DocAllSchedulesUpdatedMsg(Collection<DokKeyObj> docKeys) {
		super(docKeys, DokKeyObj.class, Type.UPDATED);
	}
}
