package com.drasalor.common.tools.sso;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SSO token handed from the SSO bridge to an application: user, password and the uuid the
 * application chose (kept in its cookie). On the way it is AES-GCM encrypted with a key derived from
 * that uuid and Base64URL encoded.
 */
public class SsoEncryption {

	private static final int IV_LENGTH = 12;
	private static final SecureRandom RANDOM = new SecureRandom();

	private SsoEncryption() {
	}

	/** The token text "user=..&amp;password=..&amp;uuid=..". */
	public static String createToken(String user, String password, String uuid) {
		return "user=" + encode(user) + "&password=" + encode(password) + "&uuid=" + encode(uuid);
	}

	public static String getUserFromToken(String token) {
		return getPart(token, "user");
	}

	public static String getPasswordFromToken(String token) {
		return getPart(token, "password");
	}

	public static String getUUIDFromToken(String token) {
		return getPart(token, "uuid");
	}

	public static String encryptAndEncode(String token, String uuid) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			RANDOM.nextBytes(iv);
			byte[] data = cipher(Cipher.ENCRYPT_MODE, uuid, iv).doFinal(token.getBytes(StandardCharsets.UTF_8));
			return Base64.getUrlEncoder().withoutPadding().encodeToString(ByteBuffer.allocate(iv.length + data.length).put(iv).put(data).array());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Cannot encrypt the SSO token", e);
		}
	}

	/** The token text; one without user, password and uuid if there is none or it was not encrypted for this uuid. */
	public static String decodeAndDecrypt(String encoded, String uuid) {
		try {
			byte[] raw = Base64.getUrlDecoder().decode(Objects.toString(encoded, ""));
			if (raw.length <= IV_LENGTH) {
				throw new IllegalArgumentException("Invalid SSO token");
			}
			byte[] data = cipher(Cipher.DECRYPT_MODE, uuid, Arrays.copyOf(raw, IV_LENGTH)).doFinal(raw, IV_LENGTH, raw.length - IV_LENGTH);
			return new String(data, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return createToken(null, null, null);
		}
	}

	private static Cipher cipher(int mode, String uuid, byte[] iv) throws GeneralSecurityException {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(uuid.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}

	private static String getPart(String token, String name) {
		for (String part : token.split("&")) {
			if (part.startsWith(name + "=")) {
				return URLDecoder.decode(part.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static String encode(String value) {
		return URLEncoder.encode(value != null ? value : "", StandardCharsets.UTF_8);
	}
}
