/*
 * Wraps selected LagoDbObjType constants so each channel assignment type carries both the object
 * type and its short code.
 */
package com.drasalor.lago.model.enums;

public enum ChannelAssignmentTypeEnum {

	CATCHWORD(LagoDbObjType.DBOBJTYPE_CWO),

	PROJECT(LagoDbObjType.DBOBJTYPE_KAT),

	TRANSFER_CONFIGURATION(LagoDbObjType.DBOBJTYPE_UNT),

	TRANSFER_CONFIGURATION_FTY(LagoDbObjType.DBOBJTYPE_UNT_FTY),

	TRANSFER_CONFIGURATION_CWO(LagoDbObjType.DBOBJTYPE_UNT_CWO),

	PROPERTY_TYPE(LagoDbObjType.DBOBJTYPE_FTY),

	PROPERTY_TYPE_ASSIGNMENT(LagoDbObjType.DBOBJTYPE_FCZ),

	DOCUMENT(LagoDbObjType.DBOBJTYPE_DOK);

	public final short value;
	public final LagoDbObjType lagoDbObjType;

	private ChannelAssignmentTypeEnum(LagoDbObjType lagoDbObjType) {
		// The code is copied from the wrapped type, so getEnum matches on LagoDbObjType values and
		// returns the first constant in declaration order whose code equals the input, or null.
		this.value = lagoDbObjType.value;
		this.lagoDbObjType = lagoDbObjType;
	}

	public static ChannelAssignmentTypeEnum getEnum(short value) {
		for (ChannelAssignmentTypeEnum type : ChannelAssignmentTypeEnum.values()) {
			if (type.value == value) {
				return type;
			}
		}

		return null;
	}
}
