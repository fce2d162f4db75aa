/*
 * Collects lines in memory, each prefixed with the current time in the given format, and returns
 * them as text or as zlib-compressed UTF-8 bytes.
 */
package com.drasalor.common.tools.logging;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;
import java.util.zip.Deflater;

import com.drasalor.common.tools.exceptions.ExceptionTools;

/**
 * Collects time stamped log lines in memory, e.g. for the log blob of a transfer job (zlib
 * compressed UTF-8 text).
 */
public class StringLogger {
	private final DateFormat dateFormat;
	private final StringBuilder text = new StringBuilder();

	public StringLogger(DateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}

	/**
	 * Synchronized so lines from several threads do not interleave, and the DateFormat, which is
	 * not thread-safe, is used by one thread at a time through this logger.
	 */
	public synchronized void println(String line) {
		this.text.append(this.dateFormat.format(new Date())).append(' ').append(line).append('\n');
	}

	public void print(Throwable t) {
		println(ExceptionTools.getStackTrace(t));
	}

	@Override
	public synchronized String toString() {
		return this.text.toString();
	}

	/**
	 * Compresses the text as toString returns it at this moment; lines added later are not
	 * included.
	 */
	public byte[] toCompressedByteArray() {
		byte[] input = toString().getBytes(StandardCharsets.UTF_8);
		// A Deflater built this way writes the zlib format, with header and checksum, not raw
		// deflate.
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		try {
			deflater.setInput(input);
			deflater.finish();
			ByteArrayOutputStream out = new ByteArrayOutputStream(input.length / 2 + 16);
			byte[] buf = new byte[4096];
			// After finish, deflate is called again and again until all output is drained, each
			// call filling at most 4096 bytes.
			while (!deflater.finished()) {
				out.write(buf, 0, deflater.deflate(buf));
			}
			return out.toByteArray();
		} finally {
			// Frees the deflater's native memory even when compression throws.
			deflater.end();
		}
	}
}
