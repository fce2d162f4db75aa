package com.drasalor.common.tools.misc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a file from a stream that may be MacBinary II encoded (128 byte header, data fork,
 * resource fork): of such a stream only the data fork is written; other data is written as it is.
 */
public class MacBinary2FileOutputStream extends FileOutputStream {
	private static final int HEADER_SIZE = 128;

	private final byte[] header = new byte[HEADER_SIZE];
	private int headerFill;
	private boolean decided;
	private long remaining = -1;

	public MacBinary2FileOutputStream(File file) throws FileNotFoundException {
		super(file);
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (!decided) {
			int n = Math.min(len, HEADER_SIZE - headerFill);
			System.arraycopy(b, off, header, headerFill, n);
			headerFill += n;
			off += n;
			len -= n;
			if (headerFill < HEADER_SIZE) {
				return;
			}
			decide();
		}
		if (remaining < 0) {
			super.write(b, off, len);
		} else if (remaining > 0) {
			int n = (int) Math.min(len, remaining);
			super.write(b, off, n);
			remaining -= n;
		}
	}

	/** A MacBinary II header: zero bytes 0, 74 and 82, a name of 1-63 characters, version 129. */
	static boolean isMacBinary2(byte[] h) {
		return h[0] == 0 && h[74] == 0 && h[82] == 0 && h[1] > 0 && h[1] < 64 && (h[122] & 0xFF) == 129;
	}

	private void decide() throws IOException {
		decided = true;
		if (isMacBinary2(header)) {
			remaining = ((header[83] & 0xFFL) << 24) | ((header[84] & 0xFFL) << 16) | ((header[85] & 0xFFL) << 8) | (header[86] & 0xFFL);
		} else {
			super.write(header, 0, headerFill);
		}
	}

	@Override
	public void close() throws IOException {
		if (!decided) {
			decided = true;
			super.write(header, 0, headerFill);
		}
		super.close();
	}
}
