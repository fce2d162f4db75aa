/*
 * Wraps the AufKeyObj keys of removed jobs in a DataSetMsg tagged with AufKeyObj.class and
 * Type.DELETED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AufKeyObj;

import java.util.Collection;

/**
 * Message to tell that jobs have been deleted
 */
public class JobDeletedMsg extends DataSetMsg<AufKeyObj> {
	
	/**
	 * These arguments match those of JobTemplateDeletedMsg, so only the message class tells the
	 * two apart.
	 */
	public JobDeletedMsg(Collection<AufKeyObj> jobKeys) {
		super(jobKeys, AufKeyObj.class, Type.DELETED);
	}
	
	public JobDeletedMsg(AufKeyObj[] jobKeys) {
		super(jobKeys, AufKeyObj.class, Type.DELETED);
	}
	
	public JobDeletedMsg(AufKeyObj jobKey) {
		super(jobKey, AufKeyObj.class, Type.DELETED);
	}
}
