/*
 * Runs the scheduled-scripts plug-in end to end against a local PostgreSQL database. It seeds two
 * projects, one in work and one done, plus one compressed script that a cascade attaches to field
 * katinfc of both. It sets the schedule to the next whole minute and polls until project 1's
 * katinfc holds the script result. Finally it compares katinfc of all projects.
 */
package com.drasalor.lago.scripts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.common.tools.misc.ZipArchiveTools;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.PluginTestBus;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalTime;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The bus starts the plug-in from its jar (database lago_d_scripts of scripts/create-db.sh); at the scheduled minute
 * the scripts assigned to fields of in-work projects are evaluated and their results stored.
 */
class ScheduledScriptsPluginTest {

	private static final String DB = "jdbc:postgresql://localhost:5432/lago_d_scripts";

	@TempDir
	Path dir;

	@Test
	void scheduledRunStoresTheScriptResultsOfProjectsInWork() throws Exception {
		PluginTestBus.database("lago_d_scripts");
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			st.execute("SET search_path = lago");
			// Empties the tables so that only the rows below take part.
			st.execute("DELETE FROM kty; DELETE FROM kat; DELETE FROM scr; DELETE FROM scc; DELETE FROM ssz; DELETE FROM osz");
			st.execute("INSERT INTO kty (ktykeyi, ktybezc, ktykatkeyi) VALUES (1, 'Catalog', 1)");
			// katspes 0 in work, 2 done
			st.execute("INSERT INTO kat (katkeyi, katktykeyi, katbezc, katspes) VALUES (1, 1, 'Spring', 0), (2, 1, 'Winter', 2)");
			try (PreparedStatement ps = con.prepareStatement("INSERT INTO scr (scrkeyi, scrktykeyi, scrbezc, scrdatb) VALUES (1, 1, 'Label', ?)")) {
				// The script sets its result to 'Project ' plus the project name, so project 1
				// should get 'Project Spring'. The body is stored in scrdatb compressed with
				// ZipArchiveTools.
				ps.setBytes(1, ZipArchiveTools.compress("LAGO.setResult('Project ' + LAGO.getProject().getName());".getBytes(StandardCharsets.UTF_8)));
				ps.execute();
			}
			// the cascade of that one script assigned to the info field of both projects (object type 130)
			st.execute("INSERT INTO scc (scckeyi, sccktykeyi, sccbezc) VALUES (1, 1, 'Label')");
			st.execute("INSERT INTO ssz (sszscckeyi, sszscrkeyi, ssznums) VALUES (1, 1, 1)");
			st.execute("INSERT INTO osz (oszkeyi, oszscckeyi, oszobjkeyi, oszvarkeyi, osztyps, oszosckeyi, oszfldc)"
					+ " VALUES (1, 1, 1, 0, 130, 0, 'katinfc'), (2, 1, 2, 0, 130, 0, 'katinfc')");
		}
		PluginTestBus.writePluginJar(dir, "scripts.jar", ScheduledScriptsPlugin.class);
		CMApplicationContext appCtx = PluginTestBus.context(dir);
		Properties props = appCtx.getApplicationProperties();
		// a minute that begins 10 to 70 seconds from now
		LocalTime next = LocalTime.now().plusSeconds(70);
		props.setProperty("scripts.Enabled", "true");
		// At 14:58:30, next is 14:59:40, giving "0-6 14:59", a minute that starts 30 seconds
		// later. The hour is unpadded and the minute is padded to two digits.
		props.setProperty("scripts.Schedule", "0-6 " + next.getHour() + ":" + String.format("%02d", next.getMinute()));
		LMBCore core = PluginTestBus.start(appCtx);
		String infos = "";
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			// Waits up to 900 rounds of 100 ms, or 90 seconds, which covers at most 70 seconds
			// until the minute plus the run itself.
			for (int i = 0; i < 900 && !infos.startsWith("Project"); i++) {
				Thread.sleep(100);
				try (ResultSet rs = st.executeQuery("SELECT katinfc FROM lago.kat WHERE katkeyi = 1")) {
					// A null or missing value becomes empty, so startsWith can be called.
					infos = rs.next() && rs.getString(1) != null ? rs.getString(1) : "";
				}
			}
			// coalesce turns a null katinfc into an empty string, giving "2:" for project 2.
			// Without it, the null would make the whole pair null and string_agg would drop it.
			try (ResultSet rs = st.executeQuery("SELECT string_agg(katkeyi || ':' || coalesce(katinfc, ''), ';' ORDER BY katkeyi) FROM lago.kat")) {
				rs.next();
				infos = rs.getString(1);
			}
		} finally {
			// The bus is stopped even when the waiting or a query fails.
			core.stop();
		}
		// the done project is left alone
		assertEquals("1:Project Spring;2:", infos);
	}
}
