package com.drasalor.common.tools.imptools;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

/**
 * Separator and quote characters of import configurations: a single character or an escape
 * sequence (\t, \n, \r, \0, \\, \xHH, \\uHHHH, \NNN decimal).
 */
public class ImpSpecialChar {

	private ImpSpecialChar() {
	}

	/** the character of the text; '\0' for none */
	public static char stringToChar(String s) throws ComoException {
		if (s == null || s.isEmpty()) {
			return '\0';
		}
		if (s.length() == 1) {
			return s.charAt(0);
		}
		if (s.charAt(0) == '\\') {
			String rest = s.substring(1);
			try {
				switch (rest) {
					case "t":
						return '\t';
					case "n":
						return '\n';
					case "r":
						return '\r';
					case "0":
						return '\0';
					case "\\":
						return '\\';
					default:
						if ((rest.startsWith("x") || rest.startsWith("u")) && rest.length() > 1) {
							return (char) Integer.parseInt(rest.substring(1), 16);
						}
						if (rest.chars().allMatch(Character::isDigit)) {
							return (char) Integer.parseInt(rest);
						}
				}
			}
			catch (NumberFormatException e) {
				// falls through to the error below
			}
		}
		throw new ComoException("Not a single character or escape sequence: " + s, ErrorType.INVALID_ARGUMENT);
	}
}
