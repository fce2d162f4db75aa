/*
 * Checks the SSO token round trip. A token of user, password and uuid is encrypted and encoded
 * under that uuid, then decoded, decrypted and split back into its parts.
 */
package com.drasalor.common.tools.sso;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SsoEncryptionTest {

	@Test
	void tokenTravelsFromSsoBridgeToApplication() {
		String uuid = "8d3c2f0e-5b7a-4c1e-9f2d-1a2b3c4d5e6f";
		// The password contains '&', '=' and a non-ASCII letter, which must come back unchanged.
		String sent = SsoEncryption.encryptAndEncode(SsoEncryption.createToken("MEIER", "p&ss=w\u00f6rd", uuid), uuid);

		String token = SsoEncryption.decodeAndDecrypt(sent, uuid);
		assertEquals(uuid, SsoEncryption.getUUIDFromToken(token));
		assertEquals("MEIER", SsoEncryption.getUserFromToken(token));
		assertEquals("p&ss=w\u00f6rd", SsoEncryption.getPasswordFromToken(token));
	}

	@Test
	void tokenIsRefusedUnderAnotherUuid() {
		// Decrypting under a different uuid yields a token whose uuid part is an empty string.
		String sent = SsoEncryption.encryptAndEncode(SsoEncryption.createToken("MEIER", "pw", "uuid-1"), "uuid-1");
		// the applications compare the uuid inside and refuse the login when it differs
		assertEquals("", SsoEncryption.getUUIDFromToken(SsoEncryption.decodeAndDecrypt(sent, "uuid-2")));
	}
}
