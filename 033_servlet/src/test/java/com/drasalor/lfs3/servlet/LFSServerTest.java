/*
 * Integration tests that rebuild a local PostgreSQL test database with a shell script, empty two
 * of its tables and point volume 1 at a directory under target before an embedded Tomcat starts on
 * a free port. Each test then calls the running servlet over HTTP through the client classes and
 * checks stored content, version counts, error codes and the maintenance commands pause, resume
 * and update. All tests share one server and one database, so a test that pauses the servlet
 * resumes it in a finally block, or later tests would get TRY_LATER.
 */
package com.drasalor.lfs3.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.lfs3.AdminLFSClient;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSError;
import com.drasalor.common.tools.lfs3.LFSTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * LagoFS in Tomcat (LagoFSLauncher) with src/test/resources/LagoApplications.properties: servlet LFS1 on
 * the database lago_lfs_test that scripts/create-db.sh makes, driven through LFSClient and AdminLFSClient.
 */
class LFSServerTest {

	private static final String DB = "lago_lfs_test";
	private static final String USER = "ADMIN";
	private static final String PASSWORD = "Lago#Admin1";
	private static final String MAINTENANCE_PASSWORD = "Maint#2026Fs";

	private static Tomcat tomcat;
	private static String url;

	@BeforeAll
	static void start() throws Exception {
		// The path is resolved against the parent of the working directory, so the tests must run
		// from the module directory.
		Path script = Path.of("..", "scripts", "create-db.sh").toAbsolutePath();
		// A nonzero exit code from the script fails setup before Tomcat starts.
		assertEquals(0, new ProcessBuilder("bash", script.toString(), DB).inheritIO().start().waitFor());
		Path volume = Files.createDirectories(Path.of("target", "lfs-test", "vol")).toAbsolutePath();
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/" + DB, "postgres", "");
				Statement st = con.createStatement();
				PreparedStatement ps = con.prepareStatement("UPDATE lfv SET lfvpthc = ? WHERE lfvlfskeyi = 1")) {
			// Emptying lfi and lfj removes rows from earlier runs, so the first test sees only the
			// two versions it writes for key 7.
			st.execute("DELETE FROM lfi");
			st.execute("DELETE FROM lfj");
			// The volume row with key 1 is pointed at a directory under target, so stored files
			// stay inside the build output.
			ps.setString(1, volume.toString());
			ps.executeUpdate();
		}
		// Port 0 lets Tomcat pick a free port, and the next line reads the port it actually bound
		// from the connector.
		tomcat = LagoFSLauncher.start(0, Path.of("src", "test", "resources"));
		url = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/lagofs";
	}

	@AfterAll
	static void stop() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

	private static LFSClient client(String password) {
		LFSClient client = new LFSClient();
		client.setServlet(url, USER, password);
		return client;
	}

	/**
	 * The text is encoded as UTF-8, and the byte count, not the character count, is passed as the
	 * length.
	 */
	private static int put(LFSClient client, String type, int key, String text, String info) {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		return client.putFile(new ByteArrayInputStream(data), data.length, type, key, info);
	}

	@Test
	void storesReadsVersionsCopiesAndDeletesAFile() {
		LFSClient client = client(PASSWORD);
		// The info string holds &, =, a space and %, so reading it back checks that these
		// characters reach the server and come back unchanged.
		assertEquals(LFSError.OK, put(client, "doc", 7, "first", "a&b=c 100%.txt"));
		assertEquals(LFSError.OK, put(client, "doc", 7, "second", "a&b=c 100%.txt"));
		// A one-element array receives the version. Two puts on key 7 give version 2.
		int[] version = new int[1];
		assertEquals(LFSError.OK, client.exist(7, "doc", false, version));
		assertEquals(2, version[0]);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder info = new StringBuilder();
		assertEquals(LFSError.OK, client.read(7, "doc", info, false, out));
		assertEquals("second", out.toString(StandardCharsets.UTF_8));
		assertEquals("a&b=c 100%.txt", info.toString());

		// The copy goes to another key and type, and reading key 8 back shows the content was
		// copied, not only the index entry.
		assertEquals(LFSError.OK, client.copy(7, "doc", 8, "docprv"));
		out.reset();
		assertEquals(LFSError.OK, client.read(8, "docprv", new StringBuilder(), false, out));
		assertEquals("second", out.toString(StandardCharsets.UTF_8));

		assertEquals(LFSError.OK, client.del(7, "doc", false));
		assertEquals(LFSError.FILE_NOT_FOUND, client.exist(7, "doc", false, (int[]) null));
	}

	@Test
	void refusesBadPasswordsUnknownFilesAndRequestsWhilePaused() {
		assertEquals(LFSError.LOGIN_FAILED, client("Wrong#2026").exist(1, "doc", false, (int[]) null));
		LFSClient client = client(PASSWORD);
		assertEquals(LFSError.FILE_NOT_FOUND, client.read(4711, "doc", new StringBuilder(), false, new ByteArrayOutputStream()));
		assertEquals(LFSError.UNKNOWN_TYPE, client.exist(1, "nosuch", false, (int[]) null));

		List<String> answer = new ArrayList<>();
		// A wrong maintenance password still returns OK. The refusal shows only as "refused" in
		// the answer list.
		assertEquals(LFSError.OK, new AdminLFSClient(url, USER, PASSWORD, "Wrong#2026").sendCommand("pause", answer));
		assertEquals(List.of("refused"), answer);
		AdminLFSClient admin = new AdminLFSClient(url, USER, PASSWORD, MAINTENANCE_PASSWORD);
		assertEquals(LFSError.OK, admin.sendCommand("pause", answer));
		try {
			assertEquals(LFSError.TRY_LATER, client.exist(1, "doc", false, (int[]) null));
		} finally {
			admin.sendCommand("resume", answer);
		}
		// After resume, requests are served again. Key 1 was never stored, so the answer is
		// FILE_NOT_FOUND rather than TRY_LATER.
		assertEquals(LFSError.FILE_NOT_FOUND, client.exist(1, "doc", false, (int[]) null));
	}

	@Test
	void refusesAWrongMaintenancePasswordWhileTheServletDataAreNotLoaded() throws Exception {
		List<String> answer = new ArrayList<>();
		AdminLFSClient admin = new AdminLFSClient(url, USER, PASSWORD, MAINTENANCE_PASSWORD);
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/" + DB, "postgres", "");
				Statement st = con.createStatement()) {
			// the servlet's row renamed: the update of the master data finds no servlet data
			admin.sendCommand("pause", answer);
			// The rename runs while the servlet is paused, so the following update cannot find its
			// own servlet row.
			st.execute("UPDATE lfs SET lfsnamc = 'LFS1-renamed' WHERE lfsnamc = 'LFS1'");
			try {
				admin.sendCommand("update", answer);
				answer.clear();
				assertEquals(LFSError.OK, new AdminLFSClient(url, USER, PASSWORD, "Wrong#2026").sendCommand("resume", answer));
				assertEquals(List.of("refused"), answer);
			} finally {
				// The name is restored first, so the update can reload the servlet data and resume
				// can make the servlet usable for the other tests.
				st.execute("UPDATE lfs SET lfsnamc = 'LFS1' WHERE lfsnamc = 'LFS1-renamed'");
				admin.sendCommand("update", answer);
				admin.sendCommand("resume", answer);
			}
		}
		assertEquals(LFSError.FILE_NOT_FOUND, client(PASSWORD).exist(1, "doc", false, (int[]) null));
	}

	@Test
	void answersFileLinksAndRejectsUndecodableRequests() throws Exception {
		assertEquals(LFSError.OK, put(client(PASSWORD), "doc", 9, "linked", ""));
		LFSTools.FileLinkParams params = new LFSTools.FileLinkParams();
		params.setProlog(false);
		params.setName("linked.txt");
		// The link carries the user, password, type and key, so a plain GET without a client is
		// enough.
		HttpURLConnection con = open(LFSTools.getFileLink(url, USER, PASSWORD, "doc", 9, params));
		assertEquals(200, con.getResponseCode());
		assertTrue(con.getHeaderField("Content-Disposition").contains("linked.txt"));
		try (InputStream in = con.getInputStream()) {
			assertEquals("linked", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		// Key 10 was never stored. On the link path this shows as HTTP 404, not as an error
		// header.
		assertEquals(404, open(LFSTools.getFileLink(url, USER, PASSWORD, "doc", 10, params)).getResponseCode());

		// A p parameter that is not hex still gets HTTP 200. The failure is reported only in the
		// error header.
		con = open(url + "?p=not-hex");
		assertEquals(200, con.getResponseCode());
		assertEquals(Integer.toString(LFSError.BAD_PARAMETERS), con.getHeaderField(LFSRequestProcessor.HEADER_ERROR));
	}

	/**
	 * openConnection sends nothing. The request goes out when the caller first asks for the
	 * response code or the stream.
	 */
	private static HttpURLConnection open(String link) throws Exception {
		return (HttpURLConnection) URI.create(link).toURL().openConnection();
	}
}
