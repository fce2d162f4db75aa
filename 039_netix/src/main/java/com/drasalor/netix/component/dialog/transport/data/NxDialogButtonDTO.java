/*
 * Transport form of a dialog button, filled by NxDialogButton.getDTO from the button's id and
 * label.
 */
package com.drasalor.netix.component.dialog.transport.data;

/**
 * A dialog button.
 */
public class NxDialogButtonDTO {

	private String id;
	private String label;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
