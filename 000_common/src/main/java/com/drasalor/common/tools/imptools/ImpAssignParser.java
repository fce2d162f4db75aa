/*
 * Parses text into a list of AssignField entries that lasts until the next parse. parse splits the
 * text at the list separator, each entry at the assign character and, optionally, the value at the
 * field separator. split honours quotes and escapes, and unquote strips them afterwards. The
 * characters set by setParseParams apply to later parse calls, and the getters read the entries by
 * index.
 */
package com.drasalor.common.tools.imptools;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses assignment lists of import fields, e.g. "color=red;size=M,L": entries separated by the
 * list separator, name and value by the assign character, values of a list by the field separator
 * ('\0': single value). Quotes protect separators, the escape character the next character.
 */
public class ImpAssignParser {

	/** one assignment */
	public static class AssignField {
		private final String field;
		private final String value;
		private final String[] values;

		AssignField(String field, String value, String[] values) {
			this.field = field;
			this.value = value;
			this.values = values;
		}

		public String getField() {
			return field;
		}

		public String getValue() {
			return value;
		}

		public String[] getValues() {
			return values;
		}
	}

	private char listSeparator = ';';
	private char assignChar = '=';
	private char fieldSeparator = '\0';
	private char quote = '"';
	private char escape = '\0';
	private final List<AssignField> fields = new ArrayList<>();

	public void setParseParams(char listSeparator, char assignChar, char fieldSeparator, char quote, char escape) {
		this.listSeparator = listSeparator;
		this.assignChar = assignChar;
		this.fieldSeparator = fieldSeparator;
		this.quote = quote;
		this.escape = escape;
	}

	public void parse(String text) {
		fields.clear();
		if (text == null || text.isEmpty()) {
			return;
		}
		// The name is the part before the first unquoted assign character, and everything after it
		// is the raw value, e.g. "a=b=c" gives name "a" and value "b=c".
		for (String entry : split(text, listSeparator)) {
			List<String> nv = split(entry, assignChar);
			String name = unquote(nv.get(0)).trim();
			// An entry without an assign character is exactly as long as its first part, so its
			// value is empty.
			String rawValue = entry.length() > nv.get(0).length() ? entry.substring(nv.get(0).length() + 1) : "";
			String value = unquote(rawValue);
			String[] values;
			if (fieldSeparator != '\0') {
				// The raw value is split before unquoting, so quoted separators stay inside one
				// value: with ',' as field separator, M,"L,XL" gives M and L,XL.
				values = split(rawValue, fieldSeparator).stream().map(this::unquote).toArray(String[]::new);
			}
			else {
				values = new String[] { value };
			}
			fields.add(new AssignField(name, value, values));
		}
	}

	/** splits at the separator outside quotes; escapes stay in the parts */
	private List<String> split(String text, char sep) {
		List<String> parts = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// An escaped character is copied together with its escape and never counts as a quote
			// or separator; an escape at the very end is kept as an ordinary character.
			if (escape != '\0' && c == escape && i + 1 < text.length()) {
				cur.append(c).append(text.charAt(++i));
			}
			else if (quote != '\0' && c == quote) {
				// Quotes stay in the part so that unquote can remove them later; an unmatched
				// quote hides every separator after it.
				quoted = !quoted;
				cur.append(c);
			}
			else if (c == sep && !quoted) {
				parts.add(cur.toString());
				cur.setLength(0);
			}
			else {
				cur.append(c);
			}
		}
		// The last part is always added, so a trailing separator gives an empty last part.
		parts.add(cur.toString());
		return parts;
	}

	/** removes quotes and escapes */
	private String unquote(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Every quote character is dropped wherever it appears, not only at the ends, e.g.
			// a"b"c gives abc; escaped quotes are kept.
			if (escape != '\0' && c == escape && i + 1 < s.length()) {
				sb.append(s.charAt(++i));
			}
			else if (quote == '\0' || c != quote) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public int size() {
		return fields.size();
	}

	public boolean isEmpty() {
		return fields.isEmpty();
	}

	public String getField(int idx) {
		return fields.get(idx).getField();
	}

	public String getValue(int idx) {
		return fields.get(idx).getValue();
	}

	public String[] getValues(int idx) {
		return fields.get(idx).getValues();
	}

	public List<AssignField> getFieldList() {
		return fields;
	}
}
