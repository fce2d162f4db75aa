package com.drasalor.lago.lfc.interaction.impl;

import com.drasalor.webservices.common.transfers.ITransferObject;

/**
 * Transfer object identified by a string key, whose real key defaults to that same key.
 */
public interface IKeyModel extends ITransferObject{

	String getKey();
	
	@Override
	default String getRealKey() {
		return this.getKey();
	}

}
