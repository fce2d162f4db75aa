package com.drasalor.webservices.services.rest.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.link.SpringBootWebApplication;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.launcher.LWSLauncher;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.security.crypto.bcrypt.BCrypt;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HexFormat;

/**
 * LagoWebServices (web.xml, LWSContextListener, Jersey) in the embedded Tomcat of its launcher, with the test
 * LagoApplications.properties, on the database lago_lws_test that scripts/create-db.sh makes; logins are checked by the
 * Lago Link, started in the test JVM on the same database.
 */
class LagoWebServicesTest {

	private static Tomcat tomcat;
	private static ConfigurableApplicationContext link;
	private static String url;
	static {
		// every client of this JVM trusts the key pair of the Link's build
		System.setProperty("javax.net.ssl.trustStore", Path.of("..", "016_link", "target", "link-truststore.p12").toAbsolutePath().toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
	}

	private static final HttpClient http = HttpClient.newHttpClient();

	@BeforeAll
	static void start() throws Exception {
		assertEquals(0, new ProcessBuilder("psql", "-h", "localhost", "-U", "postgres", "-d", "postgres", "-qc",
				"DROP DATABASE IF EXISTS lago_lws_test").inheritIO().start().waitFor());
		Path script = Path.of("..", "scripts", "create-db.sh").toAbsolutePath();
		assertEquals(0, new ProcessBuilder("bash", script.toString(), "lago_lws_test").inheritIO().start().waitFor());
		// users of the password policy: a password against it, one past the change interval, one at the session limit
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_lws_test", "postgres", "");
				Statement st = con.createStatement()) {
			user(con, "WEAKPW", "weakpass", LocalDate.now().toString());
			user(con, "OLDPW", "Lago#Old2020", "2020-01-01");
			user(con, "BUSY", "Lago#Busy2026", LocalDate.now().toString());
			user(con, "NOZONE", "Lago#Zone2026", LocalDate.now().toString());
			st.execute("INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'PasswordPolicy', 'PasswordChangeInterval', '90')");
			st.execute("INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'Security', 'MaxSessionsPerUser', '1')");
			st.execute("INSERT INTO epr (eprkeyi, epraidi, eprlgdd, eprupdd, eprrfgs, eprvf2c) VALUES (9901, 1, now(), now(), 1, 'BUSY')");
		}
		// the Lago Link (016, HTTPS with the key pair of its build); it checks its configuration on its own thread after start-up
		link = SpringApplication.run(SpringBootWebApplication.class, "--server.port=0",
				"--server.ssl.key-store=file:../016_link/target/link-tls.p12", "--server.ssl.key-store-password=changeit",
				"--server.ssl.key-alias=link");
		String linkUrl = "https://localhost:" + link.getEnvironment().getProperty("local.server.port") + "/";
		HttpRequest validate = HttpRequest.newBuilder(URI.create(linkUrl + "link/v1/access/validate")).header("Authorization",
				"Basic " + Base64.getEncoder().encodeToString("ADMIN:Lago#Admin1".getBytes(StandardCharsets.UTF_8))).build();
		for (int i = 0; i < 100 && http.send(validate, HttpResponse.BodyHandlers.ofString()).statusCode() != 200; i++) {
			Thread.sleep(200);
		}
		int port;
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// the Link set up the client factory of this JVM with its own configuration: here it is set up as for the web
		// services alone, whose configuration (a copy) names this Link and their own port
		WebServiceClientFactory.init("http://localhost:" + port + "/LagoWebServices", linkUrl);
		Path config = Files.createDirectories(Path.of("target", "lws"));
		for (String name : new String[] { "LagoApplications.properties", "LagoWebServices.properties" }) {
			Files.writeString(config.resolve(name), Files.readString(Path.of("src", "test", "resources", name))
					.replace("https://localhost:9086/", linkUrl).replace("localhost:8084", "localhost:" + port));
		}
		tomcat = LWSLauncher.start(port, "/LagoWebServices", new File("src/main/webapp"), config.toFile());
		url = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/LagoWebServices/rest/connection/";
	}

	/** A copy of ADMIN (with his roles) with another name, password and date of the last password change. */
	private static void user(Connection con, String name, String password, String passwordChanged) throws Exception {
		try (Statement st = con.createStatement()) {
			st.execute("CREATE TEMP TABLE copied AS SELECT * FROM bnu WHERE bnunamc = 'ADMIN'");
			try (PreparedStatement ps = con.prepareStatement("UPDATE copied SET bnunamc = ?, bnupshc = ?, bnulpcd = CAST(? AS timestamp),"
					+ " bnuinac = NULL, bnukeyi = (SELECT max(bnukeyi) + 1 FROM bnu)")) {
				ps.setString(1, name);
				ps.setString(2, BCrypt.hashpw(password, BCrypt.gensalt()));
				ps.setString(3, passwordChanged);
				ps.executeUpdate();
			}
			st.execute("INSERT INTO bnu SELECT * FROM copied");
			st.execute("DROP TABLE copied");
			try (PreparedStatement ps = con.prepareStatement("INSERT INTO brz (brzbnunamc, brzrolkeyi) SELECT ?, brzrolkeyi FROM brz WHERE brzbnunamc = 'ADMIN'")) {
				ps.setString(1, name);
				ps.executeUpdate();
			}
		}
	}

	@AfterAll
	static void stop() throws Exception {
		tomcat.stop();
		tomcat.destroy();
		link.close();
	}

	private static HttpResponse<String> send(String method, String path, String... headers) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url + path)).method(method, HttpRequest.BodyPublishers.noBody());
		if (headers.length > 0) {
			request.headers(headers);
		}
		return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	/** The login of the web clients: POST /sessions with a form. */
	private static HttpResponse<String> session(String userName, String password) throws Exception {
		return http.send(HttpRequest.newBuilder(URI.create(url.replace("connection/", "sessions"))).header("Content-Type",
				"application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString("username=" + userName + "&password="
						+ URLEncoder.encode(password, StandardCharsets.UTF_8))).build(), HttpResponse.BodyHandlers.ofString());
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
	void browserPagesOfTheAllowedOriginsMayCall() throws Exception {
		// the preflight of the web client's session heartbeat from its page (an origin of CorsAllowOrigins) with the sid header
		String heartbeat = url.replace("connection/", "sessions/0");
		HttpResponse<String> preflight = http.send(HttpRequest.newBuilder(URI.create(heartbeat)).method("OPTIONS", HttpRequest.BodyPublishers.noBody())
				.headers("Origin", "http://localhost:8090", "Access-Control-Request-Method", "GET", "Access-Control-Request-Headers", "sid").build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals("http://localhost:8090", preflight.headers().firstValue("Access-Control-Allow-Origin").orElse(null));
		assertEquals("sid", preflight.headers().firstValue("Access-Control-Allow-Headers").orElse(null));
		// a page of another origin gets no permission
		assertTrue(http.send(HttpRequest.newBuilder(URI.create(heartbeat)).header("Origin", "http://localhost:9999").build(),
				HttpResponse.BodyHandlers.ofString()).headers().firstValue("Access-Control-Allow-Origin").isEmpty());
	}

	@Test
	void callsWithoutAValidSessionAreRefused() throws Exception {
		HttpResponse<String> stillAlive = send("POST", "stillalive/", "sid", "no-such-session");
		assertEquals(552, stillAlive.statusCode());
		assertEquals("WEBSERVICE_UNKNOWN_SID", stillAlive.headers().firstValue("X-LAGO-Error-Type").orElse(null));
		assertEquals(403, send("POST", "logout/", "sid", "no-such-session").statusCode());
		// the Link refuses a wrong password: no session
		assertEquals(500, send("GET", "login", "userName", hex("ADMIN"), "password", hex("Lago#Wrong1")).statusCode());
	}

	@Test
	void tokenLogsInOnlyTheUserItWasIssuedTo() throws Exception {
		String token = WebServiceClientFactory.getDefault().newLinkAuthTokenClient().generateLagoToken("ADMIN", "Lago#Admin1");
		assertEquals(500, send("GET", "login", "userName", hex("LAGOGENERIC"), "token", hex(token)).statusCode());
		HttpResponse<String> login = send("GET", "login", "userName", hex("ADMIN"), "token", hex(token));
		assertEquals(200, login.statusCode(), login.body());
		assertEquals(200, send("POST", "logout/", "sid", login.body()).statusCode());
	}

	@Test
	void uiSetsOfAUserOnlyWithinASession() throws Exception {
		String uiSets = url.replace("connection/", "uisets/getforuserandtype?user=ADMIN&uicType=2002");
		assertEquals(403, http.send(HttpRequest.newBuilder(URI.create(uiSets)).build(), HttpResponse.BodyHandlers.ofString()).statusCode());
		// a session of ADMIN as a login makes it (a login here would pass the user's session limit)
		String sid = LWSServletInstance.getInstance().getSessions().newSession(new LagoUser(new CMLoginToken("ADMIN", "Lago#Admin1"), "ADMIN"),
				"127.0.0.1", ApplicationId.WEB_SERVICES, null).getSid();
		assertEquals(200, http.send(HttpRequest.newBuilder(URI.create(uiSets)).header("sid", sid).build(), HttpResponse.BodyHandlers.ofString()).statusCode());
	}

	@Test
	void cryptedLoginTellsAWrongPassword() throws Exception {
		PwCrypt pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();
		HttpResponse<String> login = send("GET", "logincrypt", "userName", pwCrypt.crypt("ADMIN"), "password", pwCrypt.crypt("Lago#Wrong1"));
		assertEquals("DATABASE_LOGIN_FAILED", login.headers().firstValue("X-LAGO-Error-Type").orElse(null));
	}

	@Test
	void loginOfAClientThatSendsNoTimeZone() throws Exception {
		HttpResponse<String> login = session("NOZONE", "Lago#Zone2026");
		assertEquals(201, login.statusCode(), login.body());
	}

	@Test
	void loginThroughTheLinkAndThePasswordPolicy() throws Exception {
		HttpResponse<String> login = send("GET", "login", "userName", hex("ADMIN"), "password", hex("Lago#Admin1"));
		assertEquals(200, login.statusCode(), login.body());
		assertEquals(200, send("POST", "stillalive/", "sid", login.body()).statusCode());
		// 550: the password breaks the policy; 551: it is older than the change interval; 554: the user's sessions are used up
		assertEquals(550, session("WEAKPW", "weakpass").statusCode());
		assertEquals(551, session("OLDPW", "Lago#Old2020").statusCode());
		assertEquals(554, send("GET", "login", "userName", hex("BUSY"), "password", hex("Lago#Busy2026")).statusCode());
		// a new password against the policy is refused by the Link
		assertEquals(550, send("POST", "changeuserpassword", "userName", hex("ADMIN"), "password", hex("Lago#Admin1"),
				"newpassword", hex("short")).statusCode());
	}
}
