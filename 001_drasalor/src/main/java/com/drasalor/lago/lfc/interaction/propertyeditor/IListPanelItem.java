/*
 * A transfer object for one list panel row, made up of its text and a set of ITALIC, BOLD or
 * INDENTED flags.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.Set;

public interface IListPanelItem extends ITransferObject {
	String getText();

	Set<Flag> getFlags();

	public enum Flag {
		ITALIC, BOLD, INDENTED
	}
}
