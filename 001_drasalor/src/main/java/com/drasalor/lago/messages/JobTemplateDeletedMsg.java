/*
 * Carries AufKeyObj keys with Type.DELETED, the same arguments JobDeletedMsg sends to DataSetMsg;
 * the class type alone marks the keys as templates.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AufKeyObj;

import java.util.Collection;

/**
 * Message to tell that job templates have been deleted
 */
public class JobTemplateDeletedMsg extends DataSetMsg<AufKeyObj> {
	
	/**
	 * The three overloads differ only in the container the keys arrive in.
	 */
	public JobTemplateDeletedMsg(Collection<AufKeyObj> jobKeys) {
		super(jobKeys, AufKeyObj.class, Type.DELETED);
	}
	
	public JobTemplateDeletedMsg(AufKeyObj[] jobKeys) {
		super(jobKeys, AufKeyObj.class, Type.DELETED);
	}
	
	public JobTemplateDeletedMsg(AufKeyObj jobKey) {
		super(jobKey, AufKeyObj.class, Type.DELETED);
	}
}
