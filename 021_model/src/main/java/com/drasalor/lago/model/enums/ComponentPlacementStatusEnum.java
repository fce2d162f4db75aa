package com.drasalor.lago.model.enums;

/**
 * Status of component
 *
 */
public enum ComponentPlacementStatusEnum {

	/**
	 * Component not placed at all or placed but invalid
	 */
	NotPlacedInvalid((short) 0x00),

	/**
	 * Component valid and placed successfully
	 */
	Placed((short) 0x01),

	/**
	 * Component marked as valid but not placed yet. Page is or a page within
	 * range is placed
	 */
	NotPlacedValid((short) 0x02);

	public final short value;
	private static ComponentPlacementStatusEnum enums[] = null;

	private ComponentPlacementStatusEnum(short value) {
		this.value = value;
	}

	/**
	 * Returns null for codes outside 0 to 2. A null result is therefore an unrecognised stored
	 * status, not NotPlacedInvalid.
	 */
	public static ComponentPlacementStatusEnum getEnum(short value) {

		if (null == enums) {
			enums = ComponentPlacementStatusEnum.values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].value == value) {
				return enums[i];
			}
		}

		return null;
	}
}
