package com.drasalor.common.tools.io;

import com.drasalor.common.tools.misc.RC4;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copying and reading whole streams.
 */
public class StreamTools {

	private StreamTools() {
	}

	/** Copies in to out up to the end of in; neither is closed. Returns the number of bytes. */
	public static long copy(InputStream in, OutputStream out) throws IOException {
		return in.transferTo(out);
	}

	public static byte[] toByteArray(InputStream in) throws IOException {
		return in.readAllBytes();
	}

	public static String toString(InputStream in, String charsetName) throws IOException {
		return new String(in.readAllBytes(), charsetName);
	}

	/** The rest of in, read at once (so in may be closed afterwards). */
	public static ByteArrayInputStream toByteArrayInputStream(InputStream in) throws IOException {
		return new ByteArrayInputStream(in.readAllBytes());
	}

	/** The rest of in, read at once and decrypted with the RC4 crypter from the start of its key stream. */
	public static ByteArrayInputStream toByteArrayInputStream(InputStream in, RC4 crypter) throws IOException {
		byte[] bytes = in.readAllBytes();
		crypter.reset();
		short[] data = new short[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			data[i] = (short) (bytes[i] & 0xFF);
		}
		short[] plain = crypter.crypt(data);
		for (int i = 0; i < plain.length; i++) {
			bytes[i] = (byte) plain[i];
		}
		return new ByteArrayInputStream(bytes);
	}
}
