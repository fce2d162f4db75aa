/*
 * Reports updated prices by handing PrsKeyObj keys to DataSetMsg along with PrsKeyObj.class and
 * Type.UPDATED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.Collection;

/**
 * Message to tell that prices have been updated
 */
public class PriceUpdatedMsg extends DataSetMsg<PrsKeyObj> {
	
	/**
	 * Use whichever of the collection, array or single-key constructors fits the caller; each
	 * produces the same tagging.
	 */
	public PriceUpdatedMsg(Collection<PrsKeyObj> priceKeys) {
		super(priceKeys, PrsKeyObj.class, Type.UPDATED);
	}
	
	public PriceUpdatedMsg(PrsKeyObj[] priceKeys) {
		super(priceKeys, PrsKeyObj.class, Type.UPDATED);
	}
	
	public PriceUpdatedMsg(PrsKeyObj priceKey) {
		super(priceKey, PrsKeyObj.class, Type.UPDATED);
	}
}
