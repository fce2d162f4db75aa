/*
 * Parses a locale string by fixed positions. The first two characters are the language,
 * lowercased. The next two, after an optional "_" or "-", are the country, kept as given. Anything
 * after that, past an optional "_", "-", "@" or ".", is the variant.
 */
package com.drasalor.common.tools.misc;

import java.util.Locale;

/**
 * Locale helpers (the same parsing as 024's generator LocaleTools).
 */
public class LocaleTools {

	private LocaleTools() {
	}

	public static Locale parseLocale(String string) {
		String isoCode = "";
		String country = "";
		String variant = "";
		int offset = 0;

		if (string.length() > 1) {
			isoCode = string.substring(0, 2).toLowerCase();
		}
		if (string.length() > 3) {
			char delim = string.charAt(2);
			if (delim == '_' || delim == '-') {
				offset = 1;
				if (string.length() > 4) {
					country = string.substring(3, 5);
				}
			} else {
				country = string.substring(2, 4);
			}
		}
		// offset moves the variant start past a country delimiter; "de_DE@euro" gives offset 1,
		// '@' at index 5 and variant "euro".
		if (string.length() > (4 + offset)) {
			char delim = string.charAt(4 + offset);
			if (delim == '_' || delim == '-' || delim == '@' || delim == '.') {
				variant = string.substring(5 + offset);
			} else {
				variant = string.substring(4 + offset);
			}
		}
		return Locale.of(isoCode, country, variant);
	}
}
