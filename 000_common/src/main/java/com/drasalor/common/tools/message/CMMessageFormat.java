package com.drasalor.common.tools.message;

import java.text.MessageFormat;

/**
 * Fills the placeholders {0}, {1}, ... of a message text with the given arguments. As in
 * java.text.MessageFormat, a placeholder in single quotes ('{0}') stays as literal {0}, so that a
 * filled text can be filled once more; unlike it, other quotes and braces stay as they are. A
 * placeholder with a format type ({1,number,integer}, {1,choice,...}) is formatted by
 * java.text.MessageFormat.
 */
public class CMMessageFormat {

	private CMMessageFormat() {
	}

	public static String format(String pattern, Object... args) {
		if (pattern == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(pattern.length() + 16);
		int len = pattern.length();
		for (int i = 0; i < len; i++) {
			char c = pattern.charAt(i);
			if (c == '\'' && i + 1 < len && pattern.charAt(i + 1) == '{') {
				int end = pattern.indexOf("}'", i + 2);
				if (end > i + 2 && pattern.substring(i + 2, end).chars().allMatch(Character::isDigit)) {
					sb.append(pattern, i + 1, end + 1);
					i = end + 1;
					continue;
				}
			}
			if (c == '{' && args != null) {
				int end = pattern.indexOf('}', i + 1);
				if (end > i + 1) {
					String num = pattern.substring(i + 1, end);
					int comma = num.indexOf(',');
					if (comma > 0 && num.substring(0, comma).chars().allMatch(Character::isDigit)
							&& Integer.parseInt(num.substring(0, comma)) < args.length) {
						int depth = 0;
						int close = i;
						do {
							char b = pattern.charAt(close++);
							depth += b == '{' ? 1 : b == '}' ? -1 : 0;
						} while (depth > 0 && close < len);
						if (depth == 0) {
							sb.append(new MessageFormat(pattern.substring(i, close)).format(args));
							i = close - 1;
							continue;
						}
					}
					if (num.chars().allMatch(Character::isDigit)) {
						int idx = Integer.parseInt(num);
						if (idx < args.length) {
							sb.append(args[idx]);
							i = end;
							continue;
						}
					}
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
