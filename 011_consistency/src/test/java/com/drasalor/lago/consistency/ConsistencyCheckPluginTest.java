package com.drasalor.lago.consistency;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.LMBCoreServlet;
import com.drasalor.lago.messagebus.service.HttpMethod;
import com.drasalor.lago.messagebus.service.HttpServiceEvent;
import com.drasalor.lago.model.enums.IndexingJobTypeEnum;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The consistency check started by the bus (plug-in jar in WEB-INF/lib, settings of
 * src/test/resources/LagoApplications.properties) on the database lago_bus20_consistency of scripts/create-db.sh.
 */
class ConsistencyCheckPluginTest {

	private static final String DB = "jdbc:postgresql://localhost:5432/lago_bus20_consistency";

	@TempDir
	Path dir;

	@Test
	void busRunsTheCheckAtItsScheduleAndRecordsTheRun() throws Exception {
		assertEquals(0, new ProcessBuilder("bash", Path.of("..", "scripts", "create-db.sh").toString(), "lago_bus20_consistency")
				.inheritIO().start().waitFor());
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			st.executeUpdate("DELETE FROM lago.ijo");
			// an index word of a language that does not exist
			st.executeUpdate("DELETE FROM lago.isw WHERE iswkeyi = 900001");
			st.executeUpdate("INSERT INTO lago.isw (iswkeyi, iswlankeyi, iswworc) VALUES (900001, 999999, 'orphan')");
		}
		Path lib = Files.createDirectories(dir.resolve("WEB-INF").resolve("lib"));
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		Attributes section = new Attributes();
		section.putValue("Plugin-Class", ConsistencyCheckPlugin.class.getName());
		section.putValue("Build-Date", "2026-12-15");
		manifest.getEntries().put("/com/drasalor/lago/messagebus/plugins", section);
		try (OutputStream out = new JarOutputStream(Files.newOutputStream(lib.resolve("consistency.jar")), manifest)) {
			// the manifest is the whole jar
		}

		CMApplicationContext appCtx = new CMApplicationContext(List.of("LagoMessageBus", "LMB", "lmb"), dir.toString());
		// the next two minutes: the executor checks at each minute boundary, a slow start may miss the first
		LocalDateTime at = LocalDateTime.now().plusMinutes(1);
		appCtx.getApplicationProperties().setProperty("consistency.Schedule",
				"0-6 " + at.getHour() + ":" + String.format("%02d", at.getMinute()) + "," + at.plusMinutes(1).getHour() + ":"
						+ String.format("%02d", at.plusMinutes(1).getMinute()));
		LMBCore core = new LMBCore();
		core.start(LMBCoreServlet.getConfiguration(appCtx));
		try {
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
			HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> m.getName().equals("getOutputStream") ? out : null);
			core.getHttpService("consistency").serve(new HttpServiceEvent(HttpMethod.GET, null, response, appCtx));
			assertEquals("Nothing to see!", body.toString(StandardCharsets.UTF_8));

			String run = "";
			for (int i = 0; i < 260 && !run.equals("0 true"); i++) {
				Thread.sleep(500);
				try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement();
						ResultSet rs = st.executeQuery("SELECT ijostas, ijoendd IS NOT NULL FROM lago.ijo WHERE ijotyps = "
								+ IndexingJobTypeEnum.FULLTEXT_CONSISTENCY_CHECK.value)) {
					run = rs.next() ? rs.getInt(1) + " " + rs.getBoolean(2) : "";
				}
			}
			// the run is recorded as finished without error, the word of the unknown language is gone
			assertEquals("0 true", run);
			try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement();
					ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM lago.isw WHERE iswkeyi = 900001")) {
				assertEquals(true, rs.next());
				assertEquals(0, rs.getInt(1));
			}
		} finally {
			core.stop();
		}
	}
}
