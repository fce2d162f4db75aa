/*
 * Plain Base64 encoding and decoding of byte arrays.
 */
package com.drasalor.common.tools.misc;

import java.util.Base64;

/**
 * Standard Base64.
 */
public class CMBase64 {

	private CMBase64() {
	}

	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		// The MIME decoder skips line breaks and other characters outside the alphabet, so wrapped
		// text still decodes.
		return Base64.getMimeDecoder().decode(text);
	}
}
