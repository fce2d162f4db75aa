package com.drasalor.lago.lfc.interaction.propertyeditor.validation;

/**
 * Minimum length (inclusive) of the value text.
 */
public class MinLengthConstrain implements IValueConstrain {

	private final String message;
	private final int minLength;

	public MinLengthConstrain(String message, int minLength) {
		this.message = message;
		this.minLength = minLength;
	}
}
