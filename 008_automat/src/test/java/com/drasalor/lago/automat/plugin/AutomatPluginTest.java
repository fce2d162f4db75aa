package com.drasalor.lago.automat.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSError;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.LMBCoreServlet;
import com.drasalor.lago.messagebus.core.PluginTestBus;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lfs3.servlet.LFSServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The automat started by the bus (plug-in jar in WEB-INF/lib, settings of
 * src/test/resources/LagoApplications.properties) on the database lago_bus20_automat of scripts/create-db.sh. The layout
 * jobs call the QuarkXPress Server stand-in (stubs/quarkxpress-server) on a free port and store their files in the
 * LagoFS servlet LFS1 in an embedded Tomcat.
 */
class AutomatPluginTest {

	private static final String DB = "jdbc:postgresql://localhost:5432/lago_bus20_automat";

	@TempDir
	Path dir;

	@Test
	void busRunsTheQueuedAutomatJobsOfAProject() throws Exception {
		PluginTestBus.database("lago_bus20_automat");
		int xpressPort;
		try (ServerSocket free = new ServerSocket(0)) {
			xpressPort = free.getLocalPort();
		}
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			for (String t : List.of("aqu", "lnk", "art", "kav", "kvt", "kat", "kty", "lca", "dok", "vgb", "dva", "dvf", "wob", "unt", "jse", "xcg")) {
				st.executeUpdate("DELETE FROM lago." + t + " WHERE " + t + "keyi >= 900001");
			}
			st.executeUpdate("DELETE FROM lago.kdc WHERE kdcobjkeyi >= 900001");
			st.executeUpdate("DELETE FROM lago.blo WHERE bloobjkeyi >= 900001");
			st.executeUpdate("DELETE FROM lago.sds WHERE sdsobjkeyi >= 900001");
			st.executeUpdate("DELETE FROM lago.lfi WHERE lfifidi >= 900001");
			st.executeUpdate("DELETE FROM lago.tsj WHERE tsjuntkeyi >= 900001");
			st.executeUpdate("DELETE FROM lago.cnf WHERE cnfsecc = 'LinkGeneration' OR cnfnamc = 'LayoutServer'");
			// JPEG proofs in 144 dpi
			st.executeUpdate("DELETE FROM lago.cnf WHERE cnftagc = 'CorrectionDocJpgResolution'");
			st.executeUpdate("INSERT INTO lago.cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'Automat', 'CorrectionDocJpgResolution', '144')");
			// rule: articles with the same user field 1 are linked to the one whose user field 2 is MASTER
			st.executeUpdate("INSERT INTO lago.cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'LinkGeneration', 'Related', 'ART,1,2,MASTER')");
			try (PreparedStatement ps = con.prepareStatement("INSERT INTO lago.cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LayoutServer', 'Configuration', ?, ?)")) {
				for (String[] tag : new String[][] { { "Host", "http://localhost" }, { "Port", Integer.toString(xpressPort) },
						{ "ServletName", "" }, { "ServerType", "XPRESS" }, { "JpegQuality", "4" } }) {
					ps.setString(1, tag[0]);
					ps.setString(2, tag[1]);
					ps.executeUpdate();
				}
			}
			try (PreparedStatement ps = con.prepareStatement("UPDATE lago.lfv SET lfvpthc = ? WHERE lfvlfskeyi = 1")) {
				ps.setString(1, Files.createDirectories(dir.resolve("lfs1")).toString());
				ps.executeUpdate();
			}
			st.executeUpdate("INSERT INTO lago.kty (ktykeyi, ktybezc) VALUES (900001, 'Flyer')");
			st.executeUpdate("INSERT INTO lago.lca (lcakeyi, lcaktykeyi, lcabezc, lcatyps, lcaimos) VALUES (900001, 900001, 'Related', 1, 3)");
			// project in work (katspes 0) with one variant
			st.executeUpdate("INSERT INTO lago.kat (katkeyi, katktykeyi, katbezc, katspes) VALUES (900001, 900001, 'Week 51', 0)");
			st.executeUpdate("INSERT INTO lago.kvt (kvtkeyi, kvtktykeyi, kvtbezc) VALUES (900001, 900001, 'National')");
			st.executeUpdate("INSERT INTO lago.kav (kavkeyi, kavkatkeyi, kavkvtkeyi, kavbezc) VALUES (900001, 900001, 900001, 'Main')");
			st.executeUpdate("INSERT INTO lago.art (artkeyi, artkavkeyi, artktykeyi, artatykeyi, artbezc, artvnrs, artvf1c, artvf2c) VALUES"
					+ " (900001, 900001, 900001, 1, 'Cola', 0, 'G1', NULL), (900002, 900001, 900001, 1, 'Cola 6-pack', 0, 'G1', 'MASTER'),"
					+ " (900003, 900001, 900001, 1, 'Water', 0, 'G2', NULL)");
			// two documents of the project (document variants 900101, 900102), each with its document file
			st.executeUpdate("INSERT INTO lago.dok (dokkeyi, dokkavkeyi, dokkatkeyi, dokdvakeyi, dokvgbkeyi, doksnei, doksnli) VALUES"
					+ " (900101, 900001, 900001, 900101, 1, 1, 1), (900102, 900001, 900001, 900102, 1, 1, 1)");
			st.executeUpdate("INSERT INTO lago.dvf (dvfkeyi, dvfdvakeyi, dvfkavkeyi, dvfvnrs) VALUES (900101, 900101, 900001, 1), (900102, 900102, 900001, 1)");
			// the second one in workflow status 1
			st.executeUpdate("INSERT INTO lago.wob (wobkeyi, wobabpkeyi, wobstakeys, wobobjkeyi, wobtyps, wobvarkeyi) VALUES (900001, 1, 1, 900102, "
					+ LagoDbObjType.DBOBJTYPE_DOK.value + ", 900001)");
			// queued jobs, 3 tries, not claimed: "generate links" (39) of the project, export of the first document (document,
			// variant), certified PDF preview of the second (document variant, variant) for user 1
			st.executeUpdate("INSERT INTO lago.aqu (aqukeyi, aqujobs, aqutrys, aqunxtd, aquspes, aqulf1i, aqulf2i, aqutf1c, aqupris, aquwtci) VALUES"
					+ " (900001, 39, 3, now(), 0, 900001, NULL, NULL, 0, 0),"
					+ " (900002, " + AutoJobTypeEnum.AUTOJOB_EXPORT_LAYOUT_DOCUMENT.value + ", 3, now(), 0, 900101, 900001, NULL, 0, 0),"
					+ " (900003, " + AutoJobTypeEnum.AUTOJOB_CERTIFIED_PDF_PREVIEW.value + ", 3, now(), 0, 900102, 900001, '1', 0, 0)");
			// two more documents of the project on page 2 (variants 900103, 900104), the second in workflow status 1; a second
			// project with an article; a transfer configuration; a history report setting (view 900001, folder reports)
			st.executeUpdate("INSERT INTO lago.dok (dokkeyi, dokkavkeyi, dokkatkeyi, dokdvakeyi, dokvgbkeyi, doksnei, doksnli) VALUES"
					+ " (900103, 900001, 900001, 900103, 1, 2, 2), (900104, 900001, 900001, 900104, 900001, 2, 2)");
			st.executeUpdate("INSERT INTO lago.dvf (dvfkeyi, dvfdvakeyi, dvfkavkeyi, dvfvnrs) VALUES (900103, 900103, 900001, 1), (900104, 900104, 900001, 1)");
			// the fourth on an A4 template (page size in 1/65536 pt)
			st.executeUpdate("INSERT INTO lago.vgb (vgbkeyi, vgbktykeyi, vgbbezc, vgbvnrs, vgbpwii, vgbphei) VALUES (900001, 900001, 'A4', 1, "
					+ 595 * 65536 + ", " + 842 * 65536 + ")");
			st.executeUpdate("INSERT INTO lago.blo (bloobjkeyi, blotyps, blokavkeyi) VALUES (900001, " + BlobTypeEnum.BLOB_VGBVGB.value + ", 0)");
			st.executeUpdate("INSERT INTO lago.dva (dvakeyi, dvadokkeyi, dvakavkeyi, dvavgbkeyi, dvabezc) VALUES (900104, 900104, 900001, 900001, 'Standard')");
			st.executeUpdate("INSERT INTO lago.wob (wobkeyi, wobabpkeyi, wobstakeys, wobobjkeyi, wobtyps, wobvarkeyi) VALUES (900002, 1, 1, 900104, "
					+ LagoDbObjType.DBOBJTYPE_DOK.value + ", 900001)");
			st.executeUpdate("INSERT INTO lago.kat (katkeyi, katktykeyi, katbezc, katspes) VALUES (900002, 900001, 'Week 50', 0)");
			st.executeUpdate("INSERT INTO lago.kav (kavkeyi, kavkatkeyi, kavkvtkeyi, kavbezc) VALUES (900002, 900002, 1, 'Main')");
			st.executeUpdate("INSERT INTO lago.art (artkeyi, artkavkeyi, artktykeyi, artatykeyi, artbezc, artvnrs) VALUES (900004, 900002, 900001, 1, 'Tea', 0)");
			st.executeUpdate("INSERT INTO lago.unt (untkeyi, untktykeyi, untbezc) VALUES (900001, 900001, 'Flyer export')");
			st.executeUpdate("INSERT INTO lago.xcg (xcgkeyi, xcgtypc, xcgbezc, xcgobjc) VALUES (900001, 'HISTORY', 'History', 'ART')");
			try (PreparedStatement ps = con.prepareStatement("INSERT INTO lago.jse (jsekeyi, jsebezc, jsetyps, jsepris, jself1i, jsetf1c, jsefnmc)"
					+ " VALUES (900001, 'History report', ?, 0, 900001, ?, '')")) {
				ps.setShort(1, AutoJobTypeEnum.AUTOJOB_EXPORT_HISTORY_REPORT.value);
				ps.setString(2, Files.createDirectories(dir.resolve("reports")).toString());
				ps.executeUpdate();
			}
			// queued jobs of user ADMIN: refresh of the third document's layout and preview (document variant, variant),
			// planning proof of the fourth (document variant, variant, status at job creation 1), transfer of the
			// project's page 2 documents in status 1 (configuration, project, status, variant, pages), archive of the
			// second project, history report of the first (project, setting)
			st.executeUpdate("INSERT INTO lago.aqu (aqukeyi, aqujobs, aqutrys, aqunxtd, aquspes, aqulf1i, aqulf2i, aqulf3i, aqulf4i, aqulf5i, aqulf6i,"
					+ " aqujsekeyi, aqutf1c, aqutf2c, aqupris, aquwtci) VALUES"
					+ " (900004, " + AutoJobTypeEnum.AUTOJOB_REFRESH_LAYOUT_AND_PREVIEW.value + ", 3, now(), 0, 900103, 900001, 0, 0, 0, 0, 0, 'ADMIN', '', 0, 0),"
					+ " (900005, " + AutoJobTypeEnum.AUTOJOB_PLANNING_PROOF.value + ", 3, now(), 0, 900104, 900001, 1, 1, 0, 0, 0, 'ADMIN', '', 0, 0),"
					+ " (900006, " + AutoJobTypeEnum.AUTOJOB_SUBMIT_TRANSFERJOB.value + ", 3, now(), 0, 900001, 900001, 1, 0, 0, 900001, 0, 'ADMIN', '2', 0, 0),"
					+ " (900007, " + AutoJobTypeEnum.AUTOJOB_ARCHIVE_PROJECT.value + ", 3, now(), 0, 900002, 0, 0, 0, 0, 0, 0, 'ADMIN', '', 0, 0),"
					+ " (900008, " + AutoJobTypeEnum.AUTOJOB_EXPORT_HISTORY_REPORT.value + ", 3, now(), 0, 900001, 0, 0, 0, 0, 0, 900001, 'ADMIN', '', 0, 0),"
					// its last try: a transfer of documents in status 2, of which there are none
					+ " (900009, " + AutoJobTypeEnum.AUTOJOB_SUBMIT_TRANSFERJOB.value + ", 1, now(), 0, 900001, 900001, 2, 0, 0, 900001, 0, 'ADMIN', '1-9', 0, 0)");
		}
		Process xpress = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				Path.of("..", "stubs", "quarkxpress-server", "XPressServerStandIn.java").toString(), Integer.toString(xpressPort))
				.redirectErrorStream(true).start();
		Tomcat tomcat = PluginTestBus.startLagoFS(dir, new LFSServer(), DB);
		LMBCore core = new LMBCore();
		try (BufferedReader xpressOut = new BufferedReader(new InputStreamReader(xpress.getInputStream()))) {
			assertTrue(xpressOut.readLine().contains("stand-in on http://localhost:" + xpressPort));
			String lfsUrl = PluginTestBus.lagoFsUrl(tomcat);
			PluginTestBus.writePluginJar(dir, "automat.jar", AutomatPlugin.class);

			CMApplicationContext appCtx = PluginTestBus.context(dir);
			appCtx.getApplicationProperties().setProperty("LagoMessageBus.TempFilesDir", Files.createDirectories(dir.resolve("temp")).toString());
			core.start(LMBCoreServlet.getConfiguration(appCtx));
			String links = PluginTestBus.waitForRows(DB, "SELECT lnksobkeyi, lnkdobkeyi, lnklcakeyi, lnkmaskeyi, lnktyps FROM lago.lnk"
					+ " WHERE lnklcakeyi = 900001 ORDER BY 1",
					rs -> rs.getInt(1) + ">" + rs.getInt(2) + " " + rs.getInt(3) + " " + rs.getInt(4) + " " + rs.getInt(5) + ";",
					rows -> !rows.isEmpty(), 60, 500);
			assertEquals("900001>900002 900001 900001 1;", links);
			// the done jobs leave the queue
			for (int i = 0; i < 60 && queued(); i++) {
				Thread.sleep(500);
			}
			assertEquals(false, queued());
			// the export: document, JPEG and PDF preview of the first document's file
			LFSClient lfs = new LFSClient();
			lfs.setServlet(lfsUrl, "LAGOFS", "Lago#Fs1");
			for (String type : List.of("docexp", "dprlow", "dprhig")) {
				assertEquals(LFSError.OK, lfs.exist(900101, type, false, (int[]) null), type);
			}
			// the certificate: the second document's PDF preview became its proof (cor), certified (sds) with a snapshot of it
			try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement();
					ResultSet rs = st.executeQuery("SELECT proof.kdckeyi, certified.kdcsnpkeyi FROM lago.kdc proof, lago.kdc certified, lago.sds"
							+ " WHERE proof.kdcobjkeyi = 900102 AND proof.kdcsdskeyi = 0 AND certified.kdcobjkeyi = 900102"
							+ " AND certified.kdcsdskeyi = sdskeyi AND sdsobjkeyi = 900102")) {
				assertTrue(rs.next());
				assertEquals(LFSError.OK, lfs.exist(rs.getInt(1), "cor", false, (int[]) null));
				assertEquals(LFSError.OK, lfs.exist(rs.getInt(2), "snpsht", false, (int[]) null));
			}
			assertEquals(LFSError.FILE_NOT_FOUND, lfs.exist(900102, "dprhig", false, (int[]) null));
			// the refresh: a new JPEG preview of the third document's file, no export
			assertEquals(LFSError.OK, lfs.exist(900103, "dprlow", false, (int[]) null));
			assertEquals(LFSError.FILE_NOT_FOUND, lfs.exist(900103, "docexp", false, (int[]) null));
			try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
				// the transfer job for the transfer server (not yet ready), of the project's pages 2 to 2
				try (ResultSet rs = st.executeQuery("SELECT tsjnlbc, tsjlf3i, tsjlf4i, tsjlf5i FROM lago.tsj WHERE tsjuntkeyi = 900001")) {
					assertTrue(rs.next());
					assertEquals("ADMIN 900001 2 2", rs.getString(1) + " " + rs.getInt(2) + " " + rs.getInt(3) + " " + rs.getInt(4));
				}
				// the planning proof of the fourth document: its one A4 page with the spread's header row as PDF (cor) and JPEG
				// (cordoc)
				try (ResultSet rs = st.executeQuery("SELECT kdckeyi, kdcwidi, kdcheii FROM lago.kdc WHERE kdcobjkeyi = 900104 AND kdcsdskeyi = 0")) {
					assertTrue(rs.next());
					assertEquals(595, rs.getInt(2));
					assertTrue(rs.getInt(3) > 842);
					assertEquals(LFSError.OK, lfs.exist(rs.getInt(1), "cor", false, (int[]) null));
					assertEquals(LFSError.OK, lfs.exist(rs.getInt(1), "cordoc", false, (int[]) null));
					ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
					assertEquals(LFSError.OK, lfs.read(rs.getInt(1), "cordoc", new StringBuilder(), false, jpeg));
					// 595 pt in 144 dpi
					assertEquals(1190, ImageIO.read(new ByteArrayInputStream(jpeg.toByteArray())).getWidth());
				}
				// the archived project keeps its variant, its articles are gone
				try (ResultSet rs = st.executeQuery("SELECT (SELECT count(*) FROM lago.kav WHERE kavkeyi = 900002), count(*) FROM lago.art WHERE artkavkeyi = 900002")) {
					assertTrue(rs.next());
					assertEquals("1 0", rs.getInt(1) + " " + rs.getInt(2));
				}
			}
			// the failed job used its last try: it stays, suspended, held by the automat, with its error
			try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement();
					ResultSet rs = st.executeQuery("SELECT aqutrys, aquspes, aquwrkc, aquerrc FROM lago.aqu WHERE aqukeyi = 900009")) {
				assertTrue(rs.next());
				assertEquals("0 1 AUTOMAT1", rs.getInt(1) + " " + rs.getInt(2) + " " + rs.getString(3));
				assertTrue(rs.getString(4).startsWith("No element/document found in the requested status"), rs.getString(4));
			}
			// the history report of the first project in the setting's folder
			assertTrue(Files.size(dir.resolve("reports").resolve("HistoryReport_900008.xlsx")) > 0);
		} finally {
			core.stop();
			tomcat.stop();
			tomcat.destroy();
			xpress.destroy();
		}
	}

	private static boolean queued() throws Exception {
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("SELECT 1 FROM lago.aqu WHERE aqukeyi BETWEEN 900001 AND 900008")) {
			return rs.next();
		}
	}
}
