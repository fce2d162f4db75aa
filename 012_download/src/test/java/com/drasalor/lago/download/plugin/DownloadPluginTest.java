package com.drasalor.lago.download.plugin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.PluginTestBus;
import com.drasalor.lago.messagebus.service.HttpMethod;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ?serviceId=LagoFileDownloadService of the plug-in the bus starts by its manifest (Default-Enabled) on the database
 * lago_bus20_download of scripts/create-db.sh: the archive of a transfer job (tsj row) is served from its file.
 */
class DownloadPluginTest {

	@TempDir
	Path dir;

	@Test
	void transferJobArchiveIsServedFromItsFile() throws Exception {
		PluginTestBus.database("lago_bus20_download");
		Path archive = dir.resolve("job.zip");
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(archive))) {
			zip.putNextEntry(new ZipEntry("export.xlsx"));
			zip.write("rows".getBytes());
		}
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_bus20_download", "postgres", "");
				Statement st = con.createStatement()) {
			st.executeUpdate("DELETE FROM lago.tsj WHERE tsjkeyi IN (900001, 900002)");
			try (PreparedStatement ps = con.prepareStatement("INSERT INTO lago.tsj (tsjkeyi, tsjpris, tsjtyps, tsjstas, tsjafpc)"
					+ " VALUES (?, 0, 1, 3, ?)")) {
				ps.setInt(1, 900001);
				ps.setString(2, archive.toString());
				ps.executeUpdate();
				ps.setInt(1, 900002);
				ps.setString(2, dir.resolve("gone.zip").toString());
				ps.executeUpdate();
			}
		}
		PluginTestBus.writePluginJar(dir, "download.jar", DownloadPlugin.class, "Default-Enabled", "true");

		CMApplicationContext appCtx = PluginTestBus.context(dir);
		LMBCore core = PluginTestBus.start(appCtx);
		try {
			assertArrayEquals(Files.readAllBytes(archive), get(core, appCtx, Map.of("DOWNLOAD_TYPE", "TFJOB_ARC", "TSJ_KEY", "900001")));
			assertArrayEquals(new byte[] { 0 },
					get(core, appCtx, Map.of("DOWNLOAD_TYPE", "TFJOB_ARC", "TSJ_KEY", "900001", "CHECK_AVAIL", "y")));
			// missing file, unknown job, missing key: 404
			assertArrayEquals("404".getBytes(), get(core, appCtx, Map.of("DOWNLOAD_TYPE", "TFJOB_ARC", "TSJ_KEY", "900002")));
			assertArrayEquals("404".getBytes(), get(core, appCtx, Map.of("DOWNLOAD_TYPE", "TFJOB_LOG", "TSJ_KEY", "900003")));
			assertArrayEquals("404".getBytes(), get(core, appCtx, Map.of("DOWNLOAD_TYPE", "TFJOB_ARC")));
			// an unknown type is an error of the service (the servlet answers 500)
			assertThrows(Exception.class, () -> get(core, appCtx, Map.of("DOWNLOAD_TYPE", "NOPE", "TSJ_KEY", "900001")));
		} finally {
			core.stop();
		}
	}

	/** The body the service writes for a GET with these parameters, or the status it sends as error. */
	private static byte[] get(LMBCore core, CMApplicationContext appCtx, Map<String, String> parameters) throws Exception {
		PluginTestBus.Answer answer = PluginTestBus.serve(core, "LagoFileDownloadService", HttpMethod.GET, PluginTestBus.request(parameters), appCtx);
		if (answer.error != null) {
			answer.body.writeBytes(String.valueOf(answer.error[0]).getBytes());
		}
		return answer.body.toByteArray();
	}
}
