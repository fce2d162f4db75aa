package com.drasalor.lago.indexing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.PluginTestBus;
import com.drasalor.lago.model.enums.IndexingJobTypeEnum;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.List;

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
		PluginTestBus.database("lago_bus20_indexing");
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
		PluginTestBus.writePluginJar(dir, "indexer.jar", IndexingEnginePlugin.class);

		CMApplicationContext appCtx = PluginTestBus.context(dir);
		// the next two minutes: the executor checks at each minute boundary, a slow start may miss the first
		LocalDateTime at = LocalDateTime.now().plusMinutes(1);
		appCtx.getApplicationProperties().setProperty("indexer.Schedule",
				"0-6 " + at.getHour() + ":" + String.format("%02d", at.getMinute()) + "," + at.plusMinutes(1).getHour() + ":"
						+ String.format("%02d", at.plusMinutes(1).getMinute()));
		LMBCore core = PluginTestBus.start(appCtx);
		try {
			assertEquals("Nothing to see!", PluginTestBus.serveWhenStarted(core, "indexer", appCtx));

			String runs = PluginTestBus.waitForRows(DB, "SELECT ijostas, ijoendd IS NOT NULL FROM lago.ijo WHERE ijotyps = "
					+ IndexingJobTypeEnum.FULLTEXT_INDEXING.value + " ORDER BY ijostad DESC", rs -> rs.getInt(1) + " " + rs.getBoolean(2) + " ",
					"0 true 1 false 0 true "::equals, 260, 500);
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
