/*
 * Prepares one database with AssetSync settings and rows for two assets of a new type, starts
 * LagoFS in Tomcat and stores one hi-res file through it, places the plug-in jar and starts the
 * bus. It then waits for a LastSync setting before reading the export folder. All test rows use
 * keys 900001 and 900002 and are deleted first, so reruns on the same database start from the same
 * state. The bus and Tomcat stop in finally, so a failed assertion still shuts them down.
 */
package com.drasalor.lago.assetsync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSError;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.PluginTestBus;
import com.drasalor.lfs3.servlet.LFSServer;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The asset synchronization started by the bus (plug-in jar in WEB-INF/lib, settings of
 * src/test/resources/LagoApplications.properties) on the database lago_bus20_assetsync of scripts/create-db.sh, the
 * hi-res files read from the LagoFS servlet LFS1 in an embedded Tomcat on a free port.
 */
class AssetSyncPluginTest {

	private static final String DB = "jdbc:postgresql://localhost:5432/lago_bus20_assetsync";

	/**
	 * A fresh folder per test for the export, the LagoFS volume and the plug-in jar; JUnit deletes
	 * it afterwards.
	 */
	@TempDir
	Path dir;

	@Test
	void firstRunWritesADeleteScriptForAPhysicallyDeletedAssetExportsAMarkedAssetWithItsHiresAndRecordsTheSync() throws Exception {
		PluginTestBus.database("lago_bus20_assetsync");
		Path export = dir.resolve("export");
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			st.executeUpdate("DELETE FROM lago.cnf WHERE cnfsecc = 'AssetSync'");
			st.executeUpdate("DELETE FROM lago.bty WHERE btykeyi = 900001");
			st.executeUpdate("DELETE FROM lago.bldh WHERE bldhkeyi = 900001");
			st.executeUpdate("DELETE FROM lago.bidh WHERE bidhkeyi = 900001");
			st.executeUpdate("DELETE FROM lago.bld WHERE bldkeyi = 900002");
			st.executeUpdate("DELETE FROM lago.bid WHERE bidkeyi = 900002");
			st.executeUpdate("DELETE FROM lago.lfi WHERE lfifidi = 900002");
			// AssetTypes names the type inserted below, AssetMarker pairs the column bldvf1c with
			// the value SYNC set on asset 900002, and ExportPath is the temp folder the assertions
			// read.
			try (PreparedStatement ps = con.prepareStatement("INSERT INTO lago.cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'AssetSync', ?, ?)")) {
				for (String[] tag : new String[][] { { "AssetTypes", "Photo" }, { "AssetMarker", "bldvf1c,SYNC" },
						{ "ExportPath", export.toString() }, { "CheckInterval", "10" } }) {
					ps.setString(1, tag[0]);
					ps.setString(2, tag[1]);
					ps.executeUpdate();
				}
			}
			st.executeUpdate("INSERT INTO lago.bty (btykeyi, btybezc, btyfprs) VALUES (900001, 'Photo', 0)");
			// history rows of an asset of that type deleted physically (action 2)
			st.executeUpdate("INSERT INTO lago.bldh (bldhlogkeyi, bldhaccs, bldhatsd, bldhkeyi, bldhbtykeyi, bldhbidkeyi, bldhbezc)"
					+ " VALUES (900001, 2, now(), 900001, 900001, 900001, 'Beach')");
			// beach.jpg here is the name the delete script beach.xml must contain.
			st.executeUpdate("INSERT INTO lago.bidh (bidhlogkeyi, bidhkeyi, bidhfnmc) VALUES (900001, 900001, 'beach.jpg')");
			// an asset of that type with the marker, its hi-res file on LFS1
			st.executeUpdate("INSERT INTO lago.bid (bidkeyi, bidfnmc, bidvnrs, bidmfud) VALUES (900002, 'dunes.jpg', 1, now())");
			// bldbidkeyi ties the asset to bid row 900002, whose key is also the LagoFS key of the
			// hi-res file.
			st.executeUpdate("INSERT INTO lago.bld (bldkeyi, bldbtykeyi, bldbezc, bldvf1c, bldbidkeyi) VALUES (900002, 900001, 'Dunes', 'SYNC', 900002)");
			// Points the volume of LagoFS server 1 into the temp folder, so the file put below is
			// stored there.
			try (PreparedStatement ps = con.prepareStatement("UPDATE lago.lfv SET lfvpthc = ? WHERE lfvlfskeyi = 1")) {
				ps.setString(1, Files.createDirectories(dir.resolve("lfs1")).toString());
				ps.executeUpdate();
			}
		}
		Tomcat tomcat = PluginTestBus.startLagoFS(dir, new LFSServer(), DB);
		String lfsUrl = PluginTestBus.lagoFsUrl(tomcat);
		LFSClient lfs = new LFSClient();
		lfs.setServlet(lfsUrl, "LAGOFS", "Lago#Fs1");
		byte[] hires = "dunes hi-res".getBytes(StandardCharsets.UTF_8);
		// Stored as type hires under key 900002, with the bytes that export/dunes.jpg must match
		// exactly.
		assertEquals(LFSError.OK, lfs.putFile(new ByteArrayInputStream(hires), hires.length, "hires", 900002, "dunes.jpg"));
		// The jar is written before the context is built and the bus started.
		PluginTestBus.writePluginJar(dir, "assetsync.jar", AssetSyncPlugin.class);

		CMApplicationContext appCtx = PluginTestBus.context(dir);
		LMBCore core = PluginTestBus.start(appCtx);
		try {
			// The export files are read only after this poll finds a non-empty LastSync value.
			String lastSync = PluginTestBus.waitForRows(DB, "SELECT cnfvalc FROM lago.cnf WHERE cnfsecc = 'AssetSync' AND cnftagc = 'LastSync'",
					rs -> rs.getString(1), sync -> !sync.isEmpty(), 60, 500);
			// The value must have the form yyyy-MM-dd HH:mm:ss.
			assertTrue(lastSync != null && lastSync.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"), lastSync);
			String script = Files.readString(export.resolve("beach.xml"));
			assertTrue(script.contains("beach.jpg"), script);
			assertTrue(script.toLowerCase().contains("delete"), script);
			assertTrue(Files.readString(export.resolve("dunes.xml")).contains("dunes.jpg"));
			assertEquals("dunes hi-res", Files.readString(export.resolve("dunes.jpg")));
		} finally {
			core.stop();
			tomcat.stop();
			tomcat.destroy();
		}
	}
}
