package com.drasalor.lago.lfc.hierarchy.threading;

/**
 * the types of data, that can be stored in the hirdefc column of the hir table
 */
public enum HirDataThreadAndSearchType {

	/**
	 * DefinitionSerializer has no case for PROLAYOUT, so such parts end up in its unknown list.
	 */
	HIRDATATYPE_SEARCH("SEARCH"), HIRDATATYPE_THREAD("THREAD"), HIRDATATYPE_SEARCHFLAGS("SEARCHFLAGS"), HIRDATATYPE_PROLAYOUT("PROLAYOUT"), HIRDATATYPE_EXTRAFILTER("EXTRAFILTER"), HIRDATATYPE_UNKNOWN("?");

	public final String value;

	HirDataThreadAndSearchType(final String value) {
		this.value = value;
	}

	private static HirDataThreadAndSearchType[] enums = null;

	/**
	 * Matches value exactly and is case-sensitive. Never returns null; anything unmatched yields
	 * HIRDATATYPE_UNKNOWN.
	 */
	public static HirDataThreadAndSearchType getEnum(String value) {

		if (null == enums) {
			enums = values();
		}

		for (int i = 0; i < enums.length; i++) {
			if (enums[i].value.equals(value)) {
				return enums[i];
			}
		}

		return HIRDATATYPE_UNKNOWN;
	}

}
