/*
 * Transport base of dialogs, holding an id and a custom flag that is false until set;
 * NxDialogSimpleDTO extends it.
 */
package com.drasalor.netix.component.dialog.transport.state;

/**
 * Common transport fields of every dialog.
 */
public class NxDialogDTO {

	private String id;
	private boolean custom;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isCustom() {
		return custom;
	}

	public void setCustom(boolean custom) {
		this.custom = custom;
	}
}
