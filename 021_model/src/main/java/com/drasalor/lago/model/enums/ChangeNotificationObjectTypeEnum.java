/*
 * Maps short object-type codes for change notifications; valueOf(short) accepts only 1, returning
 * CHGNOTTYPE_ELEMENT, and throws IllegalArgumentException for every other code.
 */
package com.drasalor.lago.model.enums;

@SuppressWarnings("java:S115")
public enum ChangeNotificationObjectTypeEnum {

	CHGNOTTYPE_ELEMENT((short) 0x01);

	public final short value;

	public static ChangeNotificationObjectTypeEnum valueOf(short value) {
		switch (value) {
		case 1:
			return CHGNOTTYPE_ELEMENT;
		default:
			throw new IllegalArgumentException("No such enum: " + value);
		}
	}

	private ChangeNotificationObjectTypeEnum(short value) {
		this.value = value;
	}
}
