/*
 * Holds a fixed comparison operator and a non-negative depth for use as a color depth condition.
 * The constructor rejects a null operator, a negative depth, and any operator other than the four
 * that checkOperator accepts.
 */
package com.drasalor.lago.lfc.component.create;

import com.drasalor.common.rules.OperatorEnum;

public class ColorDepthSetting {

	private final OperatorEnum operator;
	private final int depth;

	public ColorDepthSetting(final OperatorEnum operator, final int depth) {
		if (operator == null) {
			throw new IllegalArgumentException("The parameter operator may not be NULL");
		}
		if (depth < 0) {
			throw new IllegalArgumentException("The parameter depth may not be NEGATIVE!");
		}
		checkOperator(operator);
		this.operator = operator;
		this.depth = depth;
	}

	/**
	 * The four accepted comparison cases fall through to return. Any other OperatorEnum constant,
	 * including one added to the enum later, reaches default and throws.
	 */
	private void checkOperator(final OperatorEnum operator) {
		switch (operator) {
		case EQUALS:
		case NOT_EQUALS:
		case BIGGER:
		case SMALLER:
			return;
		default:
			throw new IllegalArgumentException("The operator " + operator + " can not be used for color depth!");
		}
	}

	public final OperatorEnum getOperator() {
		return operator;
	}

	public final int getDepth() {
		return depth;
	}

}
