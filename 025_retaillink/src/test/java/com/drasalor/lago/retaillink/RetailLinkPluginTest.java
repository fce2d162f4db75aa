/*
 * Runs the RetailLink plug-in end to end against a local PostgreSQL database. It seeds one
 * project, one variant and three articles whose artvf1c values are K1, K1 and K2, then starts the
 * bus with the plug-in packed into a jar. It inserts a 'Feature' assignment for article 101. It
 * then polls aez until two rows exist and pst until the stored progress names the last aezh key,
 * stopping the bus in every case.
 */
package com.drasalor.lago.retaillink;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.PluginTestBus;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The bus starts the plug-in from its jar (database lago_bus21_rtl of scripts/create-db.sh with the aez/art
 * triggers): a feature article assigned to an element brings the articles with its assignment key along
 * (aez marked "Link"); the progress is kept in pst.
 */
class RetailLinkPluginTest {

	@TempDir
	Path dir;

	@Test
	void featureArticleAssignmentIsFollowedByArticlesOfTheSameKey() throws Exception {
		PluginTestBus.database("lago_bus21_rtl");
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_bus21_rtl", "postgres", "");
				Statement st = con.createStatement()) {
			st.execute("SET search_path = lago");
			// Clears the rows of earlier runs, including the stored progress, so nothing from a
			// previous run affects this one.
			st.execute("DELETE FROM kat; DELETE FROM kav; DELETE FROM art; DELETE FROM aez; DELETE FROM aezh; DELETE FROM arth;"
					+ " DELETE FROM pst WHERE pstridc = 'RetailLink_Last_Run'");
			st.execute("INSERT INTO kat (katkeyi, katktykeyi, katbezc, katspes, katvtod) VALUES (1, 1, 'Week 12', 0, now() + interval '10 days')");
			st.execute("INSERT INTO kav (kavkeyi, kavkatkeyi, kavkvtkeyi, kavbezc) VALUES (11, 1, 1, 'North')");
			st.execute("INSERT INTO art (artkeyi, artkavkeyi, artktykeyi, artatykeyi, artbezc, artvnrs, artvf1c) VALUES"
					+ " (101, 11, 1, 1, 'Apples', 1, 'K1'), (102, 11, 1, 1, 'Apples loose', 1, 'K1'), (103, 11, 1, 1, 'Pears', 1, 'K2')");
		}
		PluginTestBus.writePluginJar(dir, "retaillink.jar", RetailLinkPlugin.class);
		CMApplicationContext appCtx = PluginTestBus.context(dir);
		Properties props = appCtx.getApplicationProperties();
		props.setProperty("retaillink.Enabled", "true");
		props.setProperty("retaillink.Pause", "1");
		props.setProperty("retaillink.AssignmentKeyField", "artvf1c");
		// Matches the aeztmtc value 'Feature' of the assignment inserted below.
		props.setProperty("retaillink.FeatureArticlesList", "Feature");
		LMBCore core = PluginTestBus.start(appCtx);
		List<String> assignments = new ArrayList<>();
		String progress = null;
		String expected = null;
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_bus21_rtl", "postgres", "");
				Statement st = con.createStatement()) {
			st.execute("INSERT INTO lago.aez (aezartkeyi, aezprokeyi, aezkavkeyi, aeztmtc) VALUES (101, 91, 11, 'Feature')");
			// Waits up to 300 rounds of 100 ms, about 30 seconds. The list is cleared each round
			// so it holds only the latest snapshot.
			for (int i = 0; i < 300 && assignments.size() < 2; i++) {
				Thread.sleep(100);
				assignments.clear();
				try (ResultSet rs = st.executeQuery("SELECT aezartkeyi, aezprokeyi, aeztmtc FROM lago.aez ORDER BY aezartkeyi")) {
					while (rs.next()) {
						assignments.add(rs.getInt(1) + " " + rs.getInt(2) + " " + rs.getString(3));
					}
				}
			}
			// the follower's own aez row (the last history key) is passed over in a later run
			try (ResultSet rs = st.executeQuery("SELECT MAX(aezhlogkeyi) FROM lago.aezh")) {
				rs.next();
				// For a highest aezh key of 57, the expected text would be
				// lastAezhKey:57,lastArthKey:0.
				expected = "lastAezhKey:" + rs.getInt(1) + ",lastArthKey:0";
			}
			// A second wait of up to 10 seconds. If it runs out, the assertion below reports the
			// last progress that was read.
			for (int i = 0; i < 100 && !expected.equals(progress); i++) {
				Thread.sleep(100);
				try (ResultSet rs = st.executeQuery("SELECT pstdtsc FROM lago.pst WHERE pstridc = 'RetailLink_Last_Run'")) {
					progress = rs.next() ? rs.getString(1) : null;
				}
			}
		} finally {
			// Stopping in finally ends the bus even when a query or a wait fails.
			core.stop();
		}
		// Article 102 joins project 91 marked Link because it shares K1 with the feature article;
		// article 103, with K2, stays out.
		assertEquals(List.of("101 91 Feature", "102 91 Link"), assignments);
		assertEquals(expected, progress);
	}
}
