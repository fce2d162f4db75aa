/*
 * Final message for removed BldKeyObj records: DataSetMsg receives the keys with BldKeyObj.class
 * and Type.DELETED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.BldKeyObj;

import java.util.Collection;

public final class ImageDeletedMsg extends DataSetMsg<BldKeyObj> {
	
	/**
	 * The overloads vary only in how many keys arrive and in what container.
	 */
	public ImageDeletedMsg(BldKeyObj bldKey) {
		super(bldKey, BldKeyObj.class, Type.DELETED);
	}
	
	public ImageDeletedMsg(BldKeyObj[] bldKeys) {
		super(bldKeys, BldKeyObj.class, Type.DELETED);
	}
	
	public ImageDeletedMsg(Collection<BldKeyObj> bldKeys) {
		super(bldKeys, BldKeyObj.class, Type.DELETED);
	}
}
