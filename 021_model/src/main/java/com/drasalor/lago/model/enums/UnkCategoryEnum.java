/*
 * Gives each category a short code from 0 to 20. UNKKTG_UNDEFINED uses 0x7fff, the largest short,
 * as a catch-all that getEnum returns in place of null.
 */
package com.drasalor.lago.model.enums;

public enum UnkCategoryEnum {

	UNKKTG_PRICE((short) 0),
	UNKKTG_ARTICLE((short) 1),
	UNKKTG_ELEMENT((short) 2),
	UNKKTG_COMPONENT((short) 3),
	UNKKTG_PAGINA((short) 4),
	UNKKTG_CATALOG((short) 5),
	UNKKTG_CATVARIANT((short) 6),
	UNKKTG_DOCUMENT((short) 7),
	UNKKTG_ARTASSIGN((short) 8),
	UNKKTG_WORKFLOW((short) 9),
	UNKKTG_CATVARIANTTYPE((short) 10),
	UNKKTG_CATVARIANTASSIGN((short) 11),
	UNKKTG_PAGE((short) 12),
	UNKKTG_RASTERFIELD((short) 13),
	UNKKTG_DEPARTMENT((short) 14),
	UNKKTG_ASSET((short) 15),
	UNKKTG_SHOP((short) 16),
	UNKKTG_SUPPLIER((short) 17),
	UNKKTG_PHOTO_STUDIO((short) 18),
	UNKKTG_ASSET_ORDER((short) 19),
	UNKKTG_PROPERTY_TYPE((short) 20),
	UNKKTG_UNDEFINED((short) 0x7fff);

	public final short value;

	/**
	 * Null until the first getEnum call fills it from values().
	 */
	private static UnkCategoryEnum[] enums = null;

	private UnkCategoryEnum(short value) {
		this.value = value;
	}

	/**
	 * An unknown code such as 21 gives UNKKTG_UNDEFINED. Code 0x7fff gives the same result, so
	 * callers cannot tell an explicit undefined code from an unknown one.
	 */
	public static UnkCategoryEnum getEnum(short value) {
		if (null == enums) {
			enums = values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].value == value) {
				return enums[i];
			}
		}
		return UNKKTG_UNDEFINED;
	}
}
