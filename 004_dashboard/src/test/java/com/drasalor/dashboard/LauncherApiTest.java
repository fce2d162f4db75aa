package com.drasalor.dashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.bridge.SqlValidator;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.security.crypto.bcrypt.BCrypt;

/**
 * The launcher back end on a free port of 48400-48499, with the test LagoApplications.properties, on the database
 * lago_dash2_d that scripts/create-db.sh makes; requests as its JavaScript client sends them (behind TLS: the
 * AuthorizationFilter takes secure requests only, so X-Forwarded-Proto says https).
 */
class LauncherApiTest {

	private static ConfigurableApplicationContext context;
	private static final HttpClient http = HttpClient.newHttpClient();
	private static String url;

	@BeforeAll
	static void start() throws Exception {
		Path script = Path.of("..", "scripts", "create-db.sh").toAbsolutePath();
		assertEquals(0, new ProcessBuilder("bash", script.toString(), "lago_dash2_d").inheritIO().start().waitFor());
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_dash2_d", "postgres", "");
				Statement st = con.createStatement()) {
			// a project type, one dashboard of ADMIN, and a user whose password breaks the password policy
			st.execute("DELETE FROM lago.kty WHERE ktykeyi = 1");
			st.execute("INSERT INTO lago.kty (ktykeyi, ktybezc) VALUES (1, 'Test projects')");
			st.execute("DELETE FROM lago.dbr");
			st.execute("INSERT INTO lago.dbr (dbrkeyi, dbrbezc, dbrwgtb, dbrbnukeyi, dbrflgi, dbrktykeyi)"
					+ " SELECT 201, 'Board', ''::bytea, bnukeyi, 0, 1 FROM lago.bnu WHERE bnunamc = 'ADMIN'");
			st.execute("DELETE FROM lago.bnu WHERE bnunamc = 'WEAKPW'");
			st.execute("CREATE TEMP TABLE weak AS SELECT * FROM lago.bnu WHERE bnunamc = 'ADMIN'");
			try (PreparedStatement ps = con.prepareStatement("UPDATE weak SET bnunamc = 'WEAKPW', bnupshc = ?,"
					+ " bnukeyi = (SELECT max(bnukeyi) + 1 FROM lago.bnu)")) {
				ps.setString(1, BCrypt.hashpw("weak", BCrypt.gensalt()));
				ps.executeUpdate();
			}
			st.execute("INSERT INTO lago.bnu SELECT * FROM weak");
		}
		Files.createDirectories(Path.of("target/lago/log"));
		Files.createDirectories(Path.of("target/lago/temp"));
		int port = freePort();
		context = SpringApplication.run(SpringBootWebApplication.class, "--server.port=" + port);
		url = "http://localhost:" + port;
		// the configuration and connection checks run on their own thread after start-up
		for (int i = 0; i < 100 && login("ADMIN", "Lago#Admin1").statusCode() != 200; i++) {
			Thread.sleep(200);
		}
	}

	@AfterAll
	static void stop() {
		if (context != null) {
			context.close();
		}
	}

	private static int freePort() throws Exception {
		for (int port = 48400; port < 48500; port++) {
			try (ServerSocket socket = new ServerSocket(port)) {
				return port;
			} catch (Exception e) {
				// taken
			}
		}
		throw new IllegalStateException("no free port");
	}

	private static HttpResponse<String> login(String user, String password) throws Exception {
		return send("POST", "/login", "{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}", null, null);
	}

	private static HttpResponse<String> send(String method, String path, String json, String token, String sid) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url + path)).header("X-Forwarded-Proto", "https")
				.method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
		if (json != null) {
			request.header("Content-Type", "application/json");
		}
		if (token != null) {
			request.header("Authorization", token).header("x-lago-sid", sid);
		}
		return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	private static String[] session() throws Exception {
		HttpResponse<String> response = login("ADMIN", "Lago#Admin1");
		assertEquals(200, response.statusCode());
		return new String[] { response.headers().firstValue("Authorization").orElseThrow(),
				response.headers().firstValue("x-lago-sid").orElseThrow() };
	}

	@Test
	void loginRules() throws Exception {
		HttpResponse<String> ok = login("admin", "Lago#Admin1");
		assertEquals(200, ok.statusCode());
		assertEquals("ADMIN", ok.body());
		String token = ok.headers().firstValue("Authorization").orElseThrow();
		String sid = ok.headers().firstValue("x-lago-sid").orElseThrow();
		assertTrue(token.startsWith("Bearer ") && sid.startsWith("ADMIN-"));
		assertEquals(200, send("GET", "/rest/system/stillAlive", null, token, sid).statusCode());

		assertEquals(401, login("ADMIN", "wrong#Password1").statusCode());
		// right password, but one the password policy does not accept: 409 with the policy code
		HttpResponse<String> weak = login("WEAKPW", "weak");
		assertEquals(409, weak.statusCode());
		assertEquals("550", weak.headers().firstValue("x-lago-error-code").orElse(null));
		// no token, or a token of another session
		assertEquals(401, send("GET", "/rest/dashboard/all", null, null, null).statusCode());
		assertEquals(401, send("GET", "/rest/dashboard/all", null, token, session()[1]).statusCode());
	}

	@Test
	void dashboardsStoreListDelete() throws Exception {
		String[] s = session();
		assertTrue(send("GET", "/rest/system/configuration", null, s[0], s[1]).body().contains("\"currentProjectTypeName\":\"Test projects\""));
		String widget = "{\"id\":\"w1\",\"type\":\"SQL_REPORT\",\"x\":0,\"y\":0,\"width\":2,\"height\":1,\"autoRefresh\":0,"
				+ "\"headerColor\":\"#123456\",\"headerText\":\"Users\",\"removable\":true,\"interactionConfig\":\"\"}";
		assertEquals(200, send("POST", "/rest/dashboard/store", "{\"id\":\"201\",\"name\":\"Board\",\"widgets\":[" + widget + "]}", s[0], s[1]).statusCode());
		String all = send("GET", "/rest/dashboard/all", null, s[0], s[1]).body();
		assertTrue(all.contains("\"id\":\"201\"") && all.contains("\"headerText\":\"Users\"") && all.contains("\"type\":\"SQL_REPORT\""), all);

		assertEquals(200, send("DELETE", "/rest/dashboard?dashboardId=201", null, s[0], s[1]).statusCode());
		// with no dashboard left the user sees the default one
		assertTrue(send("GET", "/rest/dashboard/all", null, s[0], s[1]).body().contains("DEFAULT_DASHBOARD_ID"));
	}

	@Test
	void currentDashboardIsAUserSetting() throws Exception {
		String[] s = session();
		assertEquals(200, send("POST", "/rest/dashboard/current?dashboardId=77", null, s[0], s[1]).statusCode());
		// a new session of the same user reads it back from the user settings
		String[] other = session();
		assertEquals("77", send("GET", "/rest/dashboard/current", null, other[0], other[1]).body());
	}

	@Test
	void sqlReportTakesOneQueryOnly() {
		assertTrue(SqlValidator.isSqlCommandValid("select bnunamc from bnu"));
		assertFalse(SqlValidator.isSqlCommandValid("delete from bnu"));
		assertFalse(SqlValidator.isSqlCommandValid("select 1; delete from bnu"));
	}
}
