/*
 * Gives each transfer server job flag its own bit in an int. Bit 0x200 has no constant. The enum
 * has no helpers, so callers combine and test the value fields themselves.
 */
package com.drasalor.lago.model.enums;

public enum TransferServerJobFlags {
	TRANSLATION_EXPORT_CATALOG(0x00000001),
	TRANSFER_HOTFOLDER(0x00000002),
	TRANSFER_MANDATORY(0x00000004),
	DISABLED(0x00000008),
	TREAT_WARNINGS_AS_ERROR(0x00000010),
	DISABLE_ON_ERROR(0x00000020),
	OMIT_CONCURRENCY_CHECK(0x00000040),
	EXTERNAL_TASK(0x00000080),
	INSTA_JOB(0x00000100),
	NOTIFY_OWNER_BY_EMAIL(0x00000400),
	WAS_NOTIFICATION(0x00000800);

	public final int value;

	TransferServerJobFlags(final int value) {
		this.value = value;
	}
}
