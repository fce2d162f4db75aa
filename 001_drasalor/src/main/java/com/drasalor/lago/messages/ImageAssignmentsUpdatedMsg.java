/*
 * Reports changed BozKeyObj records through DataSetMsg, with BozKeyObj.class and Type.UPDATED as
 * the tag.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.BozKeyObj;

import java.util.Collection;

public class ImageAssignmentsUpdatedMsg extends DataSetMsg<BozKeyObj> {
	
	/**
	 * Offers the same three input shapes as the created and deleted variants of this message.
	 */
	public ImageAssignmentsUpdatedMsg(Collection<BozKeyObj> bozKeys) {
		super(bozKeys, BozKeyObj.class, Type.UPDATED);
	}
	
	public ImageAssignmentsUpdatedMsg(BozKeyObj[] bozKeys) {
		super(bozKeys, BozKeyObj.class, Type.UPDATED);
	}
	
	public ImageAssignmentsUpdatedMsg(BozKeyObj bozKey) {
		super(bozKey, BozKeyObj.class, Type.UPDATED);
	}
}
