/*
 * Works like the creation message, but the type is fixed to DELETED for every constructor, and
 * because the class is final no subclass can change that type.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.StrKeyObj;

import java.util.Collection;

/**
 * Indicates that some sections have been deleted
 *
 */
public final class SectionDeletedMsg extends DataSetMsg<StrKeyObj> {



	public SectionDeletedMsg(StrKeyObj sectionKey) {
		super(sectionKey,StrKeyObj.class, DataSetMsg.Type.DELETED);
	}

	/**
	 * The array form lets a batch of section deletions travel as one message rather than one per
	 * key.
	 */
	public SectionDeletedMsg(StrKeyObj[] sectionKeys) {
		super(sectionKeys,StrKeyObj.class,DataSetMsg.Type.DELETED);
	}

	public SectionDeletedMsg(Collection<StrKeyObj> sectionKeys) {
		super(sectionKeys,StrKeyObj.class,DataSetMsg.Type.DELETED);
	}


}
