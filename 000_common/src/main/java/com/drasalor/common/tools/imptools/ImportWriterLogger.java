/*
 * Writes each protocol line to a writer, adds the platform line separator and flushes at once. It
 * reports the given name as the log location, and close closes the writer.
 */
package com.drasalor.common.tools.imptools;

import java.io.Closeable;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;

/**
 * Writes the import protocol to a writer.
 */
public class ImportWriterLogger extends AbstractImportLogger implements Closeable {

	private final Writer writer;
	private final String name;

	public ImportWriterLogger(Writer writer, String name) {
		this.writer = writer;
		this.name = name;
	}

	@Override
	public synchronized void log(String line) {
		try {
			writer.write(line);
			writer.write(System.lineSeparator());
			writer.flush();
		}
		catch (IOException e) {
			// Write failures surface as unchecked exceptions because log declares none.
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public String getLogLocation() {
		return name;
	}

	@Override
	public void close() throws IOException {
		writer.close();
	}
}
