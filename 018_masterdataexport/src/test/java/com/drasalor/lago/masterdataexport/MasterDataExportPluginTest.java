/*
 * Seeds one project type named "Flyer & Co" into the test database, writes a manifest-only plug-in
 * jar for MasterDataExportPlugin and starts the bus on a temporary web application directory. It
 * then calls the masterdataexport service's list, export and xsd actions through
 * PluginTestBus.serve. The checks cover the escaping in the list and the export, the export's
 * validity against the schema the plug-in serves itself, rejection of a tampered export, and an
 * empty body for an unknown type. The bus is stopped whether or not an assertion fails.
 */
package com.drasalor.lago.masterdataexport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.PluginTestBus;
import com.drasalor.lago.messagebus.service.HttpMethod;

import java.io.StringReader;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXException;

/**
 * ?serviceId=masterdataexport of the plug-in started by the bus (plug-in jar in WEB-INF/lib, settings of
 * src/test/resources/LagoApplications.properties) on the database lago_bus20_mde of scripts/create-db.sh.
 */
class MasterDataExportPluginTest {

	/**
	 * JUnit gives each test a fresh directory, which serves as the web application directory whose
	 * WEB-INF/lib receives the plug-in jar.
	 */
	@TempDir
	Path dir;

	@Test
	void exportOfAProjectTypeIsValidAgainstTheServedSchema() throws Exception {
		PluginTestBus.database("lago_bus20_mde");
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_bus20_mde", "postgres", "");
				Statement st = con.createStatement()) {
			// Deleting first means a rerun does not meet the row left by an earlier run with key
			// 900001.
			st.executeUpdate("DELETE FROM lago.kty WHERE ktykeyi = 900001");
			// The ampersand and spaces make the name test both escapings: the query string of a
			// link and the HTML or XML text.
			st.executeUpdate("INSERT INTO lago.kty (ktykeyi, ktybezc) VALUES (900001, 'Flyer & Co')");
		}
		PluginTestBus.writePluginJar(dir, "masterdataexport.jar", MasterDataExportPlugin.class);

		CMApplicationContext appCtx = PluginTestBus.context(dir);
		LMBCore core = PluginTestBus.start(appCtx);
		try {
			String list = get(core, appCtx, Map.of("action", "list"));
			// "Flyer & Co" becomes Flyer+%26+Co in the query, with spaces as + and & as %26, and
			// Flyer &amp; Co in the link text.
			assertTrue(list.contains("<a href=\"?serviceId=masterdataexport&action=export&type=Flyer+%26+Co\">Flyer &amp; Co</a>"), list);
			String xml = get(core, appCtx, Map.of("action", "export", "type", "Flyer & Co"));
			assertTrue(xml.contains("Flyer &amp; Co"), xml);
			// The schema is fetched from the plug-in's own xsd action, so the served schema and
			// the export are checked against each other.
			Validator validator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
					.newSchema(new StreamSource(new StringReader(get(core, appCtx, Map.of("action", "xsd"))))).newValidator();
			validator.validate(new StreamSource(new StringReader(xml)));
			// An undeclared child inside the empty Languages element must fail validation, showing
			// the served schema is strict rather than accepting anything.
			assertThrows(SAXException.class, () -> validator.validate(new StreamSource(new StringReader(
					xml.replace("<Languages/>", "<Languages><Bogus/></Languages>")))));
			assertEquals("", get(core, appCtx, Map.of("action", "export", "type", "Unknown")));
		} finally {
			core.stop();
		}
	}

	/** The body the plug-in's service writes for a GET with these parameters (serviceId added). */
	private static String get(LMBCore core, CMApplicationContext appCtx, Map<String, String> parameters) throws Exception {
		// The parameters go into a proxy request that answers only getParameter; the service is
		// chosen by its id, so the map need not hold serviceId.
		return PluginTestBus.serve(core, "masterdataexport", HttpMethod.GET, PluginTestBus.request(parameters), appCtx).body();
	}
}
