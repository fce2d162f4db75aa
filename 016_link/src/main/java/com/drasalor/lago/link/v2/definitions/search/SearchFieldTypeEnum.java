/*
 * Names the data types a search field can have, each as a lowercase string. getEnum needs an exact
 * match and throws IllegalArgumentException when nothing matches, null included.
 */
package com.drasalor.lago.link.v2.definitions.search;

public enum SearchFieldTypeEnum {
	CHAR("char"), INTEGER("integer"), FLOAT("float"), DATE("date"), 
	DATETIME("datetime"), CURRENCY("currency"), OBJECT("object");

	public final String value;

	SearchFieldTypeEnum(String value) {
		this.value = value;
	}

	public static SearchFieldTypeEnum getEnum(String value) {
		for (SearchFieldTypeEnum e : SearchFieldTypeEnum.values()) {
			if (e.value.equals(value)) {
				return e;
			}
		}
		throw new IllegalArgumentException("No SearchFieldTypeEnum with value '" + value + "' found");
	}
}
