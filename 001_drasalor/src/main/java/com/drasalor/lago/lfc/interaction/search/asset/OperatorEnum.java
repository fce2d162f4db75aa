package com.drasalor.lago.lfc.interaction.search.asset;

/**
 * Comparison operators of the asset search. The value is what a saved search stores for the operator.
 */
public enum OperatorEnum {

	IS("IS"),
	IS_NOT("IS_NOT"),
	CONTAINS("CONTAINS"),
	NOT_CONTAINS("NOT_CONTAINS"),
	BEGINS_WITH("BEGINS_WITH"),
	NOT_BEGINS_WITH("NOT_BEGINS_WITH"),
	ENDS_WITH("ENDS_WITH"),
	NOT_ENDS_WITH("NOT_ENDS_WITH"),
	GREATER_THAN("GREATER_THAN"),
	LESS_THAN("LESS_THAN"),
	IS_EMPTY("IS_EMPTY"),
	NOT_IS_EMPTY("NOT_IS_EMPTY"),
	WILDCARD("WILDCARD");

	public final String value;

	OperatorEnum(String value) {
		this.value = value;
	}

	/** The constant of the value, or null for an unknown value. */
	public static OperatorEnum getEnum(String value) {
		for (OperatorEnum e : values()) {
			if (e.value.equals(value)) {
				return e;
			}
		}
		return null;
	}
}
