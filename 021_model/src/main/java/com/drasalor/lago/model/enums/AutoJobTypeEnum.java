/*
 * Maps short codes of automatic job types to constants and back, and gives two of them display
 * names. getEnum resolves a numeric code and falls back to AUTOJOB_NONE for unknown codes.
 * getEnumForString resolves the text produced by toString and returns null when nothing matches.
 * Both lookups share the lazily filled enums array.
 */
package com.drasalor.lago.model.enums;

public enum AutoJobTypeEnum {

	/**
	 * Codes are not contiguous: 0x01, 0x06, 0x07, 0x09, 0x13 and 0x1E have no constant, so getEnum
	 * maps them to this one.
	 */
	AUTOJOB_NONE((short) 0x00),

	AUTOJOB_PAGERANGE((short) 0x02),

	AUTOJOB_ELEMENT((short) 0x03),

	AUTOJOB_TEXT((short) 0x04),

	AUTOJOB_STRIPPED_TMP((short) 0x05),

	AUTOJOB_RAWPROOF((short) 0x08),

	AUTOJOB_SQUINCH((short) 0x0A),

	AUTOJOB_DOC_PDF((short) 0x0B),

	AUTOJOB_DOC_PREVIEW((short) 0x0C),

	AUTOJOB_DOC_VARS_REPORT((short) 0x0D),

	AUTOJOB_VARIANT_PDF((short) 0x0E),

	AUTOJOB_DOC_POSTSCRIPT((short) 0x0F),

	AUTOJOB_DOC_CORRECTION((short) 0x10),

	AUTOJOB_DOC_CERTIFIED((short) 0x11),

	AUTOJOB_INTO_ONE_PDF((short) 0x12),

	AUTOJOB_PAGE_NG((short) 0x14),

	AUTOJOB_REFRESH_LAYOUT_DOC((short) 0x15),

	AUTOJOB_EXPORT_LAYOUT_DOCUMENT((short) 0x16),

	AUTOJOB_REFRESH_LAYOUT_AND_PREVIEW((short) 0x17),

	AUTOJOB_EXPORT_OFFLINE_XT_DOCUMENT((short) 0x18),

	AUTOJOB_IMPORT_OFFLINE_XT_DOCUMENT((short) 0x19),

	AUTOJOB_CERTIFIED_PDF_PREVIEW((short) 0x1A),

	AUTOJOB_LAGO_MOBILE_DOC_EXPORT((short) 0x1B),

	AUTOJOB_IMPORT_IMAGE_DOCUMENT((short) 0x1C),

	AUTOJOB_EXPORT_IMAGE_DOCUMENT((short) 0x1D),

	AUTOJOB_MOBILE_SHOP_EXPORT((short) 0x1F),

	AUTOJOB_IMAGE_RESAMPLING((short) 0x20),

	AUTOJOB_PLANNING_PROOF((short) 0x21),

	AUTOJOB_VARIANT_PDF_ARCHIVE((short) 0x22),

	AUTOJOB_SUBMIT_TRANSFERJOB((short) 0x23),

	AUTOJOB_COLLECT_FOR_OUTPUT((short) 0x24),

	AUTOJOB_ARCHIVE_PROJECT((short) 0x25),

	AUTOJOB_DOC_CERTIFIED_PLANNING((short) 0x26),

	AUTOJOB_GENERATE_LINKS((short) 0x27),

	AUTOJOB_EXPORT_FOR_CX_E_PAPER((short) 0x28),

	AUTOJOB_AUTO_POPULATION((short) 0x29),

	AUTOJOB_STUB_DOCTEMPLATE((short) 0x2A),

	AUTOJOB_PROJECTS_PDF((short) 0x2B),

	AUTOJOB_EXPORT_HISTORY_REPORT((short) 0x2C),

	AUTOJOB_GENERATE_POS_CONTENT((short) 0x2D);

	public final short value;

	/**
	 * Filled from values() on the first lookup and reused afterwards; both lookup methods fill it
	 * before scanning.
	 */
	private static AutoJobTypeEnum[] enums;

	private AutoJobTypeEnum(short value) {
		this.value = value;
	}

	public static AutoJobTypeEnum getEnum(short value) {

		if (null == enums) {
			enums = AutoJobTypeEnum.values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].value == value) {
				return enums[i];
			}
		}

		// Unknown codes fall back to AUTOJOB_NONE rather than null, e.g. getEnum((short) 0x13)
		// returns AUTOJOB_NONE.
		return AUTOJOB_NONE;
	}

	public static AutoJobTypeEnum getEnumForString(String stringRepr) {

		if (null == enums) {
			enums = AutoJobTypeEnum.values();
		}
		// Compares against toString, so AUTOJOB_DOC_PDF is found with "PDF" and not with
		// "AUTOJOB_DOC_PDF", unlike the built-in valueOf(String), which matches the constant name.
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].toString().equals(stringRepr))
				return enums[i];
		}

		return null;
	}

	@Override
	public String toString() {
		String strRetValue = null;

		switch (this) {

		case AUTOJOB_DOC_PDF:
			strRetValue = "PDF";
			break;
		case AUTOJOB_DOC_POSTSCRIPT:
			strRetValue = "Postscript";
			break;
		default:
			strRetValue = super.toString();
			break;
		}

		return strRetValue;
	}
}
