/*
 * Lists the table cell types with their string codes.
 */
package com.drasalor.netix.component.table.core.configuration;

public enum NxTableColumnTypeEnum {
	TEXT("TEXT"), //
	IMAGE("IMAGE"), //
	LINK("LINK"), //
	ICON_BUTTON("ICON_BUTTON"), //
	CUSTOM("CUSTOM") //
	;

	public final String value;
	private static NxTableColumnTypeEnum[] enums = null;

	NxTableColumnTypeEnum(final String value) {
		this.value = value;
	}

	/**
	 * Linear scan for an exact code match; unknown or null codes give null, e.g. "link" gives null
	 * but "LINK" gives LINK.
	 */
	public static NxTableColumnTypeEnum getEnum(String value) {
		if (enums == null) {
			enums = NxTableColumnTypeEnum.values();
		}

		for (int i = 0; i < enums.length; i++) {
			if (enums[i].value.equals(value)) {
				return enums[i];
			}
		}
		return null;
	}
}
