package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.webservices.common.transfers.ITransferObject;

/**
 * Use this interface when returning an object hierarchy to be displayed in a tree property data
 *
 *
 */
public interface ITreeNavItem extends ITransferObject {

	public String getText();

	/**
	 * Reports whether children exist; the interface itself offers no accessor for them.
	 */
	public boolean hasChildren();
}
