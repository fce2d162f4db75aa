/*
 * Reports removed BozKeyObj records by wrapping the keys in a DataSetMsg tagged with
 * BozKeyObj.class and Type.DELETED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.BozKeyObj;

import java.util.Collection;

public class ImageAssignmentsDeletedMsg extends DataSetMsg<BozKeyObj> {
	
	/**
	 * Only the container holding the keys varies across these three constructors; the tagging is
	 * the same.
	 */
	public ImageAssignmentsDeletedMsg(Collection<BozKeyObj> bozKeys) {
		super(bozKeys, BozKeyObj.class, Type.DELETED);
	}
	
	public ImageAssignmentsDeletedMsg(BozKeyObj[] bozKeys) {
		super(bozKeys, BozKeyObj.class, Type.DELETED);
	}
	
	public ImageAssignmentsDeletedMsg(BozKeyObj bozKey) {
		super(bozKey, BozKeyObj.class, Type.DELETED);
	}
}
