package com.drasalor.common.resource;

/**
 * Formatting of resource texts: "{n}" placeholders and the marker of a missing text.
 */
public final class CMResourceFormat {

	private static final String MISSING = "!";

	private CMResourceFormat() {
	}

	/** Replaces each "{n}" by the n-th binding; other text (quotes included) stays as it is. */
	public static String bind(final String message, final Object... bindings) {
		if (message == null || bindings == null) {
			return message;
		}
		final StringBuilder buf = new StringBuilder(message.length());
		int pos = 0;
		while (pos < message.length()) {
			final int open = message.indexOf('{', pos);
			final int close = open < 0 ? -1 : message.indexOf('}', open);
			if (close < 0) {
				break;
			}
			buf.append(message, pos, open);
			final String index = message.substring(open + 1, close).trim();
			if (!index.isEmpty() && index.chars().allMatch(Character::isDigit) && Integer.parseInt(index) < bindings.length) {
				buf.append(bindings[Integer.parseInt(index)]);
			} else {
				buf.append(message, open, close + 1);
			}
			pos = close + 1;
		}
		return buf.append(message.substring(pos)).toString();
	}

	/** The text shown for a name that has no text: "!name!". */
	public static String getMissingValue(final String name) {
		return MISSING + name + MISSING;
	}

	/** True for null and for a missing-value marker. */
	public static boolean isMissingValue(final String value) {
		return value == null || (value.length() > 1 && value.startsWith(MISSING) && value.endsWith(MISSING));
	}
}
