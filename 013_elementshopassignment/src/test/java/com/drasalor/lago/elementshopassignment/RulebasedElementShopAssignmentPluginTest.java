/*
 * Seeds one flyer project with a shop flagged 32 and two element assignments to it, one automatic
 * (pszafgs 1) and one manual (0). It then starts the bus with the rule-based assignment plug-in
 * jar. The test polls the database until the shop keeps only the manual assignment and its flag
 * reads 0. All seeding is done before the bus starts, so the plug-in finds the rows on its first
 * scheduled run.
 */
package com.drasalor.lago.elementshopassignment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.PluginTestBus;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rule-based element-shop assignment started by the bus (plug-in jar in WEB-INF/lib, settings of
 * src/test/resources/LagoApplications.properties: every minute) on the database lago_bus20_shop of scripts/create-db.sh.
 */
class RulebasedElementShopAssignmentPluginTest {

	private static final String DB = "jdbc:postgresql://localhost:5432/lago_bus20_shop";

	@TempDir
	Path dir;

	@Test
	void busDropsAutomaticAssignmentsOfAShopWithoutRules() throws Exception {
		PluginTestBus.database("lago_bus20_shop");
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			for (String t : List.of("kav", "kat", "kty", "sho")) {
				// Deletes the rows keyed 900001 and up in each table, so that a rerun starts from
				// the same data; the shop's assignments in psz are cleared by shop key on the next
				// line.
				st.executeUpdate("DELETE FROM lago." + t + " WHERE " + t + "keyi >= 900001");
			}
			st.executeUpdate("DELETE FROM lago.psz WHERE pszshokeyi = 900001");
			st.executeUpdate("INSERT INTO lago.kty (ktykeyi, ktybezc) VALUES (900001, 'Flyer')");
			st.executeUpdate("INSERT INTO lago.kat (katkeyi, katktykeyi, katbezc, katspes) VALUES (900001, 900001, 'Week 51', 0)");
			st.executeUpdate("INSERT INTO lago.kav (kavkeyi, kavkatkeyi, kavkvtkeyi, kavbezc) VALUES (900001, 900001, 1, 'Main')");
			// shop of the project in work without rules, flagged "rules not applied" (0x20)
			st.executeUpdate("INSERT INTO lago.sho (shokeyi, shovarkeyi, shomaskeyi, shomtys, shobezc, shonumi, shogfgs, shoflgi)"
					+ " VALUES (900001, 900001, 900001, 130, 'Drinks', 1, 0, 32)");
			// an automatic (1) and a manual (0) element assignment
			st.executeUpdate("INSERT INTO lago.psz (pszshokeyi, pszprokeyi, pszkavkeyi, psznumi, pszafgs) VALUES"
					+ " (900001, 900001, 900001, 1, 1), (900001, 900002, 900001, 2, 0)");
		}
		// The jar has to be in dir before the context and the bus are built from it.
		PluginTestBus.writePluginJar(dir, "elementshopassignment.jar", RulebasedElementShopAssignmentPlugin.class);

		CMApplicationContext appCtx = PluginTestBus.context(dir);
		LMBCore core = PluginTestBus.start(appCtx);
		try {
			String state = "";
			// The test polls up to 300 times at 500 ms, about 150 s, which gives an every-minute
			// schedule at least two chances to run; it stops early once the target state appears.
			// Before the run, state reads "900001 900002 | 32".
			for (int i = 0; i < 300 && !state.equals("900002 | 0"); i++) {
				Thread.sleep(500);
				state = "";
				try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
					try (ResultSet rs = st.executeQuery("SELECT pszprokeyi FROM lago.psz WHERE pszshokeyi = 900001 ORDER BY 1")) {
						while (rs.next()) {
							state += rs.getInt(1) + " ";
						}
					}
					try (ResultSet rs = st.executeQuery("SELECT shoflgi FROM lago.sho WHERE shokeyi = 900001")) {
						// If the shop row is missing, nothing is appended, so the state can never
						// match and the assertion fails after the last poll.
						state += rs.next() ? "| " + rs.getInt(1) : "";
					}
				}
			}
			// the manual assignment stays; the shop's rules count as applied
			assertEquals("900002 | 0", state);
		} finally {
			// Stopping in finally keeps a failed assertion from leaving the bus running.
			core.stop();
		}
	}
}
