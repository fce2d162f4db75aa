package com.drasalor.lago.lfsprefetch.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.LMBCoreServlet;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The LFS prefetch started by the bus (plug-in jar in WEB-INF/lib, settings of src/test/resources/LagoApplications.properties:
 * central LFS1, cluster North served by LFS2, type doc) on the database lago_bus20_prefetch of scripts/create-db.sh. The
 * prefetch only queues LFS jobs (lfj) for the cluster's LagoFS; copying them is the LagoFS servers' part.
 */
class LfsPrefetchPluginTest {

	private static final String DB = "jdbc:postgresql://localhost:5432/lago_bus20_prefetch";

	@TempDir
	Path dir;

	@Test
	void busQueuesPrefetchJobsForTheDocumentsOfAClustersProjectInWork() throws Exception {
		assertEquals(0, new ProcessBuilder("bash", Path.of("..", "scripts", "create-db.sh").toString(), "lago_bus20_prefetch")
				.inheritIO().start().waitFor());
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			for (String t : List.of("clt", "kat", "dok", "dvf")) {
				st.executeUpdate("DELETE FROM lago." + t + " WHERE " + t + "keyi >= 900001");
			}
			st.executeUpdate("DELETE FROM lago.lfj WHERE lfjfidi >= 900001");
			st.executeUpdate("DELETE FROM lago.lfi WHERE lfifidi >= 900001");
			st.executeUpdate("INSERT INTO lago.clt (cltkeyi, cltktykeyi, cltbezc) VALUES (900001, 1, 'North')");
			// a project of the cluster in work (katspes 0) with one document file, and one of no cluster
			st.executeUpdate("INSERT INTO lago.kat (katkeyi, katktykeyi, katbezc, katspes, katcltkeyi) VALUES"
					+ " (900001, 1, 'Week 51', 0, 900001), (900002, 1, 'Week 50', 0, 0)");
			st.executeUpdate("INSERT INTO lago.dok (dokkeyi, dokkavkeyi, dokkatkeyi, dokdvakeyi, dokvgbkeyi, doksnei, doksnli) VALUES"
					+ " (900001, 900001, 900001, 900001, 1, 0, 0), (900002, 900002, 900002, 900002, 1, 0, 0)");
			st.executeUpdate("INSERT INTO lago.dvf (dvfkeyi, dvfdvakeyi, dvfkavkeyi, dvfvnrs) VALUES"
					+ " (900001, 900001, 900001, 3), (900002, 900002, 900002, 1)");
			// both document files (type doc = lft 4) are on the central LFS1 (lfs 1)
			st.executeUpdate("INSERT INTO lago.lfi (lfifidi, lfilftkeyi, lfilfskeyi, lfivnri, lfisnps, lfimsts) VALUES"
					+ " (900001, 4, 1, 3, 0, 0), (900002, 4, 1, 1, 0, 0)");
		}
		Path lib = Files.createDirectories(dir.resolve("WEB-INF").resolve("lib"));
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		Attributes section = new Attributes();
		section.putValue("Plugin-Class", LfsPrefetchPlugin.class.getName());
		section.putValue("Build-Date", "2026-12-15");
		manifest.getEntries().put("/com/drasalor/lago/messagebus/plugins", section);
		try (OutputStream out = new JarOutputStream(Files.newOutputStream(lib.resolve("lfsprefetch.jar")), manifest)) {
			// the manifest is the whole jar
		}

		CMApplicationContext appCtx = new CMApplicationContext(List.of("LagoMessageBus", "LMB", "lmb"), dir.toString());
		// the runner looks at the schedule 5 s after the start and then every minute: this minute and the next two
		LocalDateTime now = LocalDateTime.now();
		StringBuilder times = new StringBuilder("0-6 ");
		for (int i = 0; i < 3; i++) {
			LocalDateTime at = now.plusMinutes(i);
			times.append(i > 0 ? "," : "").append(at.getHour()).append(':').append(String.format("%02d", at.getMinute()));
		}
		appCtx.getApplicationProperties().setProperty("lfsprefetch.Schedule", times.toString());
		LMBCore core = new LMBCore();
		core.start(LMBCoreServlet.getConfiguration(appCtx));
		try {
			String jobs = "";
			for (int i = 0; i < 160 && jobs.isEmpty(); i++) {
				Thread.sleep(500);
				try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement();
						ResultSet rs = st.executeQuery("SELECT lfsnamc, lfjfidi, lftnamc, lfjfins FROM lago.lfj, lago.lfs, lago.lft"
								+ " WHERE lfskeyi = lfjlfskeyi AND lftkeyi = lfjlftkeyi AND lfjfidi >= 900001 ORDER BY lfjfidi")) {
					while (rs.next()) {
						jobs += rs.getString(1) + " " + rs.getInt(2) + " " + rs.getString(3) + " " + rs.getInt(4) + ";";
					}
				}
			}
			assertEquals("LFS2 900001 doc 0;", jobs);
		} finally {
			core.stop();
		}
	}
}
