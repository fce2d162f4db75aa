package com.drasalor.lago.lfsprefetch.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSError;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.PluginTestBus;
import com.drasalor.lfs3.servlet.LFSServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Properties;

import org.apache.catalina.Context;
import org.apache.catalina.loader.WebappLoader;
import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The LFS prefetch started by the bus (plug-in jar in WEB-INF/lib, settings of src/test/resources/LagoApplications.properties:
 * central LFS1, cluster North served by LFS2, type doc, closed projects purged) on the database lago_bus20_prefetch of
 * scripts/create-db.sh. The prefetch queues LFS jobs (lfj) for the cluster's LagoFS; the two LagoFS servlets, each in an
 * embedded Tomcat on a free port with its own WEB-INF/classes/LagoApplications.properties, copy the file. The purge moves
 * the files of the cluster's closed projects back to LFS1.
 */
class LfsPrefetchPluginTest {

	private static final String DB = "jdbc:postgresql://localhost:5432/lago_bus20_prefetch";

	@TempDir
	Path dir;

	@Test
	void busPrefetchesTheDocumentsOfAClustersProjectInWorkAndPurgesThoseOfAClosedOne() throws Exception {
		PluginTestBus.database("lago_bus20_prefetch");
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			for (String t : List.of("clt", "kat", "dok", "dvf")) {
				st.executeUpdate("DELETE FROM lago." + t + " WHERE " + t + "keyi >= 900001");
			}
			st.executeUpdate("DELETE FROM lago.lfj WHERE lfjfidi >= 900001");
			st.executeUpdate("DELETE FROM lago.lfi WHERE lfifidi >= 900001");
			st.executeUpdate("INSERT INTO lago.clt (cltkeyi, cltktykeyi, cltbezc) VALUES (900001, 1, 'North')");
			// a project of the cluster in work (katspes 0) with one document file, one of no cluster, and a closed one (katspes
			// 1) of the cluster
			st.executeUpdate("INSERT INTO lago.kat (katkeyi, katktykeyi, katbezc, katspes, katcltkeyi) VALUES"
					+ " (900001, 1, 'Week 51', 0, 900001), (900002, 1, 'Week 50', 0, 0), (900003, 1, 'Week 49', 1, 900001)");
			st.executeUpdate("INSERT INTO lago.dok (dokkeyi, dokkavkeyi, dokkatkeyi, dokdvakeyi, dokvgbkeyi, doksnei, doksnli) VALUES"
					+ " (900001, 900001, 900001, 900001, 1, 0, 0), (900002, 900002, 900002, 900002, 1, 0, 0), (900003, 900003, 900003, 900003, 1, 0, 0)");
			st.executeUpdate("INSERT INTO lago.dvf (dvfkeyi, dvfdvakeyi, dvfkavkeyi, dvfvnrs) VALUES"
					+ " (900001, 900001, 900001, 1), (900002, 900002, 900002, 1), (900003, 900003, 900003, 1)");
			// both document files (type doc = lft 4) are on the central LFS1 (lfs 1): 900001 stored below
			st.executeUpdate("INSERT INTO lago.lfi (lfifidi, lfilftkeyi, lfilfskeyi, lfivnri, lfisnps, lfimsts) VALUES (900002, 4, 1, 1, 0, 0)");
			try (PreparedStatement ps = con.prepareStatement("UPDATE lago.lfv SET lfvpthc = ? WHERE lfvlfskeyi = ?")) {
				for (int lfs = 1; lfs <= 2; lfs++) {
					ps.setString(1, Files.createDirectories(dir.resolve("lfs" + lfs)).toString());
					ps.setInt(2, lfs);
					ps.executeUpdate();
				}
			}
		}
		CMApplicationContext appCtx = PluginTestBus.context(dir);
		Properties props = appCtx.getApplicationProperties();
		for (String lfs : List.of("LFS1", "LFS2")) {
			try (ServerSocket free = new ServerSocket(0)) {
				props.setProperty("LfsConfig[" + lfs + "].URL", "http://localhost:" + free.getLocalPort() + "/lagofs");
			}
			try (Connection con = DriverManager.getConnection(DB, "postgres", "");
					PreparedStatement ps = con.prepareStatement("UPDATE lago.cnf SET cnfvalc = ? WHERE cnfnamc = 'LAGO' AND cnfsecc = ? AND cnftagc = 'HostURL'")) {
				ps.setString(1, props.getProperty("LfsConfig[" + lfs + "].URL"));
				ps.setString(2, lfs);
				ps.executeUpdate();
			}
		}
		List<Tomcat> lagoFs = List.of(startLagoFs(props, "LFS1"), startLagoFs(props, "LFS2"));
		LFSClient central = new LFSClient();
		central.setServlet(props.getProperty("LfsConfig[LFS1].URL"), "LAGOFS", "Lago#Fs1");
		byte[] doc = "week 51 layout".getBytes(StandardCharsets.UTF_8);
		assertEquals(LFSError.OK, central.putFile(new ByteArrayInputStream(doc), doc.length, "doc", 900001, "week51.qxp"));
		// the closed project's document file, saved at the cluster: only on LFS2
		LFSClient cluster = new LFSClient();
		cluster.setServlet(props.getProperty("LfsConfig[LFS2].URL"), "LAGOFS", "Lago#Fs1");
		byte[] closedDoc = "week 49 layout".getBytes(StandardCharsets.UTF_8);
		assertEquals(LFSError.OK, cluster.putFile(new ByteArrayInputStream(closedDoc), closedDoc.length, "doc", 900003, "week49.qxp"));
		PluginTestBus.writePluginJar(dir, "lfsprefetch.jar", LfsPrefetchPlugin.class);

		// the runners look at the schedules 5 s (prefetch) and 65 s (purge) after the start and then every minute: this minute
		// and the next two
		LocalDateTime now = LocalDateTime.now();
		StringBuilder times = new StringBuilder("0-6 ");
		for (int i = 0; i < 3; i++) {
			LocalDateTime at = now.plusMinutes(i);
			times.append(i > 0 ? "," : "").append(at.getHour()).append(':').append(String.format("%02d", at.getMinute()));
		}
		appCtx.getApplicationProperties().setProperty("lfsprefetch.Schedule", times.toString());
		appCtx.getApplicationProperties().setProperty("lfsprefetch.PurgeSchedule", times.toString());
		LMBCore core = PluginTestBus.start(appCtx);
		try {
			String jobs = PluginTestBus.waitForRows(DB, "SELECT lfsnamc, lfjfidi, lftnamc, lfjfins FROM lago.lfj, lago.lfs, lago.lft"
					+ " WHERE lfskeyi = lfjlfskeyi AND lftkeyi = lfjlftkeyi AND lfjfidi >= 900001 ORDER BY lfjfidi",
					rs -> rs.getString(1) + " " + rs.getInt(2) + " " + rs.getString(3) + " " + rs.getInt(4) + ";", rows -> !rows.isEmpty(), 160, 500);
			// one job, for the cluster's project only: open (0) or already done (1) by LFS2, whose job processor looks
			// for jobs every minute
			assertTrue(jobs.matches("LFS2 900001 doc [01];"), jobs);
			String copies = PluginTestBus.waitForRows(DB, "SELECT lfilfskeyi FROM lago.lfi WHERE lfifidi = 900001 AND lfilftkeyi = 4 ORDER BY lfilfskeyi",
					rs -> String.valueOf(rs.getInt(1)), rows -> rows.contains("2"), 300, 500);
			assertEquals("12", copies);
			ByteArrayOutputStream copy = new ByteArrayOutputStream();
			assertEquals(LFSError.OK, cluster.read(900001, "doc", new StringBuilder(), false, copy));
			assertEquals("week 51 layout", copy.toString(StandardCharsets.UTF_8));
			// the purge of the closed project: its file became LFS1's, left LFS2, and the project is marked purged
			String purged = PluginTestBus.waitForRows(DB, "SELECT string_agg(lfilfskeyi::text, ','), (SELECT katflgi FROM lago.kat WHERE katkeyi = 900003)"
					+ " FROM lago.lfi WHERE lfifidi = 900003 AND lfilftkeyi = 4", rs -> rs.getString(1) + " " + rs.getInt(2), "1 4"::equals, 120, 500);
			assertEquals("1 4", purged);
			copy.reset();
			assertEquals(LFSError.OK, central.read(900003, "doc", new StringBuilder(), true, copy));
			assertEquals("week 49 layout", copy.toString(StandardCharsets.UTF_8));
		} finally {
			core.stop();
			for (Tomcat tomcat : lagoFs) {
				tomcat.stop();
				tomcat.destroy();
			}
		}
	}

	/** The servlet with its own WEB-INF/classes/LagoApplications.properties: the test's, as servlet lfsName. */
	private Tomcat startLagoFs(Properties props, String lfsName) throws Exception {
		Path home = dir.resolve("webapp-" + lfsName);
		Properties own = new Properties();
		own.putAll(props);
		own.setProperty("LagoFS.LfsConfigName", lfsName);
		try (OutputStream out = Files.newOutputStream(Files.createDirectories(home.resolve("WEB-INF").resolve("classes"))
				.resolve(CMApplicationContext.APPLICATION_PROPERTIES))) {
			own.store(out, "LagoFS " + lfsName);
		}
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(dir.resolve("tomcat-" + lfsName).toString());
		tomcat.setPort(Integer.parseInt(props.getProperty("LfsConfig[" + lfsName + "].URL").replaceAll(".*:(\\d+)/.*", "$1")));
		tomcat.getConnector();
		Context context = tomcat.addContext("/lagofs", home.toString());
		context.setLoader(new WebappLoader());
		context.setMapperContextRootRedirectEnabled(false);
		Tomcat.addServlet(context, "LagoFS", new LFSServer()).setLoadOnStartup(1);
		context.addServletMappingDecoded("/", "LagoFS");
		tomcat.start();
		return tomcat;
	}
}
