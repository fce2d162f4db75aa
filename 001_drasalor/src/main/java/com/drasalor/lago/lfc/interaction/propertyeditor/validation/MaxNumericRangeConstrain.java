package com.drasalor.lago.lfc.interaction.propertyeditor.validation;

/**
 * Upper bound (inclusive) of a numeric value; null for none.
 */
public class MaxNumericRangeConstrain implements IValueConstrain {

	private final String message;
	private final Number maxValue;

	public MaxNumericRangeConstrain(String message, Number maxValue) {
		this.message = message;
		this.maxValue = maxValue;
	}
}
