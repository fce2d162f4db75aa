/*
 * Wraps the decoder in a one-character pushback reader so the first read can drop a leading U+FEFF
 * byte order mark and pass other text through unchanged.
 */
package com.drasalor.common.tools.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * A reader of text files in the given encoding that skips a leading byte order mark.
 */
public class CMReader extends Reader {

	private final PushbackReader in;
	private boolean started;

	public CMReader(InputStream in, String charsetName) throws UnsupportedEncodingException {
		this.in = new PushbackReader(new InputStreamReader(in, charsetName));
	}

	@Override
	public int read(char[] buf, int off, int len) throws IOException {
		if (!started) {
			started = true;
			int first = in.read();
			// Only the first character is checked; anything but the mark is pushed back, and on an
			// empty stream nothing is unread.
			if (first != -1 && first != '\uFEFF') {
				in.unread(first);
			}
		}
		return in.read(buf, off, len);
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
