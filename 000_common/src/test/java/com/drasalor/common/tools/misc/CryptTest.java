/*
 * Checks three things: the RSA-based PwCrypt with a freshly generated key pair, the login token
 * built on PwCrypt, and RC4. RC4 is checked against a fixed expected output and in the symmetric
 * way the LFS ends use it.
 */
package com.drasalor.common.tools.misc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMLoginToken;

class CryptTest {

	/**
	 * Generates a new 2048-bit RSA pair on each call and hands both keys to PwCrypt as Base64 of
	 * their encoded form.
	 */
	private static PwCrypt newPwCrypt() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair pair = generator.generateKeyPair();
		PwCrypt crypt = new PwCrypt();
		crypt.setParameter(IPwCrypt.Param.PUBLICKEY, Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
		crypt.setParameter(IPwCrypt.Param.PRIVATEKEY, Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
		return crypt;
	}

	@Test
	void pwCryptAndLoginTokensRoundTrip() throws Exception {
		PwCrypt crypt = newPwCrypt();
		String secret = "s3cr\u00e9t:pw";
		String crypted = crypt.crypt(secret);
		assertNotEquals(secret, crypted);
		assertEquals(secret, crypt.decrypt(crypted));

		CMLoginToken login = new CMLoginToken("admin", "pa:ss");
		// A token written by one token object is parsed back with the same crypt; the ':' in the
		// password must come back intact.
		CMLoginToken read = new CMLoginToken(login.getToken(crypt), crypt);
		assertEquals("admin", read.getPlainUsername());
		assertEquals("pa:ss", read.getPlainPassword());
		assertEquals("admin", CMLoginToken.decrypt(login.getMangledUsername(crypt), CMLoginToken.What.USERNAME, crypt));

		// Bad Base64, a key that does not parse, and crypting with no key set all surface as
		// ComoException.
		assertThrows(ComoException.class, () -> crypt.decrypt("not base64 !"));
		assertThrows(ComoException.class, () -> new PwCrypt().setParameter(IPwCrypt.Param.PUBLICKEY, "AAAA"));
		assertThrows(ComoException.class, () -> new PwCrypt().crypt("no key set"));
	}

	@Test
	void rc4MatchesTheReferenceAndRestartsOnReset() {
		RC4 rc4 = new RC4();
		rc4.init(shorts("Key"));
		byte[] data = "Plaintext".getBytes(StandardCharsets.ISO_8859_1);
		// Crypts the bytes in place; the result must equal the fixed expected hex string.
		rc4.cryptByteArrIntrinsic(data);
		assertEquals("bbf316e8d940af0ad3", HexFormat.of().formatHex(data));

		// both ends of the LFS wire use the same key: crypting again from a reset gives the text back
		RC4 client = RC4Builder.newLfsCrypter();
		RC4 server = RC4Builder.newLfsCrypter();
		short[] text = shorts("cmd=read&key=4711");
		short[] wire = client.crypt(text);
		// The server instance is reset before each crypt so it starts at the beginning of the
		// keystream; the second pass shows that reset restarts it.
		server.reset();
		assertArrayEquals(text, server.crypt(wire));
		server.reset();
		assertArrayEquals(text, server.crypt(wire));
	}

	private static short[] shorts(String s) {
		short[] r = new short[s.length()];
		for (int i = 0; i < r.length; i++) {
			r[i] = (short) s.charAt(i);
		}
		return r;
	}
}
