package com.drasalor.lago.lfc.interaction.propertyeditor.validation;

/**
 * Lower bound (inclusive) of a numeric value; null for none.
 */
public class MinNumericRangeConstrain implements IValueConstrain {

	private final String message;
	private final Number minValue;

	public MinNumericRangeConstrain(String message, Number minValue) {
		this.message = message;
		this.minValue = minValue;
	}
}
