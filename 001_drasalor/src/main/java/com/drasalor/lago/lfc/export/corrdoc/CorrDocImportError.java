package com.drasalor.lago.lfc.export.corrdoc;

/**
 * Enumeration of possible error during the CorrDoc file import.
 *
 */
public enum CorrDocImportError {

	/**
	 * NONE marks success and is the result's default.
	 */
	NONE,
	PARSING_FAILED,
	FILE_NOT_FOUND,
	DOCUMENT_NOT_FOUND,
	LAYOUT_VARIANT_MISSING

}
