package com.drasalor.lago.masterdataexport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.LMBCoreServlet;
import com.drasalor.lago.messagebus.service.HttpMethod;
import com.drasalor.lago.messagebus.service.HttpServiceEvent;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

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

	@TempDir
	Path dir;

	@Test
	void exportOfAProjectTypeIsValidAgainstTheServedSchema() throws Exception {
		assertEquals(0, new ProcessBuilder("bash", Path.of("..", "scripts", "create-db.sh").toString(), "lago_bus20_mde")
				.inheritIO().start().waitFor());
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_bus20_mde", "postgres", "");
				Statement st = con.createStatement()) {
			st.executeUpdate("DELETE FROM lago.kty WHERE ktykeyi = 900001");
			st.executeUpdate("INSERT INTO lago.kty (ktykeyi, ktybezc) VALUES (900001, 'Flyer & Co')");
		}
		Path lib = Files.createDirectories(dir.resolve("WEB-INF").resolve("lib"));
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		Attributes section = new Attributes();
		section.putValue("Plugin-Class", MasterDataExportPlugin.class.getName());
		section.putValue("Build-Date", "2026-12-15");
		manifest.getEntries().put("/com/drasalor/lago/messagebus/plugins", section);
		try (OutputStream out = new JarOutputStream(Files.newOutputStream(lib.resolve("masterdataexport.jar")), manifest)) {
			// the manifest is the whole jar
		}

		CMApplicationContext appCtx = new CMApplicationContext(List.of("LagoMessageBus", "LMB", "lmb"), dir.toString());
		LMBCore core = new LMBCore();
		core.start(LMBCoreServlet.getConfiguration(appCtx));
		try {
			String list = get(core, appCtx, Map.of("action", "list"));
			assertTrue(list.contains("<a href=\"?serviceId=masterdataexport&action=export&type=Flyer+%26+Co\">Flyer &amp; Co</a>"), list);
			String xml = get(core, appCtx, Map.of("action", "export", "type", "Flyer & Co"));
			assertTrue(xml.contains("Flyer &amp; Co"), xml);
			Validator validator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
					.newSchema(new StreamSource(new StringReader(get(core, appCtx, Map.of("action", "xsd"))))).newValidator();
			validator.validate(new StreamSource(new StringReader(xml)));
			assertThrows(SAXException.class, () -> validator.validate(new StreamSource(new StringReader(
					xml.replace("<Languages/>", "<Languages><Bogus/></Languages>")))));
			assertEquals("", get(core, appCtx, Map.of("action", "export", "type", "Unknown")));
		} finally {
			core.stop();
		}
	}

	/** The body the plug-in's service writes for a GET with these parameters (serviceId added). */
	private static String get(LMBCore core, CMApplicationContext appCtx, Map<String, String> parameters) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		ServletOutputStream out = new ServletOutputStream() {
			@Override
			public void write(int b) {
				body.write(b);
			}

			@Override
			public boolean isReady() {
				return true;
			}

			@Override
			public void setWriteListener(WriteListener listener) {
			}
		};
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(MasterDataExportPluginTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class },
				(p, m, a) -> m.getName().equals("getParameter") ? parameters.get((String) a[0]) : null);
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(MasterDataExportPluginTest.class.getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> m.getName().equals("getOutputStream") ? out : null);
		core.getHttpService("masterdataexport").serve(new HttpServiceEvent(HttpMethod.GET, request, response, appCtx));
		return body.toString(StandardCharsets.UTF_8);
	}
}
