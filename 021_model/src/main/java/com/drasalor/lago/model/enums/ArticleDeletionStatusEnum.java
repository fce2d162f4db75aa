/*
 * Maps short code 0 to Active and 1 to MarkedForDeletion; getEnum caches values() on first use,
 * scans it, and returns null for any other code.
 */
package com.drasalor.lago.model.enums;

public enum ArticleDeletionStatusEnum {
	Active((short) 0),
	MarkedForDeletion((short) 1);

	public final short value;
	private static ArticleDeletionStatusEnum[] enums = null;

	ArticleDeletionStatusEnum(short value) {
		this.value = value;
	}

	public static ArticleDeletionStatusEnum getEnum(short value) {
		if (null == enums) {
			enums = ArticleDeletionStatusEnum.values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].value == value) {
				return enums[i];
			}
		}
		return null;
	}
}
