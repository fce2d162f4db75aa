/*
 * Turns an LFS error code into an English or German text by using the code as the index into a
 * fixed table. Codes outside the table give a generic unknown-error text instead of failing.
 */
package com.drasalor.common.resource.tools;

import java.util.Locale;

/**
 * Texts of the LFS error codes (0 = no error, 4 = file not found, 8 = access refused ...), in English
 * and German.
 */
public final class LFSExceptionRes {

	/**
	 * The row index is the error code itself, so rows must stay in code order. The 16 rows cover
	 * codes 0 to 15.
	 */
	private static final String[][] TEXTS = {
		{ "No error", "Kein Fehler" },
		{ "Invalid command", "Ung\u00fcltiger Befehl" },
		{ "Invalid file type", "Ung\u00fcltiger Dateityp" },
		{ "Invalid file id", "Ung\u00fcltige Datei-ID" },
		{ "File not found", "Datei nicht gefunden" },
		{ "File not stored", "Datei nicht gespeichert" },
		{ "File not deleted", "Datei nicht gel\u00f6scht" },
		{ "Internal error", "Interner Fehler" },
		{ "Access refused", "Zugriff verweigert" },
		{ "Invalid file information", "Ung\u00fcltige Dateiinformation" },
		{ "File has length 0", "Datei hat die L\u00e4nge 0" },
		{ "File in use", "Datei in Benutzung" },
		{ "File not locked by the user", "Datei nicht vom Benutzer gesperrt" },
		{ "File locked", "Datei gesperrt" },
		{ "Not the master LFS", "Nicht der Master-LFS" },
		{ "File is missing", "Datei fehlt" },
	};

	private static final String[] UNKNOWN = { "Unknown LFS error", "Unbekannter LFS-Fehler" };

	private LFSExceptionRes() {
	}

	public static String getMessage(final int errorCode, final Locale locale) {
		// The bounds check sends negative codes, and codes of 16 or more, to UNKNOWN, so no index
		// exception escapes.
		final String[] texts = errorCode >= 0 && errorCode < TEXTS.length ? TEXTS[errorCode] : UNKNOWN;
		return texts[locale != null && "de".equals(locale.getLanguage()) ? 1 : 0];
	}
}
