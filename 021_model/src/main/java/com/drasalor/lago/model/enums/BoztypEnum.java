package com.drasalor.lago.model.enums;

/**
 * Describes usage type of object
 *
 */
public enum BoztypEnum {

	/**
	 * Object is used on element
	 */
	BOZ_ELEMENT((short) 0x01),

	/**
	 * Object is used for article
	 */
	BOZ_ARTICLE((short) 0x02);

	public final short value;

	private static BoztypEnum[] enums = null;

	private BoztypEnum(short value) {
		this.value = value;
	}

	/**
	 * No constant has code 0, so 0 and any code other than 1 or 2 return null.
	 */
	public static BoztypEnum getEnum(short value) {

		if (null == enums) {
			enums = BoztypEnum.values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].value == value) {
				return enums[i];
			}
		}

		return null;
	}
}
