/*
 * Declared final, this message reports created BldKeyObj records by passing them to DataSetMsg
 * with BldKeyObj.class and Type.CREATED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.BldKeyObj;

import java.util.Collection;

public final class ImageCreatedMsg extends DataSetMsg<BldKeyObj> {
	
	/**
	 * The single-key, array and collection overloads share the same tagging.
	 */
	public ImageCreatedMsg(BldKeyObj bldKey) {
		super(bldKey, BldKeyObj.class, Type.CREATED);
	}
	
	public ImageCreatedMsg(BldKeyObj[] bldKeys) {
		super(bldKeys, BldKeyObj.class, Type.CREATED);
	}
	
	public ImageCreatedMsg(Collection<BldKeyObj> bldKeys) {
		super(bldKeys, BldKeyObj.class, Type.CREATED);
	}
}
