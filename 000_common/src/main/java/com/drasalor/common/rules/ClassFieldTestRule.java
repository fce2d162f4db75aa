/*
 * Immutable holder of one field test: the field name, the OperatorEnum comparison and the
 * comparison value as text, all set once by the constructor and only read through getters.
 */
package com.drasalor.common.rules;

/**
 * A rule comparing a field with a value.
 */
public class ClassFieldTestRule {
	private final String fieldName;
	private final OperatorEnum operator;
	private final String valueToCompare;

	public ClassFieldTestRule(String fieldName, OperatorEnum operator, String valueToCompare) {
		this.fieldName = fieldName;
		this.operator = operator;
		this.valueToCompare = valueToCompare;
	}

	public String getFieldName() {
		return fieldName;
	}

	public OperatorEnum getOperator() {
		return operator;
	}

	public String getValueToCompare() {
		return valueToCompare;
	}
}
