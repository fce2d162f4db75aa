/*
 * Maps each mark kind to its numeric type code and back, and maps the placeholder and table mark
 * interfaces to their kinds.
 */
package com.drasalor.lago.lfc.blob.story.mark;

import com.drasalor.lago.lfc.blob.IxMarkData;

public enum MarkTypeEnum {
	KOMMARK (1),
	PLHMARK (2),
	KORMARK (3),
	TABLEMARK (4),
	STRIKEMARK (5),
	INETMARK (6),
	HTMLMARK (7),
	OVERSETMARK (8)
	;

	private final int value;
	private static MarkTypeEnum[] valuesArr = null;

	MarkTypeEnum(int value) {
		this.value = value;
	}
	public int getValue() {	return this.value;	}
	/**
	 * Scans the constants linearly for a matching code, e.g. 6 gives INETMARK; a code with no
	 * constant, such as 0 or 9, throws IllegalArgumentException.
	 */
	public static MarkTypeEnum valueOf(int val) {
		MarkTypeEnum match = null;
		// values() returns a fresh array on each call, so the array is cached on first use.
		if (valuesArr == null) valuesArr = values();
		for (int i = 0, cnt = valuesArr.length; i < cnt; ++i) {
			if (valuesArr[i].value == val) {
				match = valuesArr[i]; break;
			}
		}
		if (match == null) {
			throw new IllegalArgumentException("Undefined MarkTypeEnum value: " + val);
		}
		return match;
	}
	public static <T extends IxMarkData> MarkTypeEnum getEnum(Class<T> clz) {
		// Exact class comparison, subtypes are not matched.
		if (clz.equals(IPlaceholderMark.class)) return MarkTypeEnum.PLHMARK;
		if (clz.equals(ITableMark.class)) return MarkTypeEnum.TABLEMARK;
		throw new IllegalArgumentException("Unsupported mark class type:" + clz);
	}
}
