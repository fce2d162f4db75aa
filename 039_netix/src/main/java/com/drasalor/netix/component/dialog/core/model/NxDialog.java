/*
 * Base for dialogs with an immutable identifier and a custom flag that defaults to false.
 * Subclasses build their own DTO in createDTO, and getDTO stamps the shared fields onto it.
 */
package com.drasalor.netix.component.dialog.core.model;

import com.drasalor.netix.component.dialog.transport.state.NxDialogDTO;

public abstract class NxDialog {

	protected final String id;
	private boolean custom;

	public NxDialog(final String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * Because id and custom are set after createDTO returns, any values a subclass writes for
	 * those fields are overwritten.
	 */
	public NxDialogDTO getDTO() {
		NxDialogDTO retDTO = createDTO();
		retDTO.setId(id);
		retDTO.setCustom(custom);
		return retDTO;
	}

	public boolean isCustom() {
		return custom;
	}

	public void setCustom(boolean custom) {
		this.custom = custom;
	}

	protected abstract NxDialogDTO createDTO();

}
