/*
 * Carries the KorKeyObj keys of changed corrections to DataSetMsg under Type.UPDATED. Its three
 * constructors differ only in how the keys are supplied: one key, an array or a collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.KorKeyObj;

import java.util.Collection;

/**
 * Message for information about updated corrections.
 */
public class CorrectionUpdatedMsg extends DataSetMsg<KorKeyObj> {

	//=== CONSTRUCTORS ====================================================================================================
	
	public CorrectionUpdatedMsg(KorKeyObj correctionKey) {
		super(correctionKey, KorKeyObj.class, Type.UPDATED);
	}
	
	public CorrectionUpdatedMsg(KorKeyObj[] correctionKeys) {
		// The array goes to DataSetMsg unchanged; this class keeps no copy or reference of its
		// own.
		super(correctionKeys, KorKeyObj.class, Type.UPDATED);
	}
	
	public CorrectionUpdatedMsg(Collection<KorKeyObj> correctionKeys) {
		super(correctionKeys, KorKeyObj.class, Type.UPDATED);
	}
	
}
