/*
 * Checks the file URLs built by the link file service client. The resolution and the id become
 * path segments, and for Windows the file name and a strip flag are added as query parameters.
 */
package com.drasalor.lago.webservices.clients.link;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.common.tools.misc.OS;

import org.junit.jupiter.api.Test;

class LinkFileServiceClientTest {

	private static final String SERVICE = "http://localhost:8080/link/v1/lfs/files";

	@Test
	void urlCarriesTheEncodedFileNameAndStripsMacBinaryForWindows() {
		// The space becomes + and the ampersand %26, as in form URL encoding.
		assertEquals(SERVICE + "/HIRES/42?name=a+b%26c.jpg&stripMacBinary=true",
				LinkFileServiceClient.constructURL(SERVICE, OS.WINDOWS, 42, "HIRES", "a b&c.jpg"));
	}

	@Test
	void macClientsAndUnknownPlatformsGetTheFileAsStored() {
		// Neither a Mac OS X client with no name nor an unknown platform with an empty name gets a
		// query string.
		assertEquals(SERVICE + "/PREV/42", LinkFileServiceClient.constructURL(SERVICE, OS.MAC_OS_X, 42, "PREV", null));
		assertEquals(SERVICE + "/PREV/42", LinkFileServiceClient.constructURL(SERVICE, null, 42, "PREV", ""));
	}
}
