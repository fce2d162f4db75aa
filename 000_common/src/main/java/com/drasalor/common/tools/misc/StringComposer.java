package com.drasalor.common.tools.misc;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins strings into one and splits them again: parts are separated by "|", and "\" escapes "|"
 * and "\" inside the parts.
 */
public class StringComposer {

	private StringComposer() {
	}

	public static String compose(String[] parts) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append('|');
			}
			String p = parts[i] == null ? "" : parts[i];
			sb.append(p.replace("\\", "\\\\").replace("|", "\\|"));
		}
		return sb.toString();
	}

	public static String[] decompose(String composed) {
		List<String> parts = new ArrayList<>();
		StringBuilder current = new StringBuilder();
		for (int i = 0; i < composed.length(); i++) {
			char c = composed.charAt(i);
			if (c == '\\' && i + 1 < composed.length()) {
				current.append(composed.charAt(++i));
			} else if (c == '|') {
				parts.add(current.toString());
				current.setLength(0);
			} else {
				current.append(c);
			}
		}
		parts.add(current.toString());
		return parts.toArray(new String[0]);
	}
}
