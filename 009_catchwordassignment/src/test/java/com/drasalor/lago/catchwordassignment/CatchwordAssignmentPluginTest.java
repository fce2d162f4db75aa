package com.drasalor.lago.catchwordassignment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.PluginTestBus;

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
 * The automatic catchword assignment started by the bus (plug-in jar in WEB-INF/lib, settings of
 * src/test/resources/LagoApplications.properties) on the database lago_bus20_catchword of scripts/create-db.sh.
 */
class CatchwordAssignmentPluginTest {

	private static final String DB = "jdbc:postgresql://localhost:5432/lago_bus20_catchword";

	@TempDir
	Path dir;

	@Test
	void busRemovesAutomaticAssignmentsOfACatchwordWithoutRulesInWorkingProjects() throws Exception {
		PluginTestBus.database("lago_bus20_catchword");
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			for (String t : List.of("art", "kav", "kat", "kty", "cwo")) {
				st.executeUpdate("DELETE FROM lago." + t + " WHERE " + t + "keyi >= 900001");
			}
			st.executeUpdate("DELETE FROM lago.coz WHERE cozcwokeyi = 900001");
			st.executeUpdate("INSERT INTO lago.kty (ktykeyi, ktybezc) VALUES (900001, 'Flyer')");
			// catchword without assignment rules, flagged "rules not applied"
			st.executeUpdate("INSERT INTO lago.cwo (cwokeyi, cwokvtkeyi, cwoktykeyi, cwobezc, cwoflgi) VALUES (900001, 1, 900001, 'Summer', 1)");
			// a project in work (katspes 0) and a closed one (1), one variant and one article each, plus a second article in work
			st.executeUpdate("INSERT INTO lago.kat (katkeyi, katktykeyi, katbezc, katspes) VALUES (900001, 900001, 'Week 51', 0), (900002, 900001, 'Week 50', 1)");
			st.executeUpdate("INSERT INTO lago.kav (kavkeyi, kavkatkeyi, kavkvtkeyi, kavbezc) VALUES (900001, 900001, 1, 'Main'), (900002, 900002, 1, 'Main')");
			st.executeUpdate("INSERT INTO lago.art (artkeyi, artkavkeyi, artktykeyi, artatykeyi, artbezc, artvnrs) VALUES"
					+ " (900001, 900001, 900001, 1, 'Ice tea', 0), (900002, 900002, 900001, 1, 'Ice tea', 0), (900003, 900001, 900001, 1, 'Lemonade', 0)");
			// automatic (flag 1) assignments to the articles of both projects, a manual (0) one in work
			st.executeUpdate("INSERT INTO lago.coz (cozcwokeyi, cozobjkeyi, coztyps, cozkavkeyi, cozflgi) VALUES"
					+ " (900001, 900001, 210, 0, 1), (900001, 900002, 210, 0, 1), (900001, 900003, 210, 0, 0)");
		}
		PluginTestBus.writePluginJar(dir, "catchwordassignment.jar", CatchwordAssignmentPlugin.class);

		CMApplicationContext appCtx = PluginTestBus.context(dir);
		// the next two minutes: the executor checks at each minute boundary, a slow start may miss the first
		LocalDateTime at = LocalDateTime.now().plusMinutes(1);
		appCtx.getApplicationProperties().setProperty("catchwordassignment.Schedule",
				"0-6 " + at.getHour() + ":" + String.format("%02d", at.getMinute()) + "," + at.plusMinutes(1).getHour() + ":"
						+ String.format("%02d", at.plusMinutes(1).getMinute()));
		LMBCore core = PluginTestBus.start(appCtx);
		try {
			String state = "";
			for (int i = 0; i < 260 && !state.equals("900002 900003 | 0"); i++) {
				Thread.sleep(500);
				state = "";
				try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
					try (ResultSet rs = st.executeQuery("SELECT cozobjkeyi FROM lago.coz WHERE cozcwokeyi = 900001 ORDER BY 1")) {
						while (rs.next()) {
							state += rs.getInt(1) + " ";
						}
					}
					try (ResultSet rs = st.executeQuery("SELECT cwoflgi FROM lago.cwo WHERE cwokeyi = 900001")) {
						state += rs.next() ? "| " + rs.getInt(1) : "";
					}
				}
			}
			// the closed project's and the manual assignment stay; the catchword's rules count as applied
			assertEquals("900002 900003 | 0", state);
		} finally {
			core.stop();
		}
	}
}
