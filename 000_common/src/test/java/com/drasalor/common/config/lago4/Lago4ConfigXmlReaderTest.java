/*
 * Tests the Lago 4 configuration reader. An XML resource is read into entries looked up by name,
 * and malformed XML must surface as ComoException.
 */
package com.drasalor.common.config.lago4;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drasalor.common.config.lago4.schema.DbAccessType;
import com.drasalor.common.tools.exceptions.ComoException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class Lago4ConfigXmlReaderTest {

	@Test
	void readsTheClientConfigurations() throws Exception {
		Lago4Config config;
		// The resource is resolved relative to this class's package, so lago-db-config.xml must
		// sit in the same package directory of the test resources.
		try (InputStream in = getClass().getResourceAsStream("lago-db-config.xml")) {
			config = new Lago4ConfigXmlReader().read(in);
		}

		Lago4ConfigEntry entry = config.getEntry("Lago");
		assertEquals("http://localhost:8084/LagoWebServices/rest", entry.getServiceUrl());
		assertEquals(DbAccessType.JDBC, entry.getDbAccess().getType());
		assertEquals("lago", entry.getDbAccess().getUser().getName());
		assertEquals("LFS1", entry.getDataSource().getLfsAccess().getName());
		assertEquals("/tmp/lago/lfscache", entry.getDataSource().getLfsAccess().getCachePath());
		assertEquals(DbAccessType.REMOTEDB, config.getEntry("LagoRemote").getDbAccess().getType());
		// An unknown entry name gives null, not an exception.
		assertNull(config.getEntry("Unknown"));
	}

	@Test
	void brokenFileBecomesComoException() {
		// The document stops after an open entry element, so parsing fails on unclosed tags.
		String xml = "<lago-db-config><entry name=\"Lago\">";
		assertThrows(ComoException.class,
				() -> new Lago4ConfigXmlReader().read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
	}
}
