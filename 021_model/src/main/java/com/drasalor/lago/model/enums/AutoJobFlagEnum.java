/*
 * Each constant holds a single-bit int, so several can be OR-ed into one mask and tested with AND;
 * for example, AUTOJOB_REPEAT | AUTOJOB_ONEPDF is 0x28.
 */
package com.drasalor.lago.model.enums;

public enum AutoJobFlagEnum {
	AUTOJOB_REMPRICES(1),
	AUTOJOB_USE_FOLIO(0x2),
	AUTOJOB_REPEAT(0x8),
	AUTOJOB_PDFMARKS(0x10),
	AUTOJOB_ONEPDF(0x20),
	AUTOJOB_PRINTER_FILE(0x40),
	AUTOJOB_SET_DOCUMENT_STATUS(0x80),
	AUTOJOB_IGNORE_DOCUMENT_LOCK(0x100),
	AUTOJOB_CREATE_SWITCHOUTS(0x200),
	AUTOJOB_TRANSFERJOB_USE_ELE_KEY(0x400);

	public final int value;

	AutoJobFlagEnum(int value) {
		this.value = value;
	}
}
