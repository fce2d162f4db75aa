/*
 * Reads the properties file on the test class path through CMApplicationContext for one program.
 * Checks plain keys, the default database and LFS settings, a second LFS looked up by name, and
 * the generic password. Also checks the database password policy.
 */
package com.drasalor.common.tools.servlet;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drasalor.common.tools.datasource.util.JdbcDataSourceConfiguration;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LfsClientConfiguration;
import com.drasalor.common.tools.lfs3.LfsServerConfiguration;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Reads the sample LagoApplications.properties of the test class path. */
class CMApplicationContextTest {

	/**
	 * JUnit creates a new test instance per test method, so each test gets its own context.
	 */
	private final CMApplicationContext context = new CMApplicationContext(List.of("LagoWebServices", "LAGOWEBSERVICES"), "/srv/lws");

	@Test
	void programReadsItsKeysGroupsAndSecrets() {
		assertEquals("/var/log/lago/lws", context.getParam("LogFilesDir"));
		assertEquals("/var/tmp/lago/lws", context.getParam("TempFilesDir"));
		assertEquals("http://localhost:8086/", context.getLinkURL());
		// The three-argument form returns null for LinkURL, although getLinkURL above does find a
		// value.
		assertNull(context.getParam("LinkURL", false, false));

		// The default data source is a JDBC one. Its login token yields the plain user and
		// password, and the schema owner is a separate account.
		JdbcDataSourceConfiguration db = (JdbcDataSourceConfiguration) context.getDefaultDataSourceConfiguration();
		assertEquals("jdbc:postgresql://localhost:5432/lago", db.getConnectionUrl());
		assertEquals("lago_session", db.getLoginToken().getPlainUsername());
		assertEquals("Lago#2026pwDb", db.getLoginToken().getPlainPassword());
		assertEquals("lago", db.getSchemaOwner().getPlainUsername());
		assertEquals("http://localhost:8084/LagoWebServices/rest", context.getGlobalWebServiceUrl());

		LfsClientConfiguration lfs = context.getDefaultLfsClientConfiguration();
		assertEquals("LFS1", lfs.getLfsName());
		assertEquals("http://localhost:8082/LagoFS/lfs", lfs.getLfsUrl());
		assertEquals("LfsUser#2026", lfs.getPassword());
		// The second LFS is found by name and carries the same link URL as the program.
		LfsServerConfiguration copyServer = context.getLfsServerConfigurationByLfsName("LFS2");
		assertEquals("http://localhost:8182/LagoFS/lfs", copyServer.getLfsUrl());
		assertEquals("http://localhost:8086/", copyServer.getLinkUrl());

		assertEquals("Generic#2026pw", context.getLagoGenericPassword(true));
		// Without true, the password is not returned in plain form.
		assertNotEquals("Generic#2026pw", context.getLagoGenericPassword());
	}

	@Test
	void databasePasswordPolicy() {
		assertDoesNotThrow(() -> CMHttpServlet.checkDatabasePasswordPolicy("lago", "Lago#2026pwDb"));
		// A shorter password, the accepted one with one character added, and one with no upper
		// case or special character are all refused.
		assertThrows(ComoException.class, () -> CMHttpServlet.checkDatabasePasswordPolicy("lago", "Sh0rt#pw"));
		assertThrows(ComoException.class, () -> CMHttpServlet.checkDatabasePasswordPolicy("lago", "Lago#2026pwDbb"));
		assertThrows(ComoException.class, () -> CMHttpServlet.checkDatabasePasswordPolicy("lago", "lago2026pwdbx"));
	}
}
