/*
 * Seeds the lago_d_objectsync database with one project type whose project 1 is the master, plus
 * project 2 in work and project 3 done (katspes 2). Each project has one element at position P-1,
 * and only the master element has an article assignment. The plug-in jar is written and the bus
 * started with objectsync.Enabled set; the test then polls the aez table until an assignment for
 * element 22 appears. Finally it checks that only element 22 gained the assignment, that article
 * 41 now also exists under variant 12, and that only element 22 got a push stamp.
 */
package com.drasalor.lago.objectsync;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.PluginTestBus;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The bus starts the plug-in from its jar (database lago_d_objectsync of scripts/create-db.sh); its first run pushes
 * the article assignments of the master project's elements to the elements of the same position (propolc) in the
 * other in-work projects of the project type, copying the articles they lack.
 */
class ObjectSyncPluginTest {

	private static final String DB = "jdbc:postgresql://localhost:5432/lago_d_objectsync";

	@TempDir
	Path dir;

	@Test
	void firstRunCopiesTheMasterElementsArticleAssignmentsToTheOtherProjects() throws Exception {
		// The database name passed here must be the one in the DB URL above.
		PluginTestBus.database("lago_d_objectsync");
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			st.execute("SET search_path = lago");
			// All nine tables are emptied so leftover rows from earlier runs cannot change the
			// aggregated strings asserted below.
			st.execute("DELETE FROM kty; DELETE FROM kat; DELETE FROM kav; DELETE FROM pro; DELETE FROM art; DELETE FROM aez; DELETE FROM aty; DELETE FROM kvt; DELETE FROM ety");
			// project 1 is the master of project type 1; 2 in work, 3 done (katspes 2)
			st.execute("INSERT INTO kty (ktykeyi, ktybezc, ktykatkeyi) VALUES (1, 'Catalog', 1)");
			st.execute("INSERT INTO aty (atykeyi, atyktykeyi, atybezc) VALUES (1, 1, 'Tent')");
			st.execute("INSERT INTO kvt (kvtkeyi, kvtktykeyi, kvtbezc) VALUES (1, 1, 'Language')");
			st.execute("INSERT INTO ety (etykeyi, etyktykeyi, etybezc) VALUES (1, 1, 'Product')");
			st.execute("INSERT INTO kat (katkeyi, katktykeyi, katbezc, katspes) VALUES (1, 1, 'Master', 0), (2, 1, 'Spring', 0), (3, 1, 'Winter', 2)");
			st.execute("INSERT INTO kav (kavkeyi, kavkatkeyi, kavkvtkeyi, kavbezc) VALUES (11, 1, 1, 'North'), (12, 2, 1, 'North'), (13, 3, 1, 'North')");
			// All three elements share element type 1 and position P-1, and each points to its own
			// project's variant row (11, 12, 13), which makes 22 and 23 the candidates for the
			// push.
			st.execute("INSERT INTO pro (prokeyi, prokavkeyi, prokatkeyi, proetykeyi, probezc, provnrs, prosnei, prosnli, proptys, propolc) VALUES"
					+ " (21, 11, 1, 1, 'Tents', 1, 0, 0, 0, 'P-1'), (22, 12, 2, 1, 'Tents', 1, 0, 0, 0, 'P-1'), (23, 13, 3, 1, 'Tents', 1, 0, 0, 0, 'P-1')");
			st.execute("INSERT INTO art (artkeyi, artkavkeyi, artktykeyi, artatykeyi, artbezc, artvnrs) VALUES (41, 11, 1, 1, 'Tent 2p', 1)");
			// The master element 21 is the only one that starts with an assignment: article 41 in
			// variant 11.
			st.execute("INSERT INTO aez (aezprokeyi, aezkavkeyi, aezartkeyi, aeznums) VALUES (21, 11, 41, 1)");
		}
		PluginTestBus.writePluginJar(dir, "objectsync.jar", ObjectSyncPlugin.class);
		CMApplicationContext appCtx = PluginTestBus.context(dir);
		// The property is set before start, so the plug-in sees it when the bus loads it.
		appCtx.getApplicationProperties().setProperty("objectsync.Enabled", "true");
		LMBCore core = PluginTestBus.start(appCtx);
		String assignments = "";
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			// Polls at most 300 times, 100 ms apart (about 30 seconds), and stops early once the
			// string contains "22:12", e.g. "21:11:41;22:12:41". On timeout the last value read is
			// left for the assertion below.
			for (int i = 0; i < 300 && !assignments.contains("22:12"); i++) {
				Thread.sleep(100);
				try (ResultSet rs = st.executeQuery("SELECT string_agg(aezprokeyi || ':' || aezkavkeyi || ':' || aezartkeyi, ';' ORDER BY aezprokeyi)"
						+ " FROM lago.aez")) {
					rs.next();
					assignments = rs.getString(1);
				}
			}
			// Element 23 of the done project must have received nothing.
			assertEquals("21:11:41;22:12:41", assignments);
			try (ResultSet rs = st.executeQuery("SELECT string_agg(artkeyi || ':' || artkavkeyi, ';' ORDER BY artkavkeyi) FROM lago.art")) {
				rs.next();
				// The copied article keeps key 41, so both rows carry artkeyi 41 and differ only
				// by variant, ordered 11 then 12.
				assertEquals("41:11;41:12", rs.getString(1));
			}
			// the push stamp marks the synchronized element only
			try (ResultSet rs = st.executeQuery("SELECT string_agg(prokeyi::text, ';') FROM lago.pro WHERE prolspd IS NOT NULL")) {
				rs.next();
				assertEquals("22", rs.getString(1));
			}
		} finally {
			// The bus is stopped even when an assertion fails.
			core.stop();
		}
	}
}
