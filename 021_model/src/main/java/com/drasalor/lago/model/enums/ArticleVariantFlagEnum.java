/*
 * Maps short code 0 to Insert and 1 to InsertVariant; getEnum fills its array on the first call
 * and returns null for any other code.
 */
package com.drasalor.lago.model.enums;

public enum ArticleVariantFlagEnum {
	Insert((short) 0),
	InsertVariant((short) 1);

	public final short value;
	private static ArticleVariantFlagEnum[] enums = null;

	ArticleVariantFlagEnum(short value) {
		this.value = value;
	}

	public static ArticleVariantFlagEnum getEnum(short value) {
		if (null == enums) {
			enums = ArticleVariantFlagEnum.values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].value == value) {
				return enums[i];
			}
		}
		return null;
	}
}
