/*
 * Maps the comparison operators a search can use to their phrases, some of which contain spaces or
 * apostrophes, such as "doesn't contain". getEnum needs the exact phrase, so "does not contain" or
 * "Contains" throws IllegalArgumentException.
 */
package com.drasalor.lago.link.v2.definitions.search;

public enum SearchOperatorEnum {
	IS("is"), IS_NOT("is not"), CONTAINS("contains"), DOES_NOT_CONTAIN("doesn't contain"),
			STARTS_WITH("starts with"), DOES_NOT_START_WITH("doesn't start with"), ENDS_WITH("ends with"),
			DOES_NOT_END_WITH("doesn't end with"), IS_EMPTY("is empty"), IS_NOT_EMPTY("is not empty"),
			LESS("is less than"), GREATER("is greater than");

	public final String value;

	SearchOperatorEnum(String value) {
		this.value = value;
	}

	public static SearchOperatorEnum getEnum(String value) {
		for (SearchOperatorEnum e : SearchOperatorEnum.values()) {
			if (e.value.equals(value)) {
				return e;
			}
		}
		throw new IllegalArgumentException("No SearchOperatorEnum with value '" + value + "' found");
	}
}
