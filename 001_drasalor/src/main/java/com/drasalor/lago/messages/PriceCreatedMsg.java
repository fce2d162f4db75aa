/*
 * Reports created prices by handing PrsKeyObj keys to DataSetMsg along with PrsKeyObj.class and
 * Type.CREATED.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.Collection;

/**
 * Message to tell that prices have been created
 */
public class PriceCreatedMsg extends DataSetMsg<PrsKeyObj> {
	
	/**
	 * All three overloads tag the message alike and differ only in whether they receive a
	 * collection, an array or a single key.
	 */
	public PriceCreatedMsg(Collection<PrsKeyObj> priceKeys) {
		super(priceKeys, PrsKeyObj.class, Type.CREATED);
	}
	
	public PriceCreatedMsg(PrsKeyObj[] priceKeys) {
		super(priceKeys, PrsKeyObj.class, Type.CREATED);
	}
	
	public PriceCreatedMsg(PrsKeyObj priceKey) {
		super(priceKey, PrsKeyObj.class, Type.CREATED);
	}
}
