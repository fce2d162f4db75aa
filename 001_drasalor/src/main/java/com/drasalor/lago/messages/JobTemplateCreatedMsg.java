/*
 * Uses the same AufKeyObj keys, AufKeyObj.class and Type.CREATED as JobCreatedMsg, so this
 * subclass is the only marker that the created entries are templates.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AufKeyObj;

import java.util.Collection;

/**
 * Message to tell that job templates have been created
 */
public class JobTemplateCreatedMsg extends DataSetMsg<AufKeyObj> {
	
	/**
	 * The collection, array and single-key forms carry identical tagging.
	 */
	public JobTemplateCreatedMsg(Collection<AufKeyObj> jobKeys) {
		super(jobKeys, AufKeyObj.class, Type.CREATED);
	}
	
	public JobTemplateCreatedMsg(AufKeyObj[] jobKeys) {
		super(jobKeys, AufKeyObj.class, Type.CREATED);
	}
	
	public JobTemplateCreatedMsg(AufKeyObj jobKey) {
		super(jobKey, AufKeyObj.class, Type.CREATED);
	}
}
