package com.drasalor.lago.indexing;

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
 * The indexing engine started by the bus (plug-in jar in WEB-INF/lib, settings of
 * src/test/resources/LagoApplications.properties) on the database lago_bus20_indexing of scripts/create-db.sh.
 */
class IndexingEnginePluginTest {

	private static final String DB = "jdbc:postgresql://localhost:5432/lago_bus20_indexing";

	@TempDir
	Path dir;

	@Test
	void busRunsTheIndexingAtItsScheduleIndexesAnArticleAndEndsUnfinishedRuns() throws Exception {
		assertEquals(0, new ProcessBuilder("bash", Path.of("..", "scripts", "create-db.sh").toString(), "lago_bus20_indexing")
				.inheritIO().start().waitFor());
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			st.executeUpdate("DELETE FROM lago.ijo");
			// an earlier finished run and one left running (status 100) by a stopped engine
			st.executeUpdate("INSERT INTO lago.ijo (ijokeyi, ijostad, ijoendd, ijostas, ijotyps) VALUES"
					+ " (900001, now() - interval '1 day', now() - interval '1 day', 0, 0), (900002, now() - interval '2 hours', NULL, 100, 0)");
			for (String t : List.of("lan", "kty", "kvt", "kat", "kav", "aty", "art")) {
				st.executeUpdate("DELETE FROM lago." + t + " WHERE " + t + "keyi = 900001");
			}
			st.executeUpdate("DELETE FROM lago.fdf WHERE fdfobjkeyi = 900001");
			st.executeUpdate("DELETE FROM lago.ioz WHERE iozobjkeyi = 900001");
			st.executeUpdate("DELETE FROM lago.cnf WHERE cnfsecc = 'IndexedSearch'");
			st.executeUpdate("INSERT INTO lago.cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'IndexedSearch', 'EnableArticleIndexing', 'y')");
			// a project in work whose variant type has the language English, and an article type whose name field
			// (artbezc, master type 1 = article type) is indexable for the full-text search (flag 2048)
			st.executeUpdate("INSERT INTO lago.lan (lankeyi, lanbezc, lanlocc) VALUES (900001, 'English', 'en')");
			st.executeUpdate("INSERT INTO lago.kty (ktykeyi, ktybezc) VALUES (900001, 'Flyer')");
			st.executeUpdate("INSERT INTO lago.kvt (kvtkeyi, kvtktykeyi, kvtlankeyi, kvtbezc) VALUES (900001, 900001, 900001, 'Main')");
			st.executeUpdate("INSERT INTO lago.kat (katkeyi, katktykeyi, katbezc, katspes) VALUES (900001, 900001, 'Week 51', 0)");
			st.executeUpdate("INSERT INTO lago.kav (kavkeyi, kavkatkeyi, kavkvtkeyi, kavbezc) VALUES (900001, 900001, 900001, 'Main')");
			st.executeUpdate("INSERT INTO lago.aty (atykeyi, atyktykeyi, atybezc) VALUES (900001, 900001, 'Drinks')");
			st.executeUpdate("INSERT INTO lago.fdf (fdfobjkeyi, fdfmtys, fdffldc, fdfbezc, fdfflgi) VALUES (900001, 1, 'artbezc', 'Name', 2048)");
			st.executeUpdate("INSERT INTO lago.art (artkeyi, artkavkeyi, artktykeyi, artatykeyi, artbezc, artvnrs, artdels, artdlad)"
					+ " VALUES (900001, 900001, 900001, 900001, 'Sparkling Lemonade', 0, 0, now())");
		}
		Path lib = Files.createDirectories(dir.resolve("WEB-INF").resolve("lib"));
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		Attributes section = new Attributes();
		section.putValue("Plugin-Class", IndexingEnginePlugin.class.getName());
		section.putValue("Build-Date", "2026-12-15");
		manifest.getEntries().put("/com/drasalor/lago/messagebus/plugins", section);
		try (OutputStream out = new JarOutputStream(Files.newOutputStream(lib.resolve("indexer.jar")), manifest)) {
			// the manifest is the whole jar
		}

		CMApplicationContext appCtx = new CMApplicationContext(List.of("LagoMessageBus", "LMB", "lmb"), dir.toString());
		// the next two minutes: the executor checks at each minute boundary, a slow start may miss the first
		LocalDateTime at = LocalDateTime.now().plusMinutes(1);
		appCtx.getApplicationProperties().setProperty("indexer.Schedule",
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
			core.getHttpService("indexer").serve(new HttpServiceEvent(HttpMethod.GET, null, response, appCtx));
			assertEquals("Nothing to see!", body.toString(StandardCharsets.UTF_8));

			String runs = "";
			for (int i = 0; i < 260 && !runs.equals("0 true 1 false 0 true "); i++) {
				Thread.sleep(500);
				runs = "";
				try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement();
						ResultSet rs = st.executeQuery("SELECT ijostas, ijoendd IS NOT NULL FROM lago.ijo WHERE ijotyps = "
								+ IndexingJobTypeEnum.FULLTEXT_INDEXING.value + " ORDER BY ijostad DESC")) {
					while (rs.next()) {
						runs += rs.getInt(1) + " " + rs.getBoolean(2) + " ";
					}
				}
			}
			// the new run finished without error, the unfinished one is marked failed, the earlier one stays
			assertEquals("0 true 1 false 0 true ", runs);
			// the article's name is in the index, word by word
			try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement();
					ResultSet rs = st.executeQuery("SELECT string_agg(iswworc, ' ' ORDER BY iswworc) FROM lago.ioz, lago.isw"
							+ " WHERE ioziswkeyi = iswkeyi AND iozobjkeyi = 900001 AND iswlankeyi = 900001")) {
				rs.next();
				assertEquals("lemonade sparkling", rs.getString(1));
			}
		} finally {
			core.stop();
		}
	}
}
