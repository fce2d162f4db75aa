package com.drasalor.common.tools.imptools;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Import records read from delimited text: a column separator, a quote character (separators and
 * line breaks inside quotes belong to the value, a doubled quote is a quote) and an escape
 * character. With an end-of-text mark, each record ends with a free text (which may span lines)
 * closed by the mark.
 */
public class ReaderImportSource extends AbstractImportSource implements Closeable {

	/** splits record texts into fields */
	public static class LineParser {

		private char separator = ';';
		private char quote = '"';
		private char escape = '\0';
		private boolean trim;
		private Set<Integer> propFields = new HashSet<>();

		/**
		 * Property fields (lists of name/value assignments) keep their quotes and escapes for the
		 * assignment parser; their separators are still protected by quotes.
		 */
		public void setPropFields(Set<Integer> fields, char assignChar, char listSeparator) {
			this.propFields = fields == null ? new HashSet<>() : new HashSet<>(fields);
		}

		List<String> parse(String text) {
			List<String> fields = new ArrayList<>();
			StringBuilder cur = new StringBuilder();
			boolean quoted = false;
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				boolean raw = propFields.contains(fields.size());
				if (escape != '\0' && c == escape && i + 1 < text.length()) {
					if (raw) {
						cur.append(c);
					}
					cur.append(text.charAt(++i));
				}
				else if (quote != '\0' && c == quote) {
					if (quoted && i + 1 < text.length() && text.charAt(i + 1) == quote) {
						cur.append(quote);
						if (raw) {
							cur.append(quote);
						}
						i++;
					}
					else {
						quoted = !quoted;
						if (raw) {
							cur.append(c);
						}
					}
				}
				else if (c == separator && !quoted) {
					fields.add(trim ? cur.toString().trim() : cur.toString());
					cur.setLength(0);
				}
				else {
					cur.append(c);
				}
			}
			fields.add(trim ? cur.toString().trim() : cur.toString());
			return fields;
		}

		/** true while a quote opened in the text is not closed */
		boolean isOpen(String text) {
			boolean quoted = false;
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (escape != '\0' && c == escape) {
					i++;
				}
				else if (quote != '\0' && c == quote) {
					quoted = !quoted;
				}
			}
			return quoted;
		}
	}

	private record Rec(int line, String text, List<String> fields) {
	}

	private final LineParser parser = new LineParser();
	private Reader reader;
	private String name;
	private String endOfTextMark;
	private List<Rec> records;
	private int index;

	public ReaderImportSource() {
	}

	public ReaderImportSource(Reader reader, String name) {
		this.reader = reader;
		this.name = name;
	}

	public void setSource(Reader reader, String name) {
		this.reader = reader;
		this.name = name;
	}

	/** separator, quote and escape ('\0' for none), trimming of values, end-of-text mark (null for none) */
	public void setParserParams(char separator, char quote, char escape, boolean trim, String endOfTextMark) {
		parser.separator = separator;
		parser.quote = quote;
		parser.escape = escape;
		parser.trim = trim;
		this.endOfTextMark = endOfTextMark == null || endOfTextMark.isEmpty() ? null : endOfTextMark;
	}

	public LineParser getParser() {
		return parser;
	}

	@Override
	public void startRead() throws ComoException {
		try {
			String content = readAll();
			records = new ArrayList<>();
			String[] lines = content.split("\r\n|\n|\r", -1);
			int n = lines.length;
			if (n > 0 && lines[n - 1].isEmpty()) {
				n--;
			}
			for (int i = 0; i < n; i++) {
				int start = i;
				StringBuilder text = new StringBuilder(lines[i]);
				if (endOfTextMark != null) {
					while (!text.toString().endsWith(endOfTextMark) && i + 1 < n) {
						text.append('\n').append(lines[++i]);
					}
					String t = text.toString();
					String body = t.endsWith(endOfTextMark) ? t.substring(0, t.length() - endOfTextMark.length()) : t;
					int cut = lastSeparator(body);
					List<String> fields = parser.parse(cut < 0 ? "" : body.substring(0, cut));
					fields.add(body.substring(cut + 1));
					records.add(new Rec(start + 1, t, fields));
				}
				else {
					while (parser.isOpen(text.toString()) && i + 1 < n) {
						text.append('\n').append(lines[++i]);
					}
					if (text.length() > 0) {
						records.add(new Rec(start + 1, text.toString(), parser.parse(text.toString())));
					}
				}
			}
			sort(records, Rec::fields);
			index = 0;
		}
		catch (IOException e) {
			throw new ComoException(ErrorType.IO_EXCEPTION, e);
		}
	}

	/** the free text starts after the separator that ends the columns (the first unquoted one from the end) */
	private int lastSeparator(String body) {
		return body.lastIndexOf(parser.separator);
	}

	private String readAll() throws IOException {
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[8192];
		int n;
		while ((n = reader.read(buf)) > 0) {
			sb.append(buf, 0, n);
		}
		if (sb.length() > 0 && sb.charAt(0) == '\uFEFF') {
			sb.deleteCharAt(0);
		}
		return sb.toString();
	}

	@Override
	public List<String> readRecord() {
		if (records == null || index >= records.size()) {
			return null;
		}
		Rec r = records.get(index++);
		setLastRecord(r.line(), r.text());
		return new ArrayList<>(r.fields());
	}

	@Override
	public void endRead() throws ComoException {
		try {
			close();
		}
		catch (IOException e) {
			throw new ComoException(ErrorType.IO_EXCEPTION, e);
		}
	}

	@Override
	public int getLineCount() {
		return records == null ? 0 : records.size();
	}

	@Override
	public String getSourceName() {
		return name;
	}

	@Override
	public boolean hasExtraContent() {
		return endOfTextMark != null;
	}

	@Override
	public void close() throws IOException {
		if (reader != null) {
			reader.close();
		}
	}
}
