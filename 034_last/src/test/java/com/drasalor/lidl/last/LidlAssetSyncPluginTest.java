/*
 * Seeds two databases and checks one scheduled sync run end to end. The source holds two assets
 * deleted physically and one changed asset, and the target holds all three. The test then starts
 * LagoFS in an embedded Tomcat, the bus with the plug-in jar and the target's Spring Boot Link,
 * and polls the source until the changed asset's sync job reaches a final state. It checks the
 * stored sync time and the logged 500, stops all three servers, and only then reads the target
 * database for the import job and the deletion. A second test feeds the plug-in malformed cluster
 * correction frames.
 */
package com.drasalor.lidl.last;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.link.SpringBootWebApplication;
import com.drasalor.lago.link.configuration.configs.LinkConfigLFS;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.PluginTestBus;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The bus starts the asset sync from its jar (database lago_e_last). The target system is a second Lago: its LagoLink
 * (016, HTTPS with the keystore of 016's build) and its LagoFS (033 in an embedded Tomcat, settings in lagofs/) on the
 * database lago_e_lastlink. At the next scheduled minute an asset deleted here is deleted physically there (one whose files
 * the target's LagoFS lacks is answered with 500, which the sync logs before it goes on), and a changed
 * asset the target holds with the same checksum is sent as an archive without file data, starting an import job there.
 */
class LidlAssetSyncPluginTest {

	/**
	 * JUnit gives each test a fresh directory and removes it afterwards. It holds the Tomcat base,
	 * the LagoFS volume and the plug-in jar, and it is also handed to PluginTestBus.context.
	 */
	@TempDir
	Path dir;

	/**
	 * Connects as postgres with an empty password and sets the search path to lago, so the seeding
	 * SQL and the queries can name tables without the schema. The caller owns the connection and
	 * closes it.
	 */
	private static Connection connect(String database) throws Exception {
		Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/" + database, "postgres", "");
		try (Statement st = con.createStatement()) {
			st.execute("SET search_path = lago");
		}
		return con;
	}

	/**
	 * Lets PluginTestBus prepare the named database first, then runs the statements in order on
	 * one Statement. A failing statement throws and leaves the later ones unrun; with no SQL only
	 * the preparation happens.
	 */
	private static void database(String name, String... sql) throws Exception {
		PluginTestBus.database(name);
		try (Connection con = connect(name); Statement st = con.createStatement()) {
			for (String statement : sql) {
				st.execute(statement);
			}
		}
	}

	/**
	 * Same setup as LagoFSLauncher.start, with three differences. Port 0 lets the system pick a
	 * free port, read back later through the connector. The base lies in the temp dir, the webapp
	 * comes from the sibling 033_servlet module, and the settings come from lagofs under the test
	 * classes.
	 */
	private Tomcat startLagoFs() throws Exception {
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(Files.createDirectories(dir.resolve("tomcat")).toString());
		tomcat.setPort(0);
		// getConnector creates the default connector with the port set just before; without this
		// call Tomcat would listen on nothing.
		tomcat.getConnector();
		tomcat.setAddDefaultWebXmlToWebapp(false);
		Context context = tomcat.addWebapp("/lagofs", Path.of("..", "033_servlet", "src", "main", "webapp").toAbsolutePath().toString());
		((StandardJarScanner) context.getJarScanner()).setScanClassPath(false);
		// The filter .* excludes every container initializer. Together with the class path scan
		// turned off, the test class path's jars are kept out of the webapp.
		context.setContainerSciFilter(".*");
		// Otherwise a request to /lagofs would be redirected to /lagofs/, while the URL given to
		// the clients has no trailing slash.
		context.setMapperContextRootRedirectEnabled(false);
		WebResourceRoot resources = new StandardRoot(context);
		// Pre-resources take precedence over the webapp's own files, so the directory is what the
		// webapp sees as WEB-INF/classes.
		resources.addPreResources(new DirResourceSet(resources, "/WEB-INF/classes", Path.of("target", "test-classes", "lagofs").toAbsolutePath().toString(), "/"));
		context.setResources(resources);
		tomcat.start();
		return tomcat;
	}

	@Test
	void scheduledRunDeletesAndSendsAssetsToTheTarget() throws Exception {
		// The LastSync row for target shop bounds which changes the run picks up. beach.jpg and
		// rock.jpg exist only as history rows. sea.jpg, with checksum 42, is the one live asset:
		// typed Photo, with creator and modifier in bldvf1c and bldvf2c and an empty error marker
		// field, matching the settings below.
		database("lago_e_last", "DELETE FROM cnf WHERE cnfsecc = 'LidlAssetSync'", "DELETE FROM tsj", "DELETE FROM bidh WHERE bidhkeyi IN (900001, 900003)",
				"DELETE FROM ail WHERE ailfnmc = 'rock.jpg'", "DELETE FROM bty WHERE btykeyi = 900002", "DELETE FROM bid WHERE bidkeyi = 900002",
				"DELETE FROM bld WHERE bldkeyi = 900002", "DELETE FROM thn WHERE thnobjkeyi = 900002",
				"INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'LidlAssetSync', 'LastSync shop', '2026-01-01 00:00:00')",
				// beach.jpg and rock.jpg deleted physically (action 2) since the last sync
				"INSERT INTO bidh (bidhlogkeyi, bidhaccs, bidhatsd, bidhkeyi, bidhfnmc) VALUES (900001, 2, now(), 900001, 'beach.jpg'),"
						+ " (900003, 2, now(), 900003, 'rock.jpg')",
				// sea.jpg changed since the last sync, of no cluster
				"INSERT INTO bty (btykeyi, btybezc, btyfprs) VALUES (900002, 'Photo', 0)",
				"INSERT INTO bid (bidkeyi, bidvnrs, bidfnmc, bidchki, bidmfud) VALUES (900002, 1, 'sea.jpg', 42, now())",
				"INSERT INTO bld (bldkeyi, bldbtykeyi, bldbidkeyi, bldbezc, blderfd, blddlad, bldvf1c, bldvf2c, bldvf3c)"
						+ " VALUES (900002, 900002, 900002, 'Sea', now(), now(), 'ANNA', 'BEN', '')",
				"INSERT INTO thn (thnobjkeyi, thntyps, thnkavkeyi, thnthnb) VALUES (900002, 6, 0, '\\x00')");
		// All three assets exist on the target with type Image, the target of Photo=Image. sea.jpg
		// has the same checksum 42 there, which is why the archive goes out without file data.
		database("lago_e_lastlink", "DELETE FROM tsj", "DELETE FROM lfi", "DELETE FROM bty WHERE btykeyi = 900001",
				"DELETE FROM bid WHERE bidkeyi IN (900001, 900002, 900003)", "DELETE FROM bld WHERE bldkeyi IN (900001, 900002, 900003)",
				"INSERT INTO bty (btykeyi, btybezc, btyfprs) VALUES (900001, 'Image', 0)",
				"INSERT INTO bid (bidkeyi, bidvnrs, bidfnmc, bidchki) VALUES (900001, 1, 'beach.jpg', 7), (900002, 1, 'sea.jpg', 42), (900003, 1, 'rock.jpg', 9)",
				"INSERT INTO bld (bldkeyi, bldbtykeyi, bldbidkeyi, bldbezc, bldinac) VALUES (900001, 900001, 900001, 'Beach', 'A900001'),"
						+ " (900002, 900001, 900002, 'Sea', 'A900002'), (900003, 900001, 900003, 'Rock', 'A900003')");
		// Moves the volume of file system 1 into the temp dir, so the files put below land in a
		// fresh directory.
		try (Connection con = connect("lago_e_lastlink"); PreparedStatement ps = con.prepareStatement("UPDATE lfv SET lfvpthc = ? WHERE lfvlfskeyi = 1")) {
			ps.setString(1, Files.createDirectories(dir.resolve("volume")).toString());
			ps.executeUpdate();
		}
		Tomcat lagoFs = startLagoFs();
		String lfsUrl = "http://localhost:" + lagoFs.getConnector().getLocalPort() + "/lagofs";
		LFSClient lfs = new LFSClient();
		lfs.setServlet(lfsUrl, "LAGOFS", "Lago#Fs1");
		// Only key 900001, beach.jpg, gets one byte in each of the four file types, and each put
		// must return 0. rock.jpg gets none, so its delete on the target is answered with 500.
		for (FileTypes type : List.of(FileTypes.TYPE_HIRES, FileTypes.TYPE_FPO, FileTypes.TYPE_PREV, FileTypes.TYPE_UPREV)) {
			assertEquals(0, lfs.putFile(new ByteArrayInputStream(new byte[] { 1 }), 1, type.name, 900001, null));
		}
		int linkPort = PluginTestBus.targetLinkPort();
		PluginTestBus.writePluginJar(dir, "last.jar", LidlAssetSyncPlugin.class);
		CMApplicationContext appCtx = PluginTestBus.context(dir);
		PwCrypt pwCrypt = appCtx.getPwCrypt();
		Properties props = appCtx.getApplicationProperties();
		props.setProperty("last.Enabled", "true");
		props.setProperty("last.Schedule", "0-6 /1");
		props.setProperty("last.Delimiter", ";");
		props.setProperty("last.ErrorMarkerContent", "ERROR");
		// Two comma-separated timestamps with time of day, the form the second test requires; the
		// window lies before the times of the seeded rows.
		props.setProperty("last.ClusterCorrectionTimeFrame", "2000-01-01 00:00:00,2000-01-02 00:00:00");
		props.setProperty("last.TargetSystems", "shop");
		props.setProperty("last.shop.ApiUrl", "https://localhost:" + linkPort);
		// User and password are stored encrypted with the context's PwCrypt, because the target
		// system decrypts them when it reads its settings.
		props.setProperty("last.shop.ApiUser", pwCrypt.crypt("ADMIN"));
		props.setProperty("last.shop.ApiPassword", pwCrypt.crypt("Lago#Admin1"));
		props.setProperty("last.shop.ClusterCandidates", "DE");
		props.setProperty("last.shop.AssetTypeMapping", "Photo=Image");
		props.setProperty("last.shop.CreatorField", "bldvf1c");
		props.setProperty("last.shop.ModifierField", "bldvf2c");
		props.setProperty("last.shop.ErrorMarkerField", "bldvf3c");
		// bldvf4c receives the sync time, which is checked once the job is READY.
		props.setProperty("last.shop.LastSyncTimestampField", "bldvf4c");
		LMBCore core = PluginTestBus.start(appCtx);
		// the target's Link after the bus: both share the mail client of LagoWebServices (044), which the bus sets first
		ConfigurableApplicationContext link = SpringApplication.run(SpringBootWebApplication.class, PluginTestBus.targetLinkArguments(linkPort));
		// The Link learns the LagoFS URL only here, because the Tomcat port is chosen at run time.
		link.getBean(LinkConfigLFS.class).setUrl(lfsUrl);
		String remoteJob = null;
		try (Connection con = connect("lago_e_last"); Statement st = con.createStatement()) {
			// the local sync job: READY with the target's job id once sent, FAILED otherwise
			for (int i = 0; i < 1800 && remoteJob == null; i++) {
				Thread.sleep(100);
				// Only the final states 2 and 4 are selected, so an open job is not taken for a
				// result. tsjtf2c carries the target's job id.
				try (ResultSet rs = st.executeQuery("SELECT tsjstas, tsjtf2c FROM tsj WHERE tsjlf1i = 900002 AND tsjtf1c = 'shop' AND tsjstas IN (2, 4)")) {
					if (rs.next()) {
						// A FAILED job stops the test here instead of letting it wait out the
						// timeout.
						assertEquals(2, rs.getInt(1));
						remoteJob = rs.getString(2);
					}
				}
			}
			// On timeout remoteJob is still null and the assertion fails, showing the value.
			assertTrue(remoteJob != null && !remoteJob.isEmpty(), remoteJob);
			// the sync time is stored just after the job is set to READY
			String lastSync = null;
			// Up to 50 rounds, about five seconds, for the field to be written; the sleep runs
			// only while it is still null.
			for (int i = 0; i < 50 && lastSync == null; i++) {
				try (ResultSet rs = st.executeQuery("SELECT bldvf4c FROM bld WHERE bldkeyi = 900002")) {
					assertTrue(rs.next());
					lastSync = rs.getString(1);
				}
				if (lastSync == null) {
					Thread.sleep(100);
				}
			}
			// The value must be a four-digit year followed by two-digit month, day, hour, minute
			// and second, with a space between date and time.
			assertTrue(lastSync != null && lastSync.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"), lastSync);
			// rock.jpg has no files in the target's LagoFS. Its delete got a 500, and the sync
			// logged this message under its file name.
			try (ResultSet rs = st.executeQuery("SELECT ailmsgc FROM ail WHERE ailfnmc = 'rock.jpg'")) {
				assertTrue(rs.next());
				assertEquals("received Http code 500 when trying to delete asset on target system shop", rs.getString(1));
			}
		} finally {
			// Stopping in finally frees the ports and threads even when an assertion failed. The
			// target database is read only after this.
			core.stop();
			link.close();
			lagoFs.stop();
			lagoFs.destroy();
		}
		try (Connection con = connect("lago_e_lastlink"); Statement st = con.createStatement();
				PreparedStatement job = con.prepareStatement("SELECT tsjtyps, tsjstas FROM tsj WHERE tsjinac = ?")) {
			// The id read from tsjtf2c locates the job by its tsjinac on the target.
			job.setString(1, remoteJob);
			try (ResultSet rs = job.executeQuery()) {
				// an archive import job (29), ready (2) with the archive in the target's LagoFS
				assertTrue(rs.next());
				assertEquals(List.of(29, 2), List.of(rs.getInt(1), rs.getInt(2)));
			}
			// beach.jpg is gone and sea.jpg stays. rock.jpg is left out of the query, its delete
			// having been answered with 500.
			try (ResultSet rs = st.executeQuery("SELECT bldkeyi FROM bld WHERE bldkeyi IN (900001, 900002)")) {
				assertTrue(rs.next());
				assertEquals(900002, rs.getInt(1));
				assertFalse(rs.next());
			}
		}
	}

	@Test
	void theClusterCorrectionTimeFrameIsTwoTimestamps() {
		CMProperties p = new CMProperties();
		p.setProperty("ErrorMarkerContent", "ERROR");
		p.setProperty("Delimiter", ";");
		for (String frame : new String[] { "", "2026-01-01 00:00:00", "2026-01-01,2026-01-02" }) {
			p.setProperty("ClusterCorrectionTimeFrame", frame);
			// Each of the three frames must fail with INVALID_ARGUMENT: empty, a single timestamp,
			// and two dates without a time of day. The frame is the assertion message, so a
			// failure names the value that was accepted.
			ComoException e = assertThrows(ComoException.class, () -> new LidlAssetSync(null).setProperties(p), frame);
			assertEquals(ErrorType.INVALID_ARGUMENT, e.getErrorType());
		}
	}
}
