package com.drasalor.common.security;

import com.drasalor.common.tools.misc.IPwCrypt;
import com.drasalor.common.tools.misc.PwCrypt;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Authorization tokens of the Lago Link: the payload as JSON with its expiry time, AES-GCM encrypted
 * (so it can be neither read nor changed) and Base64URL encoded. Standard tokens are keyed by the
 * installation's private key (PwCrypt), LagoFS link and fields-only tokens by the tool's own key.
 */
public class LinkAuthTokenTools {

	/** Payload of a token that logs a user in, with optional extra fields. */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class StandardPayload {
		public String user;
		public String password;
		public Map<String, String> fields;
		public long expires;
	}

	/** Payload of a token that grants a user the download of one LagoFS file. */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class LfsLinkPayload {
		public String user;
		public String password;
		public String type;
		public int id;
		public long expires;
	}

	/** Payload of a token that only carries fields. */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class FieldsOnlyPayload {
		public Map<String, String> fields;
		public long expires;
	}

	private static final String OWN_KEY = "com.drasalor.common.security.LinkAuthTokenTools";
	private static final int IV_LENGTH = 12;
	private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	private static final SecureRandom RANDOM = new SecureRandom();

	private LinkAuthTokenTools() {
	}

	public static String generateStandardToken(StandardPayload payload, int validSeconds, PwCrypt pwCrypt) {
		payload.expires = expiry(validSeconds);
		return encrypt(payload, installationKey(pwCrypt));
	}

	/** The payload of a valid, unexpired token, else null. */
	public static StandardPayload validateStandardToken(String token, PwCrypt pwCrypt) {
		StandardPayload payload = decrypt(token, installationKey(pwCrypt), StandardPayload.class);
		return payload != null && !isExpired(payload.expires) ? payload : null;
	}

	/** The URL with parameter "token" that lets the payload's user download the file. */
	public static String addTokenURLForLfs(String url, LfsLinkPayload payload, int validSeconds) {
		payload.expires = expiry(validSeconds);
		return url + (url.contains("?") ? "&" : "?") + "token=" + encrypt(payload, OWN_KEY);
	}

	public static LfsLinkPayload validateTokenForLfs(String token) {
		LfsLinkPayload payload = decrypt(token, OWN_KEY, LfsLinkPayload.class);
		return payload != null && !isExpired(payload.expires) ? payload : null;
	}

	public static String generateFieldsOnlyToken(FieldsOnlyPayload payload, int validSeconds) {
		payload.expires = expiry(validSeconds);
		return encrypt(payload, OWN_KEY);
	}

	public static FieldsOnlyPayload validateFieldsOnlyToken(String token) {
		FieldsOnlyPayload payload = extractFieldsOnlyPayload(token);
		return payload != null && !isExpired(payload.expires) ? payload : null;
	}

	/** The payload of a genuine fields-only token, expired or not; null if it is not one. */
	public static FieldsOnlyPayload extractFieldsOnlyPayload(String token) {
		return decrypt(token, OWN_KEY, FieldsOnlyPayload.class);
	}

	/** True if the fields-only token has expired (or is not one). */
	public static boolean isExpired(String token) {
		FieldsOnlyPayload payload = extractFieldsOnlyPayload(token);
		return payload == null || isExpired(payload.expires);
	}

	private static long expiry(int validSeconds) {
		return System.currentTimeMillis() + validSeconds * 1000L;
	}

	private static boolean isExpired(long expires) {
		return System.currentTimeMillis() > expires;
	}

	private static String installationKey(PwCrypt pwCrypt) {
		return pwCrypt.getParameter(IPwCrypt.Param.PRIVATEKEY);
	}

	private static String encrypt(Object payload, String key) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			RANDOM.nextBytes(iv);
			Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
			byte[] data = cipher.doFinal(MAPPER.writeValueAsBytes(payload));
			return Base64.getUrlEncoder().withoutPadding().encodeToString(ByteBuffer.allocate(iv.length + data.length).put(iv).put(data).array());
		} catch (GeneralSecurityException | JsonProcessingException e) {
			throw new IllegalStateException("Cannot create token", e);
		}
	}

	private static <T> T decrypt(String token, String key, Class<T> type) {
		try {
			byte[] raw = Base64.getUrlDecoder().decode(token);
			if (raw.length <= IV_LENGTH) {
				return null;
			}
			Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(raw, IV_LENGTH));
			return MAPPER.readValue(cipher.doFinal(raw, IV_LENGTH, raw.length - IV_LENGTH), type);
		} catch (GeneralSecurityException | IOException | IllegalArgumentException | NullPointerException e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
		byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}
}
