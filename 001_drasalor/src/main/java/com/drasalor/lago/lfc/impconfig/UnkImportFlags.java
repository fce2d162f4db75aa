package com.drasalor.lago.lfc.impconfig;

/**
 * Bits of the flags of an import category (unk.unkflgi).
 */
public final class UnkImportFlags {

	/** New rows may be inserted. */
	public static final int UNKIMP_ALLOW_INSERT = 0x1;
	/** Rows with an empty key are skipped. */
	public static final int UNKIMP_SKIP_EMPTY_KEY = 0x2;
	/** Existing rows are left as they are; only new ones are inserted. */
	public static final int UNKIMP_INS_NEW_ONLY = 0x4;
	/** The raw text of existing rows is replaced. */
	public static final int UNKIMP_REPLACE_RAWTEXT = 0x8;

	private UnkImportFlags() {
	}
}
