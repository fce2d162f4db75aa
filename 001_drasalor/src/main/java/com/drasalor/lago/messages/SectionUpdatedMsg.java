/*
 * Announces changed sections by passing StrKeyObj keys to DataSetMsg, giving each of the three
 * constructors the same UPDATED type.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.StrKeyObj;

import java.util.Collection;

/**
 * Indicates that some sections have been updated
 */
public final class SectionUpdatedMsg extends DataSetMsg<StrKeyObj>{


	public SectionUpdatedMsg(StrKeyObj sectionKey) {
		super(sectionKey,StrKeyObj.class,DataSetMsg.Type.UPDATED);
	}

	public SectionUpdatedMsg(StrKeyObj[] sectionKeys) {
		super(sectionKeys,StrKeyObj.class,DataSetMsg.Type.UPDATED);
	}

	/**
	 * Any Collection type works here, such as a List or a Set of keys.
	 */
	public SectionUpdatedMsg(Collection<StrKeyObj> sectionKeys) {
		super(sectionKeys,StrKeyObj.class,DataSetMsg.Type.UPDATED);
	}


}
