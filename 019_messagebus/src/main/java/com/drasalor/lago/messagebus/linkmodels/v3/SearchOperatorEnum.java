/*
 * Fixed set of search comparison operators, each bound to a readable label; getEnum turns a label
 * back into its constant.
 */
package com.drasalor.lago.messagebus.linkmodels.v3;

public enum SearchOperatorEnum {
	
	IS("is"),
	IS_NOT("is not"),
	CONTAINS("contains"),
	DOES_NOT_CONTAIN("doesn't contain"),
	STARTS_WITH("starts with"),
	DOES_NOT_START_WITH("doesn't start with"),
	ENDS_WITH("ends with"),
	DOES_NOT_END_WITH("doesn't end with"),
	IS_EMPTY("is empty"),
	IS_NOT_EMPTY("is not empty"),
	LESS("is less than"),
	GREATER("is greater than");
	
	
	public final String value;
	
	SearchOperatorEnum(final String value){
		this.value = value;
	}
	
	public static SearchOperatorEnum getEnum(String value){
		for (SearchOperatorEnum e : values()) {
			// Match is exact and case-sensitive; a null or unknown label matches no constant and
			// reaches the exception below.
			if (e.value.equals(value)){
				return e;
			}			
		}
		throw new IllegalArgumentException("No SearchOperatorEnum with value '"+value+"' found");
	}

}
