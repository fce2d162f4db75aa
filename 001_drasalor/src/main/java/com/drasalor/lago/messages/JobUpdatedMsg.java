/*
 * Wraps the AufKeyObj keys of updated jobs in a DataSetMsg with AufKeyObj.class and Type.UPDATED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AufKeyObj;

import java.util.Collection;

/**
 * Message to tell that jobs have been updated
 */
public class JobUpdatedMsg extends DataSetMsg<AufKeyObj> {
	
	/**
	 * The arguments equal those of JobTemplateUpdatedMsg, so the message class is the only
	 * distinguishing feature.
	 */
	public JobUpdatedMsg(Collection<AufKeyObj> jobKeys) {
		super(jobKeys, AufKeyObj.class, Type.UPDATED);
	}
	
	public JobUpdatedMsg(AufKeyObj[] jobKeys) {
		super(jobKeys, AufKeyObj.class, Type.UPDATED);
	}
	
	public JobUpdatedMsg(AufKeyObj jobKey) {
		super(jobKey, AufKeyObj.class, Type.UPDATED);
	}
}
