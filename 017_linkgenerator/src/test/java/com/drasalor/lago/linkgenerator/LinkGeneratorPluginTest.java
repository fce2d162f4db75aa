/*
 * Tests a link generator plug-in in two ways: end to end, and by parsing the rule text that
 * configures it. In the end-to-end test, a test bus loads the plug-in from a jar and writes links
 * into PostgreSQL at a scheduled minute. That test must seed the database before the bus starts,
 * then poll the link table until rows appear, and it stops the bus even when the check fails.
 */
package com.drasalor.lago.linkgenerator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.lfc.link.generator.LinkRule;
import com.drasalor.lago.lfc.link.generator.LinkRuleFieldLevel;
import com.drasalor.lago.lfc.link.generator.LinkRuleParser;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.PluginTestBus;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.text.ParseException;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The link generator started by the bus (plug-in jar in WEB-INF/lib, settings of
 * src/test/resources/LagoApplications.properties) on the database lago_bus20_linkgen of scripts/create-db.sh.
 */
class LinkGeneratorPluginTest {

	private static final String DB = "jdbc:postgresql://localhost:5432/lago_bus20_linkgen";

	@TempDir
	Path dir;

	@Test
	void busLinksArticlesOfAGroupToTheirMasterAtItsSchedule() throws Exception {
		PluginTestBus.database("lago_bus20_linkgen");
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			for (String t : List.of("lnk", "art", "kav", "kat", "kty", "lca")) {
				// Test rows use keys from 900001 upward, so deleting them first lets reruns start
				// clean; the key column is the table name plus "keyi", e.g. "art" gives "artkeyi".
				st.executeUpdate("DELETE FROM lago." + t + " WHERE " + t + "keyi >= 900001");
			}
			// Dropping earlier LinkGeneration settings leaves only the rule inserted next.
			st.executeUpdate("DELETE FROM lago.cnf WHERE cnfsecc = 'LinkGeneration'");
			// rule: articles with the same user field 1 are linked to the one whose user field 2 is MASTER
			st.executeUpdate("INSERT INTO lago.cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'LinkGeneration', 'Related', 'ART,1,2,MASTER')");
			st.executeUpdate("INSERT INTO lago.kty (ktykeyi, ktybezc) VALUES (900001, 'Flyer')");
			st.executeUpdate("INSERT INTO lago.lca (lcakeyi, lcaktykeyi, lcabezc, lcatyps, lcaimos) VALUES (900001, 900001, 'Related', 1, 3)");
			// project in work (katspes 0) with one variant
			st.executeUpdate("INSERT INTO lago.kat (katkeyi, katktykeyi, katbezc, katspes) VALUES (900001, 900001, 'Week 51', 0)");
			st.executeUpdate("INSERT INTO lago.kav (kavkeyi, kavkatkeyi, kavkvtkeyi, kavbezc) VALUES (900001, 900001, 1, 'Main')");
			// 900001 and 900002 share G1 and 900002 is marked MASTER, so only 900001 should be
			// linked; 900003 in G2 has no master and gets nothing.
			st.executeUpdate("INSERT INTO lago.art (artkeyi, artkavkeyi, artktykeyi, artatykeyi, artbezc, artvnrs, artvf1c, artvf2c) VALUES"
					+ " (900001, 900001, 900001, 1, 'Cola', 0, 'G1', NULL), (900002, 900001, 900001, 1, 'Cola 6-pack', 0, 'G1', 'MASTER'),"
					+ " (900003, 900001, 900001, 1, 'Water', 0, 'G2', NULL)");
		}
		PluginTestBus.writePluginJar(dir, "linkgenerator.jar", LinkGeneratorPlugin.class);

		CMApplicationContext appCtx = PluginTestBus.context(dir);
		// the next two minutes: the executor checks at each minute boundary, a slow start may miss the first
		LocalDateTime at = LocalDateTime.now().plusMinutes(1);
		// The schedule names two times, one and two minutes ahead, e.g. at 13:58:30 it reads "0-6
		// 13:59,14:00"; taking the hour from at.plusMinutes(1) keeps it right across an hour
		// boundary.
		appCtx.getApplicationProperties().setProperty("linkgenerator.Schedule",
				"0-6 " + at.getHour() + ":" + String.format("%02d", at.getMinute()) + "," + at.plusMinutes(1).getHour() + ":"
						+ String.format("%02d", at.plusMinutes(1).getMinute()));
		LMBCore core = PluginTestBus.start(appCtx);
		try {
			// Each row becomes "source>target category master type;", and the wait ends once any
			// such row exists.
			String links = PluginTestBus.waitForRows(DB, "SELECT lnksobkeyi, lnkdobkeyi, lnklcakeyi, lnkmaskeyi, lnktyps FROM lago.lnk"
					+ " WHERE lnklcakeyi = 900001 ORDER BY 1",
					rs -> rs.getInt(1) + ">" + rs.getInt(2) + " " + rs.getInt(3) + " " + rs.getInt(4) + " " + rs.getInt(5) + ";",
					rows -> !rows.isEmpty(), 260, 500);
			// One link is expected: from 900001 to its master 900002, in link category 900001,
			// with type 1.
			assertEquals("900001>900002 900001 900001 1;", links);
		} finally {
			// Stopping in finally keeps a failed or timed-out wait from leaving the bus running.
			core.stop();
		}
	}

	@Test
	void ruleIsLevelFieldMasterFieldAndMasterContent() throws ParseException {
		LinkRule rule = new LinkRuleParser().parse("Related", "ART,1,2,MASTER");
		assertEquals(LinkRuleFieldLevel.ART, rule.getFieldLevel());
		assertEquals("1", rule.getFieldName());
		assertEquals("2", rule.getMasterFieldName());
		assertEquals("MASTER", rule.getMasterFieldContent());
		// Parsing is rejected for an empty rule name, a lower-case level and a rule with only
		// three fields.
		assertThrows(ParseException.class, () -> new LinkRuleParser().parse("", "ART,1,2,MASTER"));
		assertThrows(ParseException.class, () -> new LinkRuleParser().parse("Related", "art,1,2,MASTER"));
		assertThrows(ParseException.class, () -> new LinkRuleParser().parse("Related", "ART,1,2"));
	}
}
