package com.drasalor.lago.model.enums;

/**
 * Describes if the information has been created manually or automatically
 *
 */
public enum BozCreatorEnum {

	/**
	 * Manual creation
	 */
	BOZCTY_MANUAL((short) 0x00),

	/**
	 * Belated creation after GozCopy by name
	 */
	BOZCTY_AUTO_BY_NAME((short) 0x01),

	/**
	 * Belated creation after GozCopy by GUID-reference
	 */
	BOZCTY_AUTO_BY_GOZ((short) 0x02);

	public final short value;

	private static BozCreatorEnum[] enums = null;

	private BozCreatorEnum(final short value) {
		this.value = value;
	}

	/**
	 * Maps a stored code from 0 to 2 to its creator type. Any other value returns null. The array
	 * is filled once, on the first call.
	 */
	public static BozCreatorEnum getEnum(short value) {

		if (null == enums) {
			enums = BozCreatorEnum.values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].value == value) {
				return enums[i];
			}
		}

		return null;
	}

}
