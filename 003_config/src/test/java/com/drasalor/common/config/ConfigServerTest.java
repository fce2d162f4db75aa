/*
 * Integration tests that run a configuration servlet in an embedded Tomcat against a freshly built
 * PostgreSQL database and talk to it over HTTP. start builds the database with a shell script,
 * empties table acg and starts the server on a free port. All tests then share that one server and
 * database, and stop shuts the server down afterwards. Requests go through the get and upload
 * helpers or as form posts to the admin page, and results are checked by reading or changing acg
 * rows directly over JDBC. Each test writes under its own file name, so its rows in the shared
 * table stay apart from the others.
 */
package com.drasalor.common.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.config.launcher.ConfigServerLauncher;
import com.drasalor.common.config.lago4.Lago4Config;
import com.drasalor.common.config.lago4.Lago4ConfigEntry;
import com.drasalor.common.config.lago4.schema.DbAccessType;
import com.drasalor.common.tools.servlet.CMHttpServlet;

import org.apache.catalina.Wrapper;
import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Base64;
import java.util.Properties;

/**
 * LagoConfigServer in the embedded Tomcat of its launcher (src/main/webapp, test LagoApplications.properties)
 * on the database lago_cfg_test that scripts/create-db.sh makes.
 */
class ConfigServerTest {

	private static final String DB = "lago_cfg_test";
	/**
	 * Sent as the Authorization header wherever a request has to pass the credential check.
	 */
	private static final String BASIC = "Basic " + Base64.getEncoder().encodeToString("someone:any".getBytes(StandardCharsets.UTF_8));

	/**
	 * Set once by start and read by every test and helper; url points at the servlet on the port
	 * Tomcat bound.
	 */
	private static Tomcat tomcat;
	private static String url;
	private static final HttpClient http = HttpClient.newHttpClient();

	@BeforeAll
	static void start() throws Exception {
		Path script = Path.of("..", "scripts", "create-db.sh").toAbsolutePath();
		// The script path is resolved against the working directory, and setup fails here unless
		// the script exits with status 0.
		assertEquals(0, new ProcessBuilder("bash", script.toString(), DB).inheritIO().start().waitFor());
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/" + DB, "postgres", "");
				Statement st = con.createStatement()) {
			// Clears the stored files (name in acgbezc, bytes in acgdatb, as the later SQL shows)
			// so rows from an earlier run cannot change what the tests read.
			st.execute("DELETE FROM acg");
		}
		// Port 0 lets Tomcat pick a free port; the webapp folder and compiled classes are served
		// under the given context path.
		tomcat = ConfigServerLauncher.start(0, "/LagoConfigServer", new File("src/main/webapp"), new File("target/classes"));
		// Reads the port actually bound, then appends the servlet path inside the context.
		url = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/LagoConfigServer/LagoConfigServer";
	}

	@AfterAll
	static void stop() throws Exception {
		// Stopping and then destroying releases the connector and its port once every test has
		// run.
		tomcat.stop();
		tomcat.destroy();
	}

	@Test
	void clientLoadsTheDbConfigWithoutLoginAndWithoutPasswords() throws Exception {
		Lago4Config config = Lago4Config.get(url, "", "");
		Lago4ConfigEntry entry = config.getEntry("Lago");
		assertEquals("postgres", entry.getDbAccess().getUser().getName());
		// The entry is served to an anonymous client, yet its password must come back empty.
		assertEquals("", entry.getDbAccess().getUser().getPassword());
		assertEquals(DbAccessType.REMOTEDB, config.getEntry("LagoRemote").getDbAccess().getType());
	}

	@Test
	void otherFilesAndUploadsNeedCredentials() throws Exception {
		// Without an Authorization header both upload and get answer 401; with it the upload gives
		// 200 and get returns the stored text unchanged.
		assertEquals(401, upload("auth.properties", "a=1", null).statusCode());
		assertEquals(200, upload("auth.properties", "a=1", BASIC).statusCode());
		assertEquals(401, get("cmd=get&file=auth.properties", null).statusCode());
		assertEquals("a=1", get("cmd=get&file=auth.properties", BASIC).body());
		// A name with no stored file answers 404, not an empty body.
		assertEquals(404, get("cmd=get&file=none.properties", BASIC).statusCode());
	}

	@Test
	void credentialsAreCheckedWhenMandatoryPasswordIsNotSet() throws Exception {
		assertEquals(200, upload("unset.properties", "a=1", BASIC).statusCode());
		// Walks from Tomcat's host to the context and the servlet wrapper to edit the running
		// servlet's live application properties.
		Properties properties = ((CMHttpServlet) ((Wrapper) tomcat.getHost().findChild("/LagoConfigServer").findChild("LagoConfigServer"))
				.getServlet()).getApplicationContext().getApplicationProperties();
		Object mandatory = properties.remove("LagoConfigServer.MandatoryPassword");
		try {
			// With the mandatory password setting removed, the same credentials must fail: get
			// returns anything but 200 and upload returns 401.
			assertNotEquals(200, get("cmd=get&file=unset.properties", BASIC).statusCode());
			assertEquals(401, upload("unset.properties", "a=2", BASIC).statusCode());
		} finally {
			// Puts the setting back even when an assertion fails, so later tests see the server as
			// configured.
			properties.put("LagoConfigServer.MandatoryPassword", mandatory);
		}
	}

	@Test
	void filesAreCachedUntilReload() throws Exception {
		upload("cache.properties", "v=1", BASIC);
		assertEquals("v=1", get("cmd=get&file=cache.properties", BASIC).body());
		// Changes the stored bytes past the server; exactly one row must match.
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/" + DB, "postgres", "");
				PreparedStatement ps = con.prepareStatement("UPDATE acg SET acgdatb = ? WHERE acgbezc = ?")) {
			ps.setBytes(1, "v=2".getBytes(StandardCharsets.UTF_8));
			ps.setString(2, "cache.properties");
			assertEquals(1, ps.executeUpdate());
		}
		// Still the old text, so the server answers from its cache and not from the table.
		assertEquals("v=1", get("cmd=get&file=cache.properties", BASIC).body());
		// Reload needs no credentials; only after it is the changed row served.
		assertEquals(200, get("cmd=reload", null).statusCode());
		assertEquals("v=2", get("cmd=get&file=cache.properties", BASIC).body());
	}

	@Test
	void reloadAlsoRenewsTheFileList() throws Exception {
		upload("listed.properties", "a=1", BASIC);
		assertTrue(adminFiles().contains("listed.properties"));
		// Renames the row directly; the admin list shows the new name only after the reload below,
		// so the file list is cached as well.
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/" + DB, "postgres", "");
				PreparedStatement ps = con.prepareStatement("UPDATE acg SET acgbezc = ? WHERE acgbezc = ?")) {
			ps.setString(1, "renamed.properties");
			ps.setString(2, "listed.properties");
			assertEquals(1, ps.executeUpdate());
		}
		assertEquals(200, get("cmd=reload", null).statusCode());
		assertTrue(adminFiles().contains("renamed.properties"));
	}

	private static String adminFiles() throws Exception {
		// Logs in with the form fields auth0 and auth1 and asks for the file list view; callers
		// search the returned HTML for file names.
		String form = "auth0=admin&auth1=" + URLEncoder.encode("Maint#2026Cfg", StandardCharsets.UTF_8) + "&view=files";
		// The admin page lives in the same context as the servlet, so its address comes from
		// swapping the servlet path.
		HttpRequest request = HttpRequest.newBuilder(URI.create(url.replace("/LagoConfigServer/LagoConfigServer", "/LagoConfigServer/admin.jsp")))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)).build();
		return http.send(request, HttpResponse.BodyHandlers.ofString()).body();
	}

	@Test
	void adminPageStoresTheEditedTextAsTyped() throws Exception {
		// Saves text with non-ASCII letters through the admin form; the stored bytes, decoded as
		// UTF-8, must equal the typed text exactly.
		String form = "auth0=admin&auth1=" + URLEncoder.encode("Maint#2026Cfg", StandardCharsets.UTF_8)
				+ "&view=edit&file=sizes.properties&save=true&fileContent=" + URLEncoder.encode("label=Größe", StandardCharsets.UTF_8);
		HttpRequest request = HttpRequest.newBuilder(URI.create(url.replace("/LagoConfigServer/LagoConfigServer", "/LagoConfigServer/admin.jsp")))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)).build();
		assertEquals(200, http.send(request, HttpResponse.BodyHandlers.discarding()).statusCode());
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/" + DB, "postgres", "");
				PreparedStatement ps = con.prepareStatement("SELECT acgdatb FROM acg WHERE acgbezc = ?")) {
			ps.setString(1, "sizes.properties");
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals("label=Größe", new String(rs.getBytes(1), StandardCharsets.UTF_8));
		}
	}

	private static HttpResponse<String> get(String query, String authorization) throws Exception {
		// The query is appended as given, so callers pass parameters that are already URL-safe.
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url + "?" + query));
		// A null authorization sends no header, which is how the tests ask without credentials.
		if (authorization != null) {
			request.header("Authorization", authorization);
		}
		return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	private static HttpResponse<String> upload(String file, String content, String authorization) throws Exception {
		// Hand-built multipart body with boundary b: one part named file whose filename is the
		// stored name and whose body is the content.
		String body = "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file + "\"\r\n\r\n" + content
				+ "\r\n--b--\r\n";
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url + "?cmd=upload"))
				.header("Content-Type", "multipart/form-data; boundary=b").POST(HttpRequest.BodyPublishers.ofString(body));
		if (authorization != null) {
			request.header("Authorization", authorization);
		}
		return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}
}
