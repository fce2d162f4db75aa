/*
 * Maps int codes 0 to 2 to component target media; valueOf(int) throws IllegalArgumentException
 * for other codes, and unlike CatalogTargetMedia the codes are not bit combinations.
 */
package com.drasalor.lago.model.enums;

public enum ComponentTargetMediaEnum {

	INTERNET(0),

	PRINT(1),

	PRINT_AND_INTERNET(2);

	public final int value;

	public static ComponentTargetMediaEnum valueOf(int value) {
		for (ComponentTargetMediaEnum obj : ComponentTargetMediaEnum.values()) {
			if (obj.value == value) {
				return obj;
			}
		}
		throw new IllegalArgumentException("No such enum: " + value);
	}

	private ComponentTargetMediaEnum(int value) {
		this.value = value;
	}
}
