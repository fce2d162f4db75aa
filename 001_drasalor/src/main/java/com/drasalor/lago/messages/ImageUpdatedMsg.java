/*
 * Final message for updated BldKeyObj records, built on DataSetMsg with BldKeyObj.class and
 * Type.UPDATED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.BldKeyObj;

import java.util.Collection;

public final class ImageUpdatedMsg extends DataSetMsg<BldKeyObj> {
	
	/**
	 * Takes one key, an array or a collection; the tag is the same in every case.
	 */
	public ImageUpdatedMsg(BldKeyObj bldKey) {
		super(bldKey, BldKeyObj.class, Type.UPDATED);
	}
	
	public ImageUpdatedMsg(BldKeyObj[] bldKeys) {
		super(bldKeys, BldKeyObj.class, Type.UPDATED);
	}
	
	public ImageUpdatedMsg(Collection<BldKeyObj> bldKeys) {
		super(bldKeys, BldKeyObj.class, Type.UPDATED);
	}
}
