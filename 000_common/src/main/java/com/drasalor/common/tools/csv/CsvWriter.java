/*
 * Writes rows of text values as CSV, quoting a value only when it holds the separator, a quote, CR
 * or LF; each row ends in CRLF and null values become empty fields.
 */
package com.drasalor.common.tools.csv;

import java.io.Closeable;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * Writes CSV lines: values containing the separator, quotes or line breaks are quoted, quotes doubled.
 */
public class CsvWriter implements Closeable {

	private final Writer writer;
	private final char separator;

	public CsvWriter(Writer writer, char separator) {
		this.writer = writer;
		this.separator = separator;
	}

	public void writeLine(List<String> values) throws IOException {
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) {
				writer.write(separator);
			}
			String v = values.get(i) == null ? "" : values.get(i);
			if (v.indexOf(separator) >= 0 || v.indexOf('"') >= 0 || v.indexOf('\n') >= 0 || v.indexOf('\r') >= 0) {
				// Doubling inner quotes lets a reader tell them from the closing quote: a"b
				// becomes "a""b".
				writer.write('"' + v.replace("\"", "\"\"") + '"');
			}
			else {
				writer.write(v);
			}
		}
		newLine();
	}

	public void newLine() throws IOException {
		writer.write("\r\n");
	}

	@Override
	public void close() throws IOException {
		writer.close();
	}
}
