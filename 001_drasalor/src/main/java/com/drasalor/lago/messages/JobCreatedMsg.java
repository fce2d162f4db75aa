/*
 * Wraps AufKeyObj keys in a DataSetMsg tagged with AufKeyObj.class and Type.CREATED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AufKeyObj;

import java.util.Collection;

/**
 * Message to tell that jobs have been created
 */
public class JobCreatedMsg extends DataSetMsg<AufKeyObj> {
	
	/**
	 * JobTemplateCreatedMsg passes exactly the same class and type, so only the message class
	 * tells a job creation apart from a job template creation.
	 */
	public JobCreatedMsg(Collection<AufKeyObj> jobKeys) {
		super(jobKeys, AufKeyObj.class, Type.CREATED);
	}
	
	public JobCreatedMsg(AufKeyObj[] jobKeys) {
		super(jobKeys, AufKeyObj.class, Type.CREATED);
	}
	
	public JobCreatedMsg(AufKeyObj jobKey) {
		super(jobKey, AufKeyObj.class, Type.CREATED);
	}
}
