package com.drasalor.lago.lfc.export.tools;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * Wraps a standard {@link BufferedWriter} configured with a default internal
 * buffer of 8 KB.
 * 
 * 
 */
public class BufferedStreamWriter {

	/**
	 * Default internal buffer size (and the default of {@link BufferedWriter}).
	 */
	private final static int bufferSize = 8 * 1024;

	private final BufferedWriter writer;

	/**
	 * Constructor
	 * 
	 * @param out
	 *            target output stream to write into
	 * @param encoding
	 *            character encoding
	 * @throws UnsupportedEncodingException
	 */
	public BufferedStreamWriter(final OutputStream out, final String encoding) throws UnsupportedEncodingException {
		super();
		// The encoding name is resolved here, so an unknown name throws
		// UnsupportedEncodingException before anything is written.
		writer = new BufferedWriter(new OutputStreamWriter(out, encoding), bufferSize);
	}

	public void write(char c) throws IOException {
		writer.append(c);
	}

	public void write(String str) throws IOException {
		writer.append(str);
	}

	public void write(StringBuilder buf) throws IOException {
		writer.append(buf);
	}

	public void newLine() throws IOException {
		// Writes the platform line separator, not a fixed "\n".
		writer.newLine();
	}

	public void flush() throws IOException {
		writer.flush();
	}

	public void close() throws IOException {
		// Flushes the buffer and also closes the output stream passed to the constructor.
		writer.close();
	}

}
