/*
 * Lowercase hex MD5 and SHA-256 digests of text, taken over its UTF-8 bytes.
 */
package com.drasalor.common.tools.misc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Hex digests of UTF-8 text.
 */
public class HashGeneratorUtils {

	private HashGeneratorUtils() {
	}

	public static String generateMD5(String text) throws HashGenerationException {
		return hash(text, "MD5");
	}

	public static String generateSHA256(String text) throws HashGenerationException {
		return hash(text, "SHA-256");
	}

	private static String hash(String text, String algorithm) throws HashGenerationException {
		try {
			// The text is encoded as UTF-8 first, so the same text gives the same hash on any
			// platform. The hex is lowercase: 32 characters for MD5 and 64 for SHA-256.
			return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			// The checked lookup failure is rethrown as the module's own exception, with the cause
			// kept.
			throw new HashGenerationException("Could not generate hash", e);
		}
	}
}
