/*
 * Holds the message and whether a value is required, both set once in the constructor and never
 * changed.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.validation;

/**
 * Whether a value is required.
 */
public class MandatoryConstrain implements IValueConstrain {

	private final String message;
	private final boolean mandatory;

	public MandatoryConstrain(String message, boolean mandatory) {
		this.message = message;
		this.mandatory = mandatory;
	}
}
