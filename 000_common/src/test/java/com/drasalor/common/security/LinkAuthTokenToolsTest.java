/*
 * Generates link tokens of three payload kinds and validates them again. Standard tokens are bound
 * to an installation's private key. LFS tokens are appended to a file URL. Fields-only tokens can
 * still be read after they expire. Invalid, foreign or expired tokens give null rather than an
 * exception.
 */
package com.drasalor.common.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.misc.IPwCrypt;
import com.drasalor.common.tools.misc.PwCrypt;

import java.util.Map;

import org.junit.jupiter.api.Test;

class LinkAuthTokenToolsTest {

	/**
	 * Each PwCrypt built with its own private key stands for one installation in these tests.
	 */
	private static PwCrypt installation(String privateKey) throws Exception {
		PwCrypt pwCrypt = new PwCrypt();
		pwCrypt.setParameter(IPwCrypt.Param.PRIVATEKEY, privateKey);
		return pwCrypt;
	}

	@Test
	void standardTokenIsValidOnlyForItsInstallation() throws Exception {
		LinkAuthTokenTools.StandardPayload payload = new LinkAuthTokenTools.StandardPayload();
		payload.user = "MEIER";
		payload.password = "secret";
		payload.fields = Map.of("project", "7");
		String token = LinkAuthTokenTools.generateStandardToken(payload, 30, installation("key-of-this-installation"));

		LinkAuthTokenTools.StandardPayload checked = LinkAuthTokenTools.validateStandardToken(token, installation("key-of-this-installation"));
		assertEquals("MEIER", checked.user);
		assertEquals("7", checked.fields.get("project"));
		// The same token checked with another installation's key yields null, not an exception.
		assertNull(LinkAuthTokenTools.validateStandardToken(token, installation("key-of-another-installation")));
	}

	@Test
	void lfsLinkTokenGrantsTheNamedFile() {
		LinkAuthTokenTools.LfsLinkPayload payload = new LinkAuthTokenTools.LfsLinkPayload();
		payload.user = "MEIER";
		payload.password = "secret";
		payload.type = "hires";
		payload.id = 4711;
		String url = LinkAuthTokenTools.addTokenURLForLfs("http://localhost:8086/link/v1/lfs/files/hires/4711", payload, 300);

		// 7 is the length of "?token=", so the substring is the bare token that follows it.
		String token = url.substring(url.indexOf("?token=") + 7);
		LinkAuthTokenTools.LfsLinkPayload granted = LinkAuthTokenTools.validateTokenForLfs(token);
		assertEquals("MEIER", granted.user);
		assertEquals("secret", granted.password);
		assertEquals(4711, granted.id);
		// Replacing the last two characters must make validation fail and return null.
		assertNull(LinkAuthTokenTools.validateTokenForLfs(token.substring(0, token.length() - 2) + "AA"));
	}

	@Test
	void expiredFieldsOnlyTokenIsRefusedButReadable() {
		LinkAuthTokenTools.FieldsOnlyPayload payload = new LinkAuthTokenTools.FieldsOnlyPayload();
		payload.fields = Map.of("assetCollectionKey", "12");
		String valid = LinkAuthTokenTools.generateFieldsOnlyToken(payload, 60);
		// A negative lifetime produces a token that is already expired when it is issued.
		String expired = LinkAuthTokenTools.generateFieldsOnlyToken(payload, -1);

		assertFalse(LinkAuthTokenTools.isExpired(valid));
		assertNotNull(LinkAuthTokenTools.validateFieldsOnlyToken(valid));
		assertTrue(LinkAuthTokenTools.isExpired(expired));
		assertNull(LinkAuthTokenTools.validateFieldsOnlyToken(expired));
		// Extraction reads the payload without the expiry check that makes validation reject this
		// token.
		assertEquals("12", LinkAuthTokenTools.extractFieldsOnlyPayload(expired).fields.get("assetCollectionKey"));
	}
}
