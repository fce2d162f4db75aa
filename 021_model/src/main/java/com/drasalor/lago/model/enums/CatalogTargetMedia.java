/*
 * Maps int target-media codes to constants via getEnum, which returns null for codes outside 0 to
 * 3.
 */
package com.drasalor.lago.model.enums;

public enum CatalogTargetMedia {

	/**
	 * None (intermediate state, not permitted as final state)
	 */
	NOT_SPECIFIED(0),

	PRINT(1),

	INTERNET(2),

	/**
	 * Its code is the bitwise OR of the other two: PRINT 1 | INTERNET 2 = 3.
	 */
	PRINT_INTERNET(3);

	public final int value;

	private static CatalogTargetMedia[] enums = CatalogTargetMedia.values();

	private CatalogTargetMedia(int value) {
		this.value = value;
	}

	public static CatalogTargetMedia getEnum(int value) {

		if (null == enums) {
			enums = CatalogTargetMedia.values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].value == value) {
				return enums[i];
			}
		}

		return null;
	}
}
