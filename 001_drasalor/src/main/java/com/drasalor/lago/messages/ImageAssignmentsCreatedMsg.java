/*
 * Reports newly created BozKeyObj records by passing them to DataSetMsg with BozKeyObj.class and
 * Type.CREATED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.BozKeyObj;

import java.util.Collection;

public class ImageAssignmentsCreatedMsg extends DataSetMsg<BozKeyObj> {
	
	/**
	 * The constructors accept a collection, an array or a single BozKeyObj value, with no other
	 * difference between them.
	 */
	public ImageAssignmentsCreatedMsg(Collection<BozKeyObj> values) {
		super(values, BozKeyObj.class, Type.CREATED);
	}
	
	public ImageAssignmentsCreatedMsg(BozKeyObj[] values) {
		super(values, BozKeyObj.class, Type.CREATED);
	}
	
	public ImageAssignmentsCreatedMsg(BozKeyObj value) {
		super(value, BozKeyObj.class, Type.CREATED);
	}
}
