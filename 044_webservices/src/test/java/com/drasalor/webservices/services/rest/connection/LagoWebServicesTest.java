package com.drasalor.webservices.services.rest.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
	void startsAndAnswersWithoutSession() throws Exception {
		HttpResponse<String> root = http.send(HttpRequest.newBuilder(URI.create(url.replace("connection/", ""))).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(200, root.statusCode());
		assertTrue(root.body().startsWith("LAGO RESTful WebServices"), root.body());
		assertEquals("http://localhost:8082/lagofs", http.send(HttpRequest.newBuilder(URI.create(url.replace("connection/",
				"configuration/externallfsurl"))).build(), HttpResponse.BodyHandlers.ofString()).body());
	}

	@Test
	void callsWithoutAValidSessionAreRefused() throws Exception {
		HttpResponse<String> stillAlive = send("POST", "stillalive/", "sid", "no-such-session");
		assertEquals(552, stillAlive.statusCode());
		assertEquals("WEBSERVICE_UNKNOWN_SID", stillAlive.headers().firstValue("X-LAGO-Error-Type").orElse(null));
		assertEquals(403, send("POST", "logout/", "sid", "no-such-session").statusCode());
		// the user cannot be authenticated (no Lago Link): no session
		assertEquals(500, send("GET", "login", "userName", hex("ADMIN"), "password", hex("Lago#Admin1")).statusCode());
	}
}
