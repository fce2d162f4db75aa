/*
 * Sends AufKeyObj keys to DataSetMsg with Type.UPDATED, matching the arguments of JobUpdatedMsg;
 * this class alone separates template updates from job updates.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AufKeyObj;

import java.util.Collection;

/**
 * Message to tell that job templates have been updated
 */
public class JobTemplateUpdatedMsg extends DataSetMsg<AufKeyObj> {
	
	/**
	 * Accepts a collection, an array or a single key, tagged the same way in each case.
	 */
	public JobTemplateUpdatedMsg(Collection<AufKeyObj> jobKeys) {
		super(jobKeys, AufKeyObj.class, Type.UPDATED);
	}
	
	public JobTemplateUpdatedMsg(AufKeyObj[] jobKeys) {
		super(jobKeys, AufKeyObj.class, Type.UPDATED);
	}
	
	public JobTemplateUpdatedMsg(AufKeyObj jobKey) {
		super(jobKey, AufKeyObj.class, Type.UPDATED);
	}
}
