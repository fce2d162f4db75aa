/*
 * Reports deleted prices by handing PrsKeyObj keys to DataSetMsg along with PrsKeyObj.class and
 * Type.DELETED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.Collection;

/**
 * Message to tell that prices have been deleted
 */
public class PriceDeletedMsg extends DataSetMsg<PrsKeyObj> {
	
	/**
	 * The overloads share this tagging and differ only in whether the keys arrive as a collection,
	 * an array or one key.
	 */
	public PriceDeletedMsg(Collection<PrsKeyObj> priceKeys) {
		super(priceKeys, PrsKeyObj.class, Type.DELETED);
	}
	
	public PriceDeletedMsg(PrsKeyObj[] priceKeys) {
		super(priceKeys, PrsKeyObj.class, Type.DELETED);
	}
	
	public PriceDeletedMsg(PrsKeyObj priceKey) {
		super(priceKey, PrsKeyObj.class, Type.DELETED);
	}
}
