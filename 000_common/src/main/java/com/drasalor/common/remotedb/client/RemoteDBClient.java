package com.drasalor.common.remotedb.client;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Client side helpers of the RemoteDB protocol.
 */
public class RemoteDBClient {

	private RemoteDBClient() {
	}

	/** HmacSHA256 (Base64) of the command text (SQL followed by its bind values) under the session's Base64 key. */
	public static String generateCommandHash(String command, String base64Key) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(Base64.getDecoder().decode(base64Key), "HmacSHA256"));
			return Base64.getEncoder().encodeToString(mac.doFinal(command.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
