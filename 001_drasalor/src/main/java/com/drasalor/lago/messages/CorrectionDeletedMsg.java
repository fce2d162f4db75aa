/*
 * Reports deleted corrections by wrapping KorKeyObj keys in a DataSetMsg of Type.DELETED. It
 * shares its key type with the created and updated correction messages, so the Type value
 * distinguishes them.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.KorKeyObj;

import java.util.Collection;

/**
 * Message for information about deleted corrections.
 */
public class CorrectionDeletedMsg extends DataSetMsg<KorKeyObj> {

	//=== CONSTRUCTORS ====================================================================================================
	
	public CorrectionDeletedMsg(KorKeyObj correctionKey) {
		super(correctionKey, KorKeyObj.class, Type.DELETED);
	}
	
	public CorrectionDeletedMsg(KorKeyObj[] correctionKeys) {
		// An array of keys lets one message describe a batch of removed corrections.
		super(correctionKeys, KorKeyObj.class, Type.DELETED);
	}
	
	public CorrectionDeletedMsg(Collection<KorKeyObj> correctionKeys) {
		super(correctionKeys, KorKeyObj.class, Type.DELETED);
	}
	
}
