/*
 * Reports changed certificates identified by SdsKeyObj keys. Each constructor forwards one key, an
 * array or a collection to DataSetMsg with Type.UPDATED and keeps no fields of its own.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.SdsKeyObj;

import java.util.Collection;

/**
 * Message for information about change in certificates.
 */
public class CertificateUpdatedMsg extends DataSetMsg<SdsKeyObj> {

	//=== CONSTRUCTORS ====================================================================================================
	
	public CertificateUpdatedMsg(SdsKeyObj certificateKey) {
		super(certificateKey, SdsKeyObj.class, Type.UPDATED);
	};
	
	public CertificateUpdatedMsg(SdsKeyObj[] certificateKeys) {
		// SdsKeyObj.class supplies the element type that DataSetMsg cannot recover from the erased
		// generic parameter.
		super(certificateKeys, SdsKeyObj.class, Type.UPDATED);
	};
	
	public CertificateUpdatedMsg(Collection<SdsKeyObj> certificateKeys) {
		super(certificateKeys, SdsKeyObj.class, Type.UPDATED);
	};
}
