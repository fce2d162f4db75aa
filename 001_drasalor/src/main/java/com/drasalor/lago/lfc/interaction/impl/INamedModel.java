package com.drasalor.lago.lfc.interaction.impl;

import com.drasalor.webservices.common.transfers.ITransferObject;

/**
 * Keyed transfer object that also carries a name that can be read and set.
 */
public interface INamedModel extends ITransferObject,IKeyModel {

	String getName();

	void setName(String name);
	
}
