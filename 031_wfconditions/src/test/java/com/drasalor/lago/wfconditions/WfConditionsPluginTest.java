/*
 * Runs the workflow-conditions plug-in under a test bus and waits for its scheduled run. The test
 * seeds two project types and one project, adds a PostgreSQL BITAND function, and schedules the
 * plug-in one minute ahead. It then polls the job log table for a row with tsjstas 5 and checks
 * that row's type, bus name, start timestamp, counter and message.
 */
package com.drasalor.lago.wfconditions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.PluginTestBus;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalTime;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The bus starts the plug-in from its jar (database lago_bus21_wfc of scripts/create-db.sh); at the
 * scheduled minute it checks the in-work projects of the type since InitialTimestamp and logs the run as a tsj row.
 */
class WfConditionsPluginTest {

	@TempDir
	Path dir;

	@Test
	void scheduledRunLogsTheConditionCheckAsCompletedJob() throws Exception {
		PluginTestBus.database("lago_bus21_wfc");
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_bus21_wfc", "postgres", "");
				Statement st = con.createStatement()) {
			// With the search path set, the unqualified table and function names below resolve in
			// the lago schema.
			st.execute("SET search_path = lago");
			// 001 ModifiedObjectLoader uses Oracle's BITAND, which the generated PostgreSQL schema lacks (reported)
			st.execute("CREATE OR REPLACE FUNCTION BITAND(a integer, b integer) RETURNS integer AS 'SELECT a & b' LANGUAGE sql IMMUTABLE");
			// kty, kat and tsj are cleared, so the polling query below can only find a row written
			// by this run.
			st.execute("DELETE FROM kty; DELETE FROM kat; DELETE FROM tsj");
			// Only the type named 'Weekly' appears in ProjectTypes. The single project belongs to
			// type 1, which is 'Weekly'.
			st.execute("INSERT INTO kty (ktykeyi, ktybezc) VALUES (1, 'Weekly'), (2, 'Seasonal')");
			st.execute("INSERT INTO kat (katkeyi, katktykeyi, katbezc, katspes) VALUES (1, 1, 'Week 12', 0)");
		}
		PluginTestBus.writePluginJar(dir, "wfconditions.jar", WfConditionsPlugin.class);
		CMApplicationContext appCtx = PluginTestBus.context(dir);
		Properties props = appCtx.getApplicationProperties();
		// The run is scheduled for the next whole minute, for example at 09:05:40 the schedule is
		// "0-6 9:06". The hour is not padded and the minute is padded to two digits. LocalTime
		// wraps past midnight, so 23:59 becomes 0:00.
		LocalTime next = LocalTime.now().plusMinutes(1);
		props.setProperty("wfconditions.Enabled", "true");
		props.setProperty("wfconditions.Schedule", "0-6 " + next.getHour() + ":" + String.format("%02d", next.getMinute()));
		props.setProperty("wfconditions.InitialTimestamp", "2026-12-01 08:00:00");
		props.setProperty("wfconditions.ProjectTypes", "Weekly");
		LMBCore core = PluginTestBus.start(appCtx);
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_bus21_wfc", "postgres", "");
				Statement st = con.createStatement()) {
			String sql = "SELECT tsjtyps, tsjjdnc, tsjtf1c, tsjlf1i, tsjmsgc FROM lago.tsj WHERE tsjstas = 5";
			boolean done = false;
			// Up to 900 polls of 100 ms, about 90 seconds, which covers the wait of up to a minute
			// plus the run itself.
			for (int i = 0; i < 900 && !done; i++) {
				Thread.sleep(100);
				try (ResultSet rs = st.executeQuery(sql)) {
					done = rs.next();
				}
			}
			// The query is run again after the loop, so a timeout shows up as a failing assertTrue
			// and not as a hang.
			try (ResultSet rs = st.executeQuery(sql)) {
				// CONDITIONAL_WORKFLOW_CHECK of this bus, checked from InitialTimestamp, no changed document
				assertTrue(rs.next());
				assertEquals(20, rs.getInt(1));
				assertEquals("LMB-test", rs.getString(2));
				// The timestamp is compared by prefix with the configured InitialTimestamp, so
				// anything the column text has after the seconds does not matter.
				assertTrue(rs.getString(3).startsWith("2026-12-01 08:00:00"), rs.getString(3));
				assertEquals(0, rs.getInt(4));
				assertEquals("Checking projects done.", rs.getString(5));
			}
		} finally {
			// The bus is stopped in finally even when polling or an assertion fails.
			core.stop();
		}
	}
}
