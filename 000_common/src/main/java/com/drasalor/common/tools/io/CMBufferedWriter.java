package com.drasalor.common.tools.io;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * A buffered writer whose newLine() writes the chosen line separator.
 */
public class CMBufferedWriter extends BufferedWriter {

	private final LineSeparator lineSeparator;

	public CMBufferedWriter(Writer out, LineSeparator lineSeparator) {
		super(out);
		this.lineSeparator = lineSeparator;
	}

	@Override
	public void newLine() throws IOException {
		write(lineSeparator.getSeparator());
	}
}
