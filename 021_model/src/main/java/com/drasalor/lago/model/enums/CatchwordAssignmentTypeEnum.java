/*
 * Ties each constant to a LagoDbObjType code and resolves codes back through two lookups that scan
 * values() on each call.
 */
package com.drasalor.lago.model.enums;

/**
 * Defines GUID table(s) in which catchword name must be searched
 *
 */
public enum CatchwordAssignmentTypeEnum {

	ELEMENT(LagoDbObjType.DBOBJTYPE_PRO.value),

	ARTICLE(LagoDbObjType.DBOBJTYPE_ART.value);

	public final short value;

	public static CatchwordAssignmentTypeEnum getEnum(short value) {
		for (CatchwordAssignmentTypeEnum type : CatchwordAssignmentTypeEnum.values()) {
			if (type.value == value)
				return type;
		}

		// getEnum signals an unknown code with null, while valueOf(short) below throws
		// IllegalArgumentException for the same input.
		return null;
	}

	public static CatchwordAssignmentTypeEnum valueOf(short value) {
		for (CatchwordAssignmentTypeEnum type : CatchwordAssignmentTypeEnum.values()) {
			if (type.value == value)
				return type;
		}
		throw new IllegalArgumentException("No such enum value: " + value);
	}

	private CatchwordAssignmentTypeEnum(short value) {
		this.value = value;
	}
}
