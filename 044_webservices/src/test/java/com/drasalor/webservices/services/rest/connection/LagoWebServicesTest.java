package com.drasalor.webservices.services.rest.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.drasalor.webservices.launcher.LWSLauncher;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HexFormat;

/**
 * LagoWebServices (web.xml, LWSContextListener, Jersey) in the embedded Tomcat of its launcher, with the test
 * LagoApplications.properties, on the database lago_lws_test that scripts/create-db.sh makes.
 */
class LagoWebServicesTest {

	private static Tomcat tomcat;
	private static String url;
	private static final HttpClient http = HttpClient.newHttpClient();

	@BeforeAll
	static void start() throws Exception {
		Path script = Path.of("..", "scripts", "create-db.sh").toAbsolutePath();
		assertEquals(0, new ProcessBuilder("bash", script.toString(), "lago_lws_test").inheritIO().start().waitFor());
		tomcat = LWSLauncher.start(0, "/LagoWebServices", new File("src/main/webapp"), new File("target/classes"));
		url = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/LagoWebServices/rest/connection/";
	}

	@AfterAll
	static void stop() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

	private static HttpResponse<String> send(String method, String path, String... headers) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url + path)).method(method, HttpRequest.BodyPublishers.noBody());
		if (headers.length > 0) {
			request.headers(headers);
		}
		return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	private static String hex(String text) {
		return HexFormat.of().formatHex(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void loginKeepsASessionUntilLogout() throws Exception {
		HttpResponse<String> login = send("GET", "login", "userName", hex("ADMIN"), "password", hex("Lago#Admin1"));
		assertEquals(200, login.statusCode(), login.body());
		String sid = login.body();
		assertFalse(sid.isBlank());

		assertEquals(200, send("POST", "stillalive/", "sid", sid).statusCode());
		assertEquals(200, send("POST", "logout/", "sid", sid).statusCode());
		// the session is gone: the sid is unknown now
		assertEquals(552, send("POST", "stillalive/", "sid", sid).statusCode());
	}

	@Test
	void unknownSessionsAndWrongPasswordsAreRefused() throws Exception {
		assertEquals(552, send("POST", "stillalive/", "sid", "no-such-session").statusCode());
		assertEquals(403, send("POST", "logout/", "sid", "no-such-session").statusCode());
		assertEquals(500, send("GET", "login", "userName", hex("ADMIN"), "password", hex("wrong")).statusCode());
	}
}
