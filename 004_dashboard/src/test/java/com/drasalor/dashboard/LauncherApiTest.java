/*
 * Boots the whole environment once in start and tears it down in stop. start rebuilds the
 * database, inserts fixture rows, starts the session stub, the link application, the embedded
 * Tomcat and finally the application under test, then points that application's configuration
 * beans at the ports the others got. Every test speaks HTTP through send, which adds the
 * forwarded-proto header and, when given, the token and session id that session() obtains by
 * logging in and reading the configuration. The static state is shared by all tests, so the test
 * that adds jobs deletes them again to keep the counts other tests assert.
 */
package com.drasalor.dashboard;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.drasalor.common.security.LinkAuthTokenTools;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.sso.SsoEncryption;
import com.drasalor.dashboard.configuration.configs.ConfigLFS;
import com.drasalor.dashboard.configuration.configs.ConfigSystem;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.bridge.SqlValidator;
import com.drasalor.dashboard.service.memorymetrics.MemoryMetricsService;
import com.sun.net.httpserver.HttpServer;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.security.crypto.bcrypt.BCrypt;

/**
 * The launcher back end on a free port of 48400-48499, with the test LagoApplications.properties, on the database
 * lago_dash2_d that scripts/create-db.sh makes; requests as its JavaScript client sends them (behind TLS: the
 * AuthorizationFilter takes secure requests only, so X-Forwarded-Proto says https). The programs it calls run beside
 * it: the Lago Link (016) in this JVM, LagoFS (033's WAR) in an embedded Tomcat and a plug-in that opens sessions.
 */
class LauncherApiTest {

	/**
	 * The application under test; tests also pull beans from it (ConfigSystem, ConfigLFS,
	 * MemoryMetricsService).
	 */
	private static ConfigurableApplicationContext context;
	/**
	 * The link application run in this JVM; its port is handed to the application under test as
	 * its link URL.
	 */
	private static ConfigurableApplicationContext link;
	/**
	 * Stub answering session requests; each request body lands in pluginSessions for
	 * pluginSessionGetsTheUsersLinkTokens to inspect.
	 */
	private static HttpServer plugin;
	/**
	 * Embedded Tomcat serving the file store web application; its connector port is read after
	 * start.
	 */
	private static Tomcat lagoFS;
	/** The session requests the plug-in received. */
	private static final BlockingQueue<String> pluginSessions = new LinkedBlockingQueue<>();

	static {
		// the Link's certificate, before anything makes the JVM's default SSL context
		System.setProperty("javax.net.ssl.trustStore", Path.of("..", "016_link", "target", "link-truststore.p12").toAbsolutePath().toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
	}

	/**
	 * One client for all requests; by default it does not follow redirects, which is why the 302
	 * of an expired download link is visible to the test.
	 */
	private static final HttpClient http = HttpClient.newHttpClient();
	/**
	 * Set only after the application context has started; send builds every request URI from it.
	 */
	private static String url;

	@BeforeAll
	static void start() throws Exception {
		Path script = Path.of("..", "scripts", "create-db.sh").toAbsolutePath();
		// waitFor returns the script's exit code, which must be 0; inheritIO shows the script's
		// output in the test log.
		assertEquals(0, new ProcessBuilder("bash", script.toString(), "lago_dash2_d").inheritIO().start().waitFor());
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_dash2_d", "postgres", "");
				Statement st = con.createStatement()) {
			// a project type, one dashboard of ADMIN, and a user whose password breaks the password policy
			st.execute("DELETE FROM lago.kty WHERE ktykeyi = 1");
			st.execute("INSERT INTO lago.kty (ktykeyi, ktybezc) VALUES (1, 'Test projects')");
			// All dashboards are cleared, then board 201 is given to ADMIN by taking bnukeyi from
			// ADMIN's own row.
			st.execute("DELETE FROM lago.dbr");
			st.execute("INSERT INTO lago.dbr (dbrkeyi, dbrbezc, dbrwgtb, dbrbnukeyi, dbrflgi, dbrktykeyi)"
					+ " SELECT 201, 'Board', ''::bytea, bnukeyi, 0, 1 FROM lago.bnu WHERE bnunamc = 'ADMIN'");
			st.execute("DELETE FROM lago.bnu WHERE bnunamc = 'WEAKPW'");
			// The temp table copies ADMIN's whole row, so the new users get every column of a
			// working user and only name, hash and key are changed.
			st.execute("CREATE TEMP TABLE weak AS SELECT * FROM lago.bnu WHERE bnunamc = 'ADMIN'");
			try (PreparedStatement ps = con.prepareStatement("UPDATE weak SET bnunamc = 'WEAKPW', bnupshc = ?,"
					+ " bnukeyi = (SELECT max(bnukeyi) + 1 FROM lago.bnu)")) {
				// A fresh salt each run; the column holds a BCrypt hash, the same format
				// passwordChangedThroughTheLink checks with BCrypt.checkpw.
				ps.setString(1, BCrypt.hashpw("weak", BCrypt.gensalt()));
				ps.executeUpdate();
			}
			// Copies the renamed row into the real table as a new user.
			st.execute("INSERT INTO lago.bnu SELECT * FROM weak");
			// a user who changes his password (with the rights of ADMIN, as the Link wants a role)
			st.execute("DELETE FROM lago.bnu WHERE bnunamc = 'PWCHANGE'");
			// The temp table still holds its one row, now renamed WEAKPW; renaming it again yields
			// the second user. Its key is computed after WEAKPW was inserted: if the largest key
			// was m, WEAKPW got m+1 and PWCHANGE gets m+2.
			try (PreparedStatement ps = con.prepareStatement("UPDATE weak SET bnunamc = 'PWCHANGE', bnupshc = ?,"
					+ " bnukeyi = (SELECT max(bnukeyi) + 1 FROM lago.bnu)")) {
				ps.setString(1, BCrypt.hashpw("Lago#Word1", BCrypt.gensalt()));
				ps.executeUpdate();
			}
			st.execute("INSERT INTO lago.bnu SELECT * FROM weak");
			st.execute("DELETE FROM lago.brz WHERE brzbnunamc = 'PWCHANGE'");
			// PWCHANGE gets one brz row for each role row ADMIN has.
			st.execute("INSERT INTO lago.brz (brzbnunamc, brzrolkeyi) SELECT 'PWCHANGE', brzrolkeyi FROM lago.brz WHERE brzbnunamc = 'ADMIN'");
			// a project with three documents in a workflow (two drafts, one final), a job of ADMIN on the first one,
			// an import job, the theme URL and a dashboard with one widget of each kind that reads its settings
			for (String table : new String[] { "afn", "auf", "wob", "sta", "abp", "dok", "art", "pro", "hir", "aty", "ety", "kav", "kvt", "kat", "tsj", "unt" }) {
				// Tables are emptied wholesale so the counts asserted later (one job, two
				// articles, one element, two drafts and one final) count only the rows made here.
				st.execute("DELETE FROM lago." + table);
			}
			st.execute("INSERT INTO lago.kat (katkeyi, katktykeyi, katbezc, katspes, katkavkeyi) VALUES (11, 1, 'Spring catalogue', 0, 12)");
			// its main variant with two articles and an element, found by an article and an element search folder
			st.execute("INSERT INTO lago.kvt (kvtkeyi, kvtktykeyi, kvtbezc) VALUES (13, 1, 'Default')");
			// Variant 12 ties catalogue 11 to variant type 13; articles, the element and the jobs'
			// project all point back to these keys.
			st.execute("INSERT INTO lago.kav (kavkeyi, kavkatkeyi, kavkvtkeyi, kavbezc) VALUES (12, 11, 13, 'Main')");
			st.execute("INSERT INTO lago.aty (atykeyi, atyktykeyi, atybezc) VALUES (14, 1, 'Furniture')");
			st.execute("INSERT INTO lago.ety (etykeyi, etyktykeyi, etybezc) VALUES (15, 1, 'Shelf element')");
			st.execute("INSERT INTO lago.art (artkeyi, artkavkeyi, artktykeyi, artatykeyi, artbezc, artvnrs, artanrc) VALUES (81, 12, 1, 14, 'Garden chair', 0, 'A-81'), (82, 12, 1, 14, 'Garden table', 0, 'A-82')");
			st.execute("INSERT INTO lago.pro (prokeyi, prokavkeyi, prokatkeyi, proetykeyi, probezc, provnrs, prosnei, prosnli, proptys) VALUES (71, 12, 11, 15, 'Chair offer', 0, 0, 0, 0)");
			// Search folders 91 and 92 are the ones named in the ART_SEARCH and ELE_SEARCH widget
			// settings below.
			st.execute("INSERT INTO lago.hir (hirkeyi, hirvarkeyi, hirbezc, hirmaskeyi, hirmtys, hirdtys, hirnumi, hirdefc) VALUES (91, 0, 'All articles', 11, 1, 1, 0, ''), (92, 0, 'All elements', 11, 1, 2, 0, '')");
			st.execute("INSERT INTO lago.dok (dokkeyi, dokkavkeyi, dokkatkeyi, dokvgbkeyi, doksnei, doksnli) VALUES (21, 0, 11, 0, 0, 0), (22, 0, 11, 0, 0, 0), (23, 0, 11, 0, 0, 0)");
			st.execute("INSERT INTO lago.abp (abpkeyi, abpabpkeyi, abpktykeyi, abpbezc, abptyps, abpdels) VALUES (5, 0, 1, 'Document flow', 150, 0)");
			st.execute("INSERT INTO lago.sta (stakeys, staabpkeyi, stabezc, stanums, stacoli) VALUES (1, 5, 'Draft', 1, 0), (2, 5, 'Final', 2, 255)");
			// The workflow objects point at documents 21, 22 and 23 with statuses 1, 1 and 2,
			// which gives the two Draft and one Final counted by documentStatusStatistics.
			st.execute("INSERT INTO lago.wob (wobkeyi, wobabpkeyi, wobstakeys, wobobjkeyi, wobtyps, wobvarkeyi) VALUES (31, 5, 1, 21, 150, 0), (32, 5, 1, 22, 150, 0), (33, 5, 2, 23, 150, 0)");
			// Job 41 sits on workflow object 31, that is document 21, which is why its link
			// carries docBaseKeys=21; the afn row below assigns it to ADMIN.
			st.execute("INSERT INTO lago.auf (aufkeyi, aufwobkeyi, aufstakeys, aufbnunamc, aufendstas, aufbezc, aufaufd, aufbisd, aufstas, auftyps, aufcons)"
					+ " VALUES (41, 31, 1, 'ADMIN', 0, 'Check prices', now(), now() + interval '1 day', 1, 0, 0)");
			st.execute("INSERT INTO lago.afn (afnaufkeyi, afnrolkeyi, afnagrkeyi, afnbnunamc, afnpros, afnflgi) VALUES (41, 0, 0, 'ADMIN', 0, 0)");
			st.execute("INSERT INTO lago.unt (untkeyi, untktykeyi, untbezc, untarts) VALUES (51, 1, 'Price import', 0)");
			// Transfer job 61 belongs to unit 51, so the transfer widget shows the key 61 next to
			// the unit name.
			st.execute("INSERT INTO lago.tsj (tsjkeyi, tsjuntkeyi, tsjpris, tsjtyps, tsjstas, tsjnlbc, tsjcred, tsjstad) VALUES (61, 51, 0, 1, 3, 'ADMIN', now(), now())");
			st.execute("DELETE FROM lago.cnf WHERE cnfsecc = 'Dashboard'");
			// The theme widget reads its URL from this configuration row rather than from its own
			// settings.
			st.execute("INSERT INTO lago.cnf VALUES ('LAGO', 'Dashboard', 'HtmlThemeWidgetURL', 'http://localhost/theme.html')");
			// a plug-in that opens a session for each request it gets
			plugin = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
			plugin.createContext("/api/session", exchange -> {
				pluginSessions.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				// Each answer carries a new random session id and the plug-in id REPORTS, which
				// the test compares with the id it asked for.
				byte[] answer = ("{\"sessionId\":\"" + UUID.randomUUID() + "\",\"pluginId\":\"REPORTS\"}").getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().add("Content-Type", "application/json");
				// The exact body length is sent with the headers, so the write below must produce
				// that many bytes before close.
				exchange.sendResponseHeaders(200, answer.length);
				exchange.getResponseBody().write(answer);
				exchange.close();
			});
			plugin.start();
			st.execute("DELETE FROM lago.cnf WHERE cnfsecc = 'Plugins'");
			// Only REPORTS gets a URL, so a request for any other plug-in id has nowhere to go and
			// the test expects 500.
			try (PreparedStatement ps = con.prepareStatement("INSERT INTO lago.cnf VALUES ('LAGO', 'Plugins', 'REPORTS_URL', ?)")) {
				ps.setString(1, "http://localhost:" + plugin.getAddress().getPort());
				ps.executeUpdate();
			}
			// Board 301 belongs to LAGOGENERIC; widget requests name it by dashboardId 301 and a
			// widget id such as "sql" or "memory".
			try (PreparedStatement ps = con.prepareStatement("INSERT INTO lago.dbr (dbrkeyi, dbrbezc, dbrwgtb, dbrbnukeyi, dbrflgi, dbrktykeyi)"
					+ " SELECT 301, 'Widgets', convert_to(?, 'UTF8'), bnukeyi, 0, 1 FROM lago.bnu WHERE bnunamc = 'LAGOGENERIC'")) {
				ps.setString(1, "{\"widgets\":[" + widget("sql", "SQL_REPORT", "{\"sqlQuery\":\"select bnunamc from bnu order by bnunamc\","
						+ "\"sqlQueryForCompile\":\"select bnunamc from bnu order by bnunamc\"}") + ","
						+ widget("page", "HTML_PAGE", "{\"url\":\"http://localhost/page.html\"}") + "," + widget("theme", "HTML_THEME", "") + ","
						+ widget("stats", "DOC_STATUS_STATISTICS", "") + "," + widget("transfer", "TRANSFER_JOBS", "") + ","
						+ widget("art", "ART_SEARCH", "{\"project\":11,\"searchFolder\":91}") + "," + widget("ele", "ELE_SEARCH", "{\"project\":11,\"searchFolder\":92}") + ","
						+ widget("jobs", "MY_OPEN_JOBS", "{\"searchFolder\":-1002}") + ","
						+ widget("memory", "MEMORY_USAGE", "{\"target\":\"LAGO\",\"interval\":\"LAST_HOUR\"}") + "]}");
				ps.executeUpdate();
			}
		}
		Files.createDirectories(Path.of("target/lago/log"));
		Files.createDirectories(Path.of("target/lago/temp"));
		int linkPort;
		// The socket is closed at once; only the number it was given is passed on to the link
		// application.
		try (ServerSocket socket = new ServerSocket(0)) {
			linkPort = socket.getLocalPort();
		}
		// the Link's own application.properties, which this module's one hides on the class path
		link = SpringApplication.run(com.drasalor.lago.link.SpringBootWebApplication.class, "--server.port=" + linkPort,
				"--server.ssl.key-store=file:../016_link/target/link-tls.p12", "--server.ssl.key-store-password=changeit",
				"--server.ssl.key-alias=link", "--spring.http.converters.preferred-json-mapper=jackson2", "--spring.mvc.servlet.path=/");
		// The file store starts before the application under test, so its port is known when
		// ConfigLFS is updated.
		lagoFS = startLagoFS();
		int port = freePort();
		context = SpringApplication.run(SpringBootWebApplication.class, "--server.port=" + port);
		url = "http://localhost:" + port;
		// The configuration beans are changed after start-up, so the link and file store URLs
		// point at the ports chosen in this run.
		context.getBean(ConfigSystem.class).setLinkURL("https://localhost:" + linkPort);
		context.getBean(ConfigLFS.class).setUrl("http://localhost:" + lagoFS.getConnector().getLocalPort() + "/lagofs");
		// the configuration and connection checks run on their own thread after start-up
		for (int i = 0; i < 100 && login("ADMIN", "Lago#Admin1").statusCode() != 200; i++) {
			Thread.sleep(200);
		}
	}

	@AfterAll
	static void stop() throws Exception {
		// Each part is checked for null since start may have failed before creating it.
		if (context != null) {
			context.close();
		}
		if (link != null) {
			link.close();
		}
		if (plugin != null) {
			plugin.stop(0);
		}
		if (lagoFS != null) {
			// stop halts the server, and destroy then releases its components.
			lagoFS.stop();
			lagoFS.destroy();
		}
	}

	/** LagoFS LFS1 (033's WAR, src/test/resources/lagofs its WEB-INF/classes) on a free port, its volume in target/lagofs/vol. */
	private static Tomcat startLagoFS() throws Exception {
		Path volume = Files.createDirectories(Path.of("target", "lagofs", "vol")).toAbsolutePath();
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_dash2_d", "postgres", "");
				PreparedStatement ps = con.prepareStatement("UPDATE lago.lfv SET lfvpthc = ? WHERE lfvlfskeyi = 1")) {
			ps.setString(1, volume.toString());
			ps.executeUpdate();
		}
		Tomcat tomcat = new Tomcat();
		// createDirectories makes target/lagofs/tomcat/webapps and getParent gives
		// target/lagofs/tomcat as the base directory.
		tomcat.setBaseDir(Files.createDirectories(Path.of("target", "lagofs", "tomcat", "webapps")).getParent().toAbsolutePath().toString());
		tomcat.setPort(0);
		// Calling getConnector creates the default connector on port 0, so a free port is picked
		// when Tomcat starts.
		tomcat.getConnector();
		tomcat.setAddDefaultWebXmlToWebapp(false);
		// The war file's location comes from the lagofs.war system property.
		Context lagofs = tomcat.addWebapp("/lagofs", System.getProperty("lagofs.war"));
		((StandardJarScanner) lagofs.getJarScanner()).setScanClassPath(false);
		lagofs.setContainerSciFilter(".*");
		lagofs.setMapperContextRootRedirectEnabled(false);
		WebResourceRoot resources = new StandardRoot(lagofs);
		// Pre-resources take precedence over the war's content, so the test directory's files are
		// served as WEB-INF/classes in front of the war's own.
		resources.addPreResources(new DirResourceSet(resources, "/WEB-INF/classes", Path.of("src", "test", "resources", "lagofs").toAbsolutePath().toString(), "/"));
		lagofs.setResources(resources);
		tomcat.start();
		return tomcat;
	}

	private static String widget(String id, String type, String contentConfig) {
		// contentConfig is embedded as a quoted JSON string, not an object: widget("theme",
		// "HTML_THEME", "") gives "contentConfig":"".
		return "{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"x\":0,\"y\":0,\"width\":2,\"height\":1,\"contentConfig\":"
				+ JSONObject.quote(contentConfig) + "}";
	}

	private static int freePort() throws Exception {
		// Tries ports 48400 to 48499 in order; the first one that can be bound is returned, after
		// the try has closed the socket again.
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
		// The JSON is built by concatenation without escaping, so user and password must not
		// contain quotes.
		return send("POST", "/login", "{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}", null, null);
	}

	private static HttpResponse<String> send(String method, String path, String json, String token, String sid) throws Exception {
		// Every request claims to come over https via X-Forwarded-Proto.
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url + path)).header("X-Forwarded-Proto", "https")
				.method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
		if (json != null) {
			request.header("Content-Type", "application/json");
		}
		if (token != null) {
			// Token and session id always travel together, as the client sends them.
			request.header("Authorization", token).header("x-lago-sid", sid);
		}
		return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	private static String[] session() throws Exception {
		HttpResponse<String> response = login("ADMIN", "Lago#Admin1");
		assertEquals(200, response.statusCode());
		// Element 0 is the Authorization value, element 1 the session id; all tests pass them in
		// that order to send.
		String[] session = { response.headers().firstValue("Authorization").orElseThrow(),
				response.headers().firstValue("x-lago-sid").orElseThrow() };
		// the client reads its configuration first, which settles the session's project type
		assertEquals(200, send("GET", "/rest/system/configuration", null, session[0], session[1]).statusCode());
		return session;
	}

	/** The first page of a widget's Netix table, as the client loads it: init, preload, page. */
	private static JSONObject tablePage(String[] s, String taskId, String widgetId) throws Exception {
		String init = send("POST", "/rest/netix/table/init", "{\"taskId\":\"" + taskId + "\",\"dashboardId\":\"301\",\"widgetId\":\"" + widgetId + "\"}", s[0], s[1]).body();
		String attach = "{\"attachId\":\"" + new JSONObject(init).getString("attachId") + "\"";
		// The preload answer is not read; only the page answer is returned.
		send("POST", "/rest/netix/table/preload", attach + "}", s[0], s[1]);
		return new JSONObject(send("POST", "/rest/netix/table/page", attach + ",\"page\":0}", s[0], s[1]).body());
	}

	/** Opens a Netix bridge, applies the unit changes and saves it; the save result. */
	private static String saveBridge(String[] s, String taskId, String changes) throws Exception {
		String init = send("POST", "/rest/netix/bridge/init", "{\"taskId\":\"" + taskId + "\"}", s[0], s[1]).body();
		String attach = "{\"attachId\":\"" + new JSONObject(init).getString("attachId") + "\"";
		assertEquals(200, send("POST", "/rest/netix/bridge/update", attach + ",\"changes\":[" + changes + "]}", s[0], s[1]).statusCode());
		HttpResponse<String> saved = send("POST", "/rest/netix/bridge/save", attach + "}", s[0], s[1]);
		assertEquals(200, saved.statusCode(), saved.body());
		// optString yields "" when the save result has no "result" field.
		return new JSONObject(saved.body()).optString("result");
	}

	@Test
	void loginRules() throws Exception {
		// A lower-case name is accepted and answered with the upper-case name.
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
		// A valid token paired with another session's id is refused.
		assertEquals(401, send("GET", "/rest/dashboard/all", null, token, session()[1]).statusCode());
	}

	@Test
	void dashboardsStoreListDelete() throws Exception {
		String[] s = session();
		// The configuration call reports the name of project type 1 inserted in start.
		assertTrue(send("GET", "/rest/system/configuration", null, s[0], s[1]).body().contains("\"currentProjectTypeName\":\"Test projects\""));
		String widget = "{\"id\":\"w1\",\"type\":\"SQL_REPORT\",\"x\":0,\"y\":0,\"width\":2,\"height\":1,\"autoRefresh\":0,"
				+ "\"headerColor\":\"#123456\",\"headerText\":\"Users\",\"removable\":true,\"interactionConfig\":\"\"}";
		// Storing board 201 replaces its widgets with the single SQL_REPORT widget, which the list
		// must then contain.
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
		// The current board id 77 is written as a user setting, so session() below, a new session,
		// still gets it.
		assertEquals(200, send("POST", "/rest/dashboard/current?dashboardId=77", null, s[0], s[1]).statusCode());
		// a new session of the same user reads it back from the user settings
		String[] other = session();
		assertEquals("77", send("GET", "/rest/dashboard/current", null, other[0], other[1]).body());
	}

	@Test
	void loginByLaunchTokenAndSsoToken() throws Exception {
		String[] s = session();
		// the launch token of a session logs its user into another Lago application
		String token = send("GET", "/rest/system/lagoToken", null, s[0], s[1]).body();
		HttpResponse<String> byToken = send("POST", "/login", "{\"lagoToken\":\"" + token + "\"}", null, null);
		assertEquals(200, byToken.statusCode());
		assertEquals("ADMIN", byToken.body());
		// A single extra character in front of the launch token makes the login fail.
		assertEquals(401, send("POST", "/login", "{\"lagoToken\":\"x" + token + "\"}", null, null).statusCode());

		// the SSO bridge hands over the credentials encrypted for the browser's uuid
		String uuid = UUID.randomUUID().toString();
		String ssoToken = SsoEncryption.encryptAndEncode(SsoEncryption.createToken("ADMIN", "Lago#Admin1", uuid), uuid);
		// Accepted only when the uuid sent matches the one used to encrypt; a wrong uuid or a
		// missing token gives 401.
		assertEquals(200, send("POST", "/login", "{\"ssoToken\":\"" + ssoToken + "\",\"uuid\":\"" + uuid + "\"}", null, null).statusCode());
		assertEquals(401, send("POST", "/login", "{\"ssoToken\":\"" + ssoToken + "\",\"uuid\":\"other\"}", null, null).statusCode());
		assertEquals(401, send("POST", "/login", "{\"uuid\":\"" + uuid + "\"}", null, null).statusCode());
		String otherUuid = UUID.randomUUID().toString();
		// Encrypted with the right uuid but carrying another uuid inside, so both the key and the
		// token's own uuid have to agree.
		String forOther = SsoEncryption.encryptAndEncode(SsoEncryption.createToken("ADMIN", "Lago#Admin1", otherUuid), uuid);
		assertEquals(401, send("POST", "/login", "{\"ssoToken\":\"" + forOther + "\",\"uuid\":\"" + uuid + "\"}", null, null).statusCode());
	}

	@Test
	void myOpenJobsListedAndMarkedDone() throws Exception {
		String[] s = session();
		JSONArray rows = tablePage(s, "DASHBOARD_WIDGET_MY_JOBS", "jobs").getJSONArray("rows");
		assertEquals(1, rows.length());
		String values = rows.getJSONObject(0).getJSONArray("values").toString();
		assertTrue(values.contains("\"Check prices\",\"Spring catalogue\"") && values.contains("\"New\""), values);
		// the Whiteboard link opens the job's document in its project
		assertTrue(values.contains("projectTypeKey=1&projectKey=11&docBaseKeys=21"), values);

		String jobId = rows.getJSONObject(0).getString("id");
		// Marking done must set status 3 and the done-by user in the job row, as the query below
		// checks.
		assertEquals(200, send("POST", "/rest/widgetMyJobs/setToDone", "{\"jobId\":\"" + jobId + "\"}", s[0], s[1]).statusCode());
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_dash2_d", "postgres", "");
				Statement st = con.createStatement(); ResultSet rs = st.executeQuery("SELECT aufstas, auferlbnuc FROM lago.auf WHERE aufkeyi = 41")) {
			assertTrue(rs.next());
			assertEquals(3, rs.getInt(1));
			assertEquals("ADMIN", rs.getString(2));
		}
		// a done job is no open job
		assertEquals(0, tablePage(s, "DASHBOARD_WIDGET_MY_JOBS", "jobs").getJSONArray("rows").length());
	}

	@Test
	void myJobsComeByDueDateEachWithItsOwnStartDate() throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_dash2_d", "postgres", "");
				Statement st = con.createStatement()) {
			// Both jobs sit on workflow object 32; due dates are 3 and 5 days ahead and start
			// dates 2 days back and now.
			st.execute("INSERT INTO lago.auf (aufkeyi, aufwobkeyi, aufstakeys, aufbnunamc, aufendstas, aufbezc, aufaufd, aufbisd, aufstas, auftyps, aufcons) VALUES"
					+ " (42, 32, 1, 'ADMIN', 0, 'Order paper', now() - interval '2 days', now() + interval '3 days', 1, 0, 0),"
					+ " (43, 32, 1, 'ADMIN', 0, 'Print proof', now(), now() + interval '5 days', 1, 0, 0)");
			st.execute("INSERT INTO lago.afn (afnaufkeyi, afnrolkeyi, afnagrkeyi, afnbnunamc, afnpros, afnflgi) VALUES (42, 0, 0, 'ADMIN', 0, 0), (43, 0, 0, 'ADMIN', 0, 0)");
			try {
				JSONArray rows = tablePage(session(), "DASHBOARD_WIDGET_MY_JOBS", "jobs").getJSONArray("rows");
				List<JSONArray> jobs = new ArrayList<>();
				for (int i = 0; i < rows.length(); i++) {
					JSONArray values = rows.getJSONObject(i).getJSONArray("values");
					if (values.toString().contains("Order paper") || values.toString().contains("Print proof")) {
						jobs.add(values);
					}
				}
				// the later due date first (the widget's default order), each job with its own start date
				assertEquals("Print proof", jobs.get(0).getString(2));
				assertEquals("Order paper", jobs.get(1).getString(2));
				assertNotEquals(jobs.get(0).getString(4), jobs.get(1).getString(4));
			} finally {
				st.execute("DELETE FROM lago.afn WHERE afnaufkeyi IN (42, 43)");
				st.execute("DELETE FROM lago.auf WHERE aufkeyi IN (42, 43)");
			}
		}
	}

	@Test
	void transferJobsOfTheProjectType() throws Exception {
		JSONArray rows = tablePage(session(), "DASHBOARD_WIDGET_TRANSFER_JOBS", "transfer").getJSONArray("rows");
		assertEquals(1, rows.length());
		String values = rows.getJSONObject(0).getJSONArray("values").toString();
		// One transfer job, key 61, with its link built from the same key.
		assertTrue(values.contains("\"61\",\"Import standard\",\"Price import\",\"In work\"") && values.contains("tsjKeys=61"), values);
	}

	@Test
	void articleAndElementSearchFolders() throws Exception {
		String[] s = session();
		JSONArray articles = tablePage(s, "DASHBOARD_WIDGET_ART_SEARCH", "art").getJSONArray("rows");
		assertEquals(2, articles.length());
		String chair = articles.getJSONObject(0).getJSONArray("values").toString();
		// %2C is the URL-encoded comma: artKeys=81,12 pairs article 81 with variant 12.
		assertTrue(chair.contains("\"Garden chair\",\"A-81\",\"\",\"Main\",\"Furniture\"") && chair.contains("projectKey=11&artKeys=81%2C12"), chair);
		JSONArray elements = tablePage(s, "DASHBOARD_WIDGET_ELE_SEARCH", "ele").getJSONArray("rows");
		assertEquals(1, elements.length());
		String offer = elements.getJSONObject(0).getJSONArray("values").toString();
		// The element link pairs element 71 with variant 12 in the same way.
		assertTrue(offer.contains("\"Chair offer\",\"Main\",\"Shelf element\"") && offer.contains("proKeys=71%2C12"), offer);
	}

	@Test
	void documentStatusStatistics() throws Exception {
		String[] s = session();
		JSONArray stats = new JSONArray(send("POST", "/rest/widgetDocStatusStats", "{\"dashboardId\":\"301\",\"widgetId\":\"stats\"}", s[0], s[1]).body());
		assertEquals("Draft", stats.getJSONObject(0).getString("name"));
		// Counts come from the workflow rows: two objects in status 1, one in status 2.
		assertEquals(2, stats.getJSONObject(0).getInt("count"));
		assertEquals("Final", stats.getJSONObject(1).getString("name"));
		assertEquals(1, stats.getJSONObject(1).getInt("count"));
		// a stored colour is kept, a status without one gets the first predefined colour
		assertEquals(255, stats.getJSONObject(1).getInt("color"));
		// The Draft status is stored with colour 0, so it is the one given the predefined colour.
		assertEquals(0xa13d63, stats.getJSONObject(0).getInt("color"));
	}

	@Test
	void sqlReportAndItsExcelExport() throws Exception {
		String[] s = session();
		String init = send("POST", "/rest/netix/table/init", "{\"taskId\":\"DASHBOARD_WIDGET_SQL_REPORT\",\"dashboardId\":\"301\",\"widgetId\":\"sql\"}", s[0], s[1]).body();
		String table = new JSONObject(init).getString("attachId");
		send("POST", "/rest/netix/table/preload", "{\"attachId\":\"" + table + "\"}", s[0], s[1]);
		String page = send("POST", "/rest/netix/table/page", "{\"attachId\":\"" + table + "\",\"page\":0}", s[0], s[1]).body();
		// The query lists bnu names, so both ADMIN and the user inserted in start appear.
		assertTrue(page.contains("[\"ADMIN\"]") && page.contains("[\"WEAKPW\"]"), page);

		// The export bridge reads from the table opened above through its attachId, and its save
		// result is the id of the file to download.
		String bridge = new JSONObject(send("POST", "/rest/netix/bridge/init",
				"{\"taskId\":\"DASHBOARD_WIDGET_SQL_REPORT_EXCEL_EXPORT\",\"sourceTableAttachId\":\"" + table + "\"}", s[0], s[1]).body()).getString("attachId");
		String fileId = new JSONObject(send("POST", "/rest/netix/bridge/save", "{\"attachId\":\"" + bridge + "\"}", s[0], s[1]).body()).getString("result");
		// Sent without a token, since the download path is outside the security chain.
		HttpResponse<byte[]> file = http.send(HttpRequest.newBuilder(URI.create(url + "/rest/files/byId?fileId=" + fileId)).build(),
				HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, file.statusCode());
		assertEquals("attachment; filename*=UTF-8''SqlReport.xlsx", file.headers().firstValue("Content-Disposition").orElse(null));
		try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(file.body()))) {
			// Row 0 holds the column name, row 1 the first value in name order.
			assertEquals("bnunamc", workbook.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
			assertEquals("ADMIN", workbook.getSheetAt(0).getRow(1).getCell(0).getStringCellValue());
		}
		// a download is single-use
		assertEquals(404, http.send(HttpRequest.newBuilder(URI.create(url + "/rest/files/byId?fileId=" + fileId)).build(),
				HttpResponse.BodyHandlers.discarding()).statusCode());
	}

	@Test
	void htmlPageAndThemeWidgets() throws Exception {
		String[] s = session();
		String page = send("POST", "/rest/widgetHtmlPage", "{\"dashboardId\":\"301\",\"widgetId\":\"page\"}", s[0], s[1]).body();
		assertEquals("http://localhost/page.html", new JSONObject(page).getString("url"));
		String theme = send("POST", "/rest/widgetHtmlTheme", "{\"dashboardId\":\"301\",\"widgetId\":\"theme\"}", s[0], s[1]).body();
		assertEquals("http://localhost/theme.html", new JSONObject(theme).getString("url"));
	}

	@Test
	void dashboardCreatedAndSettingsSavedThroughTheirForms() throws Exception {
		String[] s = session();
		// The save result is the new dashboard's key, used to find it in the list and delete it
		// again.
		String key = saveBridge(s, "DASHBOARD_CREATE", "{\"groupId\":\"GROUP_BASIC\",\"id\":\"UNIT_NAME\",\"value\":\"Sales board\"}");
		assertTrue(send("GET", "/rest/dashboard/all", null, s[0], s[1]).body().contains("\"id\":\"" + key + "\",\"name\":\"Sales board\""));
		assertEquals(200, send("DELETE", "/rest/dashboard?dashboardId=" + key, null, s[0], s[1]).statusCode());

		saveBridge(s, "USER_SETTINGS_EDIT", "{\"groupId\":\"GROUP_BASIC\",\"id\":\"UNIT_FULLNAME\",\"value\":\"Ada Admin\"}");
		saveBridge(s, "VIEW_SETTINGS_EDIT", "{\"groupId\":\"GROUP_BASIC\",\"id\":\"UNIT_WORKSPACE\",\"value\":[\"i0\"]},"
				+ "{\"groupId\":\"GROUP_BASIC\",\"id\":\"UNIT_SEARCH_SCOPE\",\"value\":[\"i3\"]}");
		// Opening the form again shows the saved full name as the unit's value.
		String user = send("POST", "/rest/netix/bridge/init", "{\"taskId\":\"USER_SETTINGS_EDIT\"}", s[0], s[1]).body();
		assertTrue(user.contains("\"id\":\"UNIT_FULLNAME\",\"label\":\"Full name\",\"password\":false,\"readOnly\":false,\"type\":\"INPUT_TEXT\",\"value\":\"Ada Admin\""), user);
		String view = send("POST", "/rest/netix/bridge/init", "{\"taskId\":\"VIEW_SETTINGS_EDIT\"}", s[0], s[1]).body();
		// (?s) lets . match line breaks, so the pattern can span the whole answer.
		assertTrue(view.matches("(?s).*\"id\":\"UNIT_SEARCH_SCOPE\".*?\"value\":\\[\"i3\"\\].*"), view);
	}

	@Test
	void assetCollectionLinkTokens() throws Exception {
		// the asset collection's ZIP on LagoFS
		LFSClient lfs = new LFSClient();
		lfs.setServlet("http://localhost:" + lagoFS.getConnector().getLocalPort() + "/lagofs", "LAGOFS", "Lago#Fs1");
		byte[] zip = "asset collection 77".getBytes(StandardCharsets.UTF_8);
		// putFile returns 0 on success; file key 77 is the assetCollectionKey the token names.
		assertEquals(0, lfs.putFile(new ByteArrayInputStream(zip), zip.length, FileTypes.TYPE_WORDER.name, 77, "Spring.zip"));
		LinkAuthTokenTools.FieldsOnlyPayload payload = new LinkAuthTokenTools.FieldsOnlyPayload();
		payload.fields = Map.of("assetCollectionKey", "77", "creatorUserName", "ADMIN", "fileName", "Spring.zip");
		// A lifetime of 60 makes a valid token; the -60 below makes one that is already expired.
		HttpResponse<byte[]> download = http.send(HttpRequest.newBuilder(URI.create(url + "/rest/asset-collections/download?token="
				+ LinkAuthTokenTools.generateFieldsOnlyToken(payload, 60))).build(), HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, download.statusCode());
		assertEquals("attachment; filename=\"Spring.zip\"; filename*=UTF-8''Spring.zip", download.headers().firstValue("Content-Disposition").orElse(null));
		assertArrayEquals(zip, download.body());
		// an expired link leads to the asset collection in the DAM instead
		String expired = LinkAuthTokenTools.generateFieldsOnlyToken(payload, -60);
		HttpResponse<String> redirect = send("GET", "/rest/asset-collections/download?token=" + expired, null, null, null);
		// The client does not follow the redirect, so its Location can be checked.
		assertEquals(302, redirect.statusCode());
		String location = redirect.headers().firstValue("Location").orElseThrow();
		assertTrue(location.startsWith("http://localhost:8090/#/DAM?redirect="), location);
		// A token that cannot be read gives 400 instead of a redirect.
		assertEquals(400, send("GET", "/rest/asset-collections/download?token=x" + expired, null, null, null).statusCode());
	}

	@Test
	void passwordChangedThroughTheLink() throws Exception {
		String[] s = session();
		String change = "{\"userName\":\"PWCHANGE\",\"currentPassword\":\"%s\",\"newPassword\":\"%s\"}";
		// a new password the password policy does not accept
		assertEquals(550, send("POST", "/rest/user/setPassword", change.formatted("Lago#Word1", "weak"), s[0], s[1]).statusCode());
		assertEquals(200, send("POST", "/rest/user/setPassword", change.formatted("Lago#Word1", "Lago#Word2"), s[0], s[1]).statusCode());
		// the Link refuses the change with a wrong current password (after it, it lets the user wait: last)
		assertEquals(401, send("POST", "/rest/user/setPassword", change.formatted("wrong#Word1", "Lago#Word3"), s[0], s[1]).statusCode());
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_dash2_d", "postgres", "");
				Statement st = con.createStatement(); ResultSet rs = st.executeQuery("SELECT bnupshc FROM lago.bnu WHERE bnunamc = 'PWCHANGE'")) {
			assertTrue(rs.next());
			// The stored hash must match the second password, so the refused and failed attempts
			// changed nothing.
			assertTrue(BCrypt.checkpw("Lago#Word2", rs.getString(1)));
		}
	}

	@Test
	void pluginSessionGetsTheUsersLinkTokens() throws Exception {
		String[] s = session();
		HttpResponse<String> created = send("POST", "/rest/system/plugins/sessions?pluginId=REPORTS", null, s[0], s[1]);
		assertEquals("REPORTS", new JSONObject(created.body()).getString("pluginId"), created.body());
		// take blocks until the stub has received the session request.
		JSONObject request = new JSONObject(pluginSessions.take());
		assertEquals("ADMIN", request.getString("userName"));
		// the plug-in signs in at the Link with the access token it was handed
		HttpRequest validate = HttpRequest.newBuilder(URI.create(request.getString("lagoLinkUrl") + "/link/v1/access/validate"))
				.header("Authorization", "Bearer " + request.getString("lagoLinkAccessToken")).build();
		assertEquals(200, http.send(validate, HttpResponse.BodyHandlers.discarding()).statusCode());
		// NONE has no configured URL, which gives 500.
		assertEquals(500, send("POST", "/rest/system/plugins/sessions?pluginId=NONE", null, s[0], s[1]).statusCode());
	}

	@Test
	void memoryUsageOfTheLastHour() throws Exception {
		// the sample the launcher takes each minute; the widget shows the minutes that are over
		context.getBean(MemoryMetricsService.class).collectSample();
		// Sleeps until 100 ms past the next minute boundary: at second 42.3 of a minute it sleeps
		// 60000 - 42300 + 100 = 17800 ms, so the sampled minute is over.
		Thread.sleep(60_000 - System.currentTimeMillis() % 60_000 + 100);
		String[] s = session();
		JSONArray usage = new JSONArray(send("POST", "/rest/widgetMemoryUsage", "{\"dashboardId\":\"301\",\"widgetId\":\"memory\"}", s[0], s[1]).body());
		JSONObject last = usage.getJSONObject(usage.length() - 1);
		assertEquals("LAST_HOUR", last.getString("interval"));
		// Shifting right by 20 divides by 1,048,576, so maxMemory is compared in MiB.
		assertEquals(Runtime.getRuntime().maxMemory() >> 20, last.getLong("maxMemory"));
		assertTrue(last.getInt("usedMemory") > 0 && last.getInt("freeMemory") >= 0, last.toString());
	}

	@Test
	void sqlReportTakesOneQueryOnly() {
		assertTrue(SqlValidator.isSqlCommandValid("select bnunamc from bnu"));
		assertFalse(SqlValidator.isSqlCommandValid("delete from bnu"));
		// Two statements are refused even when the first is a select.
		assertFalse(SqlValidator.isSqlCommandValid("select 1; delete from bnu"));
	}
}
