/*
 * Maps three store assignment kinds to LagoDbObjType codes. The two reverse lookups differ only in
 * what happens when no code matches.
 */
package com.drasalor.lago.model.enums;

public enum StoreAssignmentTypeEnum {

	VARIANT_TYPE(LagoDbObjType.DBOBJTYPE_KVT.value),
	VARIANT_GROUP(LagoDbObjType.DBOBJTYPE_ADC.value),
	VARIANT(LagoDbObjType.DBOBJTYPE_KAV.value);

	public final short value;

	/**
	 * Returns null when no constant has this code.
	 */
	public static StoreAssignmentTypeEnum getEnum(short value) {
		for(StoreAssignmentTypeEnum type : values()) {
			if(type.value == value) return type;
		}
		return null;
	}

	/**
	 * Takes a short, so it overloads the valueOf(String) that Java generates. An unmatched code
	 * throws IllegalArgumentException.
	 */
	public static StoreAssignmentTypeEnum valueOf(short value) {
		for(StoreAssignmentTypeEnum type : values()) {
			if(type.value == value) return type;
		}
		throw new IllegalArgumentException("No such enum value: " + value);
	}

	StoreAssignmentTypeEnum(final short value) {
		this.value = value;
	}
}
