/*
 * Every constructor hands its StrKeyObj keys to DataSetMsg with the type fixed to CREATED, and
 * they differ only in taking one key, an array or a collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.StrKeyObj;

import java.util.Collection;

/**
 * Indicates that some sections have been created
 *
 */
public final class SectionCreatedMsg extends DataSetMsg<StrKeyObj> {



	/**
	 * StrKeyObj.class hands DataSetMsg the key type as a runtime value, which the erased generic
	 * parameter cannot supply.
	 */
	public SectionCreatedMsg(StrKeyObj sectionKey) {
		super(sectionKey,StrKeyObj.class, DataSetMsg.Type.CREATED);
	}

	public SectionCreatedMsg(StrKeyObj[] sectionKeys) {
		super(sectionKeys,StrKeyObj.class,DataSetMsg.Type.CREATED);
	}

	public SectionCreatedMsg(Collection<StrKeyObj> sectionKeys) {
		super(sectionKeys,StrKeyObj.class,DataSetMsg.Type.CREATED);
	}


}
