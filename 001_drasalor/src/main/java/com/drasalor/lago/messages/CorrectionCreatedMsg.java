/*
 * Reports newly created corrections by forwarding KorKeyObj keys to DataSetMsg with Type.CREATED,
 * either one at a time or in bulk through the array and collection constructors.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.KorKeyObj;

import java.util.Collection;

/**
 * Message for information about a newly created corrections.
 */
public class CorrectionCreatedMsg extends DataSetMsg<KorKeyObj> {

	//=== CONSTRUCTORS ====================================================================================================
	
	public CorrectionCreatedMsg(KorKeyObj correctionKey) {
		super(correctionKey, KorKeyObj.class, Type.CREATED);
	}
	
	public CorrectionCreatedMsg(KorKeyObj[] correctionKeys) {
		// KorKeyObj.class gives DataSetMsg the runtime element type, since the generic parameter
		// is erased.
		super(correctionKeys, KorKeyObj.class, Type.CREATED);
	}
	
	public CorrectionCreatedMsg(Collection<KorKeyObj> correctionKeys) {
		super(correctionKeys, KorKeyObj.class, Type.CREATED);
	}
	
}
