/*
 * Checks the cleaner plug-in as the bus runs it. The first test seeds lfj and epr rows keyed from
 * 900001, writes the plug-in jar, schedules the cleaner for the next two minutes, starts the bus
 * and polls rows() until the database reaches the expected state. The second test parses a
 * settings string directly with CleanerSettings.valueOf.
 */
package com.drasalor.lago.cleaner.plugin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.cleaner.CleanerSettings;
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
 * The cleaner started by the bus (plug-in jar in WEB-INF/lib, settings of src/test/resources/LagoApplications.properties)
 * on the database lago_bus20_cleaner of scripts/create-db.sh.
 */
class CleanerPluginTest {

	private static final String DB = "jdbc:postgresql://localhost:5432/lago_bus20_cleaner";

	@TempDir
	Path dir;

	@Test
	void busRunsTheCleanerAtItsScheduleOnTheConfiguredTables() throws Exception {
		PluginTestBus.database("lago_bus20_cleaner");
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			// Clearing every key from 900001 up lets reruns start from the same fixture without
			// touching rows below the test range.
			st.executeUpdate("DELETE FROM lago.lfj WHERE lfjkeyi >= 900001");
			st.executeUpdate("DELETE FROM lago.epr WHERE eprkeyi >= 900001");
			// finalized and old / finalized and recent / old but not finalized
			st.executeUpdate("INSERT INTO lago.lfj (lfjkeyi, lfjlfskeyi, lfjlftkeyi, lfjcodi, lfjdt1d, lfjdt2d, lfjfins, lfjusrc, lfjprii)"
					+ " VALUES (900001, 1, 1, 1, now() - interval '40 days', now() - interval '40 days', 1, 'T', 0),"
					+ " (900002, 1, 1, 1, now() - interval '5 days', now() - interval '5 days', 1, 'T', 0),"
					+ " (900003, 1, 1, 1, now() - interval '40 days', now() - interval '40 days', 0, 'T', 0)");
			// alive and stale / alive and fresh
			st.executeUpdate("INSERT INTO lago.epr (eprkeyi, epraidi, eprlgdd, eprupdd, eprrfgs) VALUES"
					+ " (900001, 1, now() - interval '9 days', now() - interval '8 days', 1), (900002, 1, now(), now(), 1)");
		}
		PluginTestBus.writePluginJar(dir, "cleaner.jar", CleanerPlugin.class);

		CMApplicationContext appCtx = PluginTestBus.context(dir);
		// the next two minutes: the executor checks at each minute boundary, a slow start may miss the first
		LocalDateTime at = LocalDateTime.now().plusMinutes(1);
		// With the clock at 9:58, at is 9:59 and the value becomes "0-6 9:59,10:00"; the hour is
		// not zero-padded.
		appCtx.getApplicationProperties().setProperty("cleaner.Schedule",
				"0-6 " + at.getHour() + ":" + String.format("%02d", at.getMinute()) + "," + at.plusMinutes(1).getHour() + ":"
						+ String.format("%02d", at.plusMinutes(1).getMinute()));
		LMBCore core = PluginTestBus.start(appCtx);
		try {
			String left = "";
			// 260 polls of 500 ms give about 130 seconds, enough for both scheduled minutes plus
			// the bus start. In the expected state lfj 900001 (finalized and 40 days old) is gone,
			// the recent and the unfinalized rows stay, the stale epr flag moves from 1 to 3 and
			// the fresh one keeps 1.
			for (int i = 0; i < 260 && !left.equals("900002 900003 | 3 1"); i++) {
				Thread.sleep(500);
				left = rows();
			}
			assertEquals("900002 900003 | 3 1", left);
		} finally {
			core.stop();
		}
	}

	/** The lfj keys left and the flags of the two epr rows. */
	private static String rows() throws Exception {
		StringBuilder s = new StringBuilder();
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			try (ResultSet rs = st.executeQuery("SELECT lfjkeyi FROM lago.lfj WHERE lfjkeyi >= 900001 ORDER BY 1")) {
				while (rs.next()) {
					// The space goes only between keys, so the string begins with the first key,
					// and with no keys left it begins with " |".
					s.append(s.isEmpty() ? "" : " ").append(rs.getInt(1));
				}
			}
			s.append(" |");
			try (ResultSet rs = st.executeQuery("SELECT eprrfgs FROM lago.epr WHERE eprkeyi >= 900001 ORDER BY eprkeyi")) {
				while (rs.next()) {
					s.append(" ").append(rs.getInt(1));
				}
			}
		}
		return s.toString();
	}

	@Test
	void settingsTakeCommaSeparatedTablesWithPositiveDays() {
		// By the assertions, "LFJ 30" is kept as lfj, the later "arth 12" wins over "arth 10", epr
		// with 0 days is not among the tables and reports 0 days, and only arth and lfj remain.
		CleanerSettings settings = CleanerSettings.valueOf(" LFJ 30,epr 0, ail  7, aezh x, arth 10, arth 12");
		// Sorting makes the check independent of the order getTables returns.
		assertArrayEquals(new String[] { "arth", "lfj" }, List.of(settings.getTables()).stream().sorted().toArray());
		assertEquals(30, settings.getExpirationDays("lfj"));
		assertEquals(12, settings.getExpirationDays("arth"));
		assertEquals(0, settings.getExpirationDays("epr"));
	}
}
