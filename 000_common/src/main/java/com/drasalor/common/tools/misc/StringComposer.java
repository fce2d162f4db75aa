package com.drasalor.common.tools.misc;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins strings into one and splits them again: each part is written as its length, ":" and the
 * part itself, so parts may hold any character and composed strings nest.
 */
public class StringComposer {

	private StringComposer() {
	}

	public static String compose(String[] parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			String p = part == null ? "" : part;
			sb.append(p.length()).append(':').append(p);
		}
		return sb.toString();
	}

	/**
	 * The parts of a composed string ("" has none). An IllegalArgumentException for a text that
	 * compose did not make (e.g. a search folder definition, see DefinitionSerializer).
	 */
	public static String[] decompose(String composed) {
		if (composed == null) {
			throw new IllegalArgumentException("no composed string");
		}
		List<String> parts = new ArrayList<>();
		int pos = 0;
		while (pos < composed.length()) {
			int colon = composed.indexOf(':', pos);
			if (colon <= pos) {
				throw new IllegalArgumentException("no composed string: " + composed);
			}
			int length;
			try {
				length = Integer.parseInt(composed.substring(pos, colon));
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("no composed string: " + composed, e);
			}
			int end = colon + 1 + length;
			if (length < 0 || end > composed.length()) {
				throw new IllegalArgumentException("no composed string: " + composed);
			}
			parts.add(composed.substring(colon + 1, end));
			pos = end;
		}
		return parts.toArray(new String[0]);
	}
}
