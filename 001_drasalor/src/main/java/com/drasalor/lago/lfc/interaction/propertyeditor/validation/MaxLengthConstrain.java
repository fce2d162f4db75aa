package com.drasalor.lago.lfc.interaction.propertyeditor.validation;

/**
 * Maximum length (inclusive) of the value text.
 */
public class MaxLengthConstrain implements IValueConstrain {

	private final String message;
	private final int maxLength;

	public MaxLengthConstrain(String message, int maxLength) {
		this.message = message;
		this.maxLength = maxLength;
	}
}
