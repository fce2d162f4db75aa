package com.drasalor.netix.component.dialog.core.model;

/**
 * The standard dialog buttons; the value is both the button id and its label.
 */
public enum NxDialogButtonIdEnum {

	YES("YES"), NO("NO"), CANCEL("CANCEL"), CLOSE("CLOSE");

	/**
	 * The value as String, as sent to the client.
	 */
	public final String value;

	NxDialogButtonIdEnum(final String value) {
		this.value = value;
	}
}
