package com.drasalor.lago.consistency;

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
		PluginTestBus.database("lago_bus20_consistency");
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			st.executeUpdate("DELETE FROM lago.ijo");
			// an index word of a language that does not exist
			st.executeUpdate("DELETE FROM lago.isw WHERE iswkeyi = 900001");
			st.executeUpdate("INSERT INTO lago.isw (iswkeyi, iswlankeyi, iswworc) VALUES (900001, 999999, 'orphan')");
		}
		PluginTestBus.writePluginJar(dir, "consistency.jar", ConsistencyCheckPlugin.class);

		CMApplicationContext appCtx = PluginTestBus.context(dir);
		// the next two minutes: the executor checks at each minute boundary, a slow start may miss the first
		LocalDateTime at = LocalDateTime.now().plusMinutes(1);
		appCtx.getApplicationProperties().setProperty("consistency.Schedule",
				"0-6 " + at.getHour() + ":" + String.format("%02d", at.getMinute()) + "," + at.plusMinutes(1).getHour() + ":"
						+ String.format("%02d", at.plusMinutes(1).getMinute()));
		LMBCore core = PluginTestBus.start(appCtx);
		try {
			assertEquals("Nothing to see!", PluginTestBus.serveWhenStarted(core, "consistency", appCtx));

			String run = PluginTestBus.waitForRows(DB, "SELECT ijostas, ijoendd IS NOT NULL FROM lago.ijo WHERE ijotyps = "
					+ IndexingJobTypeEnum.FULLTEXT_CONSISTENCY_CHECK.value, rs -> rs.getInt(1) + " " + rs.getBoolean(2), "0 true"::equals, 260, 500);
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
