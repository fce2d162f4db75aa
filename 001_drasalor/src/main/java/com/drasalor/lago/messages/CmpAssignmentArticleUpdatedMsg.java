/*
 * Signals that CmpAssignment values changed, identifying them by KazKeyObj keys. Each constructor
 * passes its keys together with KazKeyObj.class and Type.UPDATED to DataSetMsg, so payload
 * handling stays in the superclass.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.KazKeyObj;

import java.util.Collection;

/**
 * Message to inform that CmpAssignments values have changed.
 */
public class CmpAssignmentArticleUpdatedMsg extends DataSetMsg<KazKeyObj> {
	
	//=== CONSTRUCTORS ====================================================================================================

	public CmpAssignmentArticleUpdatedMsg(KazKeyObj componentKey) {
		super(componentKey, KazKeyObj.class, Type.UPDATED);
	}
	
	public CmpAssignmentArticleUpdatedMsg(KazKeyObj[] componentKeys) {
		// The keys here are KazKeyObj values, a different type from the KomKeyObj keys that the
		// Component messages carry.
		super(componentKeys, KazKeyObj.class, Type.UPDATED);
	}
	
	public CmpAssignmentArticleUpdatedMsg(Collection<KazKeyObj> componentKeys) {
		super(componentKeys, KazKeyObj.class, Type.UPDATED);
	}

}
