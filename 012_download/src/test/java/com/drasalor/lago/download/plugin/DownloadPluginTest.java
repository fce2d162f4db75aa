package com.drasalor.lago.download.plugin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.LMBCoreServlet;
import com.drasalor.lago.messagebus.service.HttpMethod;
import com.drasalor.lago.messagebus.service.HttpServiceEvent;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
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
		assertEquals(0, new ProcessBuilder("bash", Path.of("..", "scripts", "create-db.sh").toString(), "lago_bus20_download")
				.inheritIO().start().waitFor());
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
		Path lib = Files.createDirectories(dir.resolve("WEB-INF").resolve("lib"));
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		Attributes section = new Attributes();
		section.putValue("Plugin-Class", DownloadPlugin.class.getName());
		section.putValue("Build-Date", "2026-12-15");
		section.putValue("Default-Enabled", "true");
		manifest.getEntries().put("/com/drasalor/lago/messagebus/plugins", section);
		try (OutputStream out = new JarOutputStream(Files.newOutputStream(lib.resolve("download.jar")), manifest)) {
			// the manifest is the whole jar
		}

		CMApplicationContext appCtx = new CMApplicationContext(List.of("LagoMessageBus", "LMB", "lmb"), dir.toString());
		LMBCore core = new LMBCore();
		core.start(LMBCoreServlet.getConfiguration(appCtx));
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
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		ServletOutputStream out = new ServletOutputStream() {
			@Override
			public void write(int b) {
				body.write(b);
			}

			@Override
			public boolean isReady() {
				return true;
			}

			@Override
			public void setWriteListener(WriteListener listener) {
			}
		};
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(DownloadPluginTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class },
				(p, m, a) -> m.getName().equals("getParameter") ? parameters.get((String) a[0]) : null);
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(DownloadPluginTest.class.getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> {
					if (m.getName().equals("sendError")) {
						body.writeBytes(String.valueOf(a[0]).getBytes());
					}
					return m.getName().equals("getOutputStream") ? out : null;
				});
		core.getHttpService("LagoFileDownloadService").serve(new HttpServiceEvent(HttpMethod.GET, request, response, appCtx));
		return body.toByteArray();
	}
}
