package com.drasalor.common.tools.types;

/**
 * The comparison a field of a condition dataset takes in a WHERE clause (Increase: the update
 * adds the value to the field).
 */
public enum ConditionEnum {
	Equal, NotEqual, Greater, GreaterOrEqual, Less, LessOrEqual, Like, Upper, BitAnd, Increase
}
