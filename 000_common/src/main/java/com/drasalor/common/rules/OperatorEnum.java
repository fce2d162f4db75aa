package com.drasalor.common.rules;

/**
 * Comparison operators of rules.
 */
public enum OperatorEnum {
	EQUALS, NOT_EQUALS, BIGGER, SMALLER
}
