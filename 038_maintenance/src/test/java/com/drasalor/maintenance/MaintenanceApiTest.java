/*
 * Drives the maintenance back end end to end over HTTP. start runs once before all tests. It
 * recreates the test database, adds a user whose password breaks the policy, starts the link
 * application in this JVM on an OS-chosen port, then an embedded Tomcat with the two WARs, then
 * the maintenance application, and points its configuration beans at those ports; stop closes them
 * in reverse. Requests go through one shared HttpClient whose cookie manager keeps the login
 * session, and authenticated calls copy the Authorization and x-lago-sid headers from a login
 * response. Several tests put changed rows back in finally blocks, since all tests share one
 * database and one running server.
 */
package com.drasalor.maintenance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.CookieManager;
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
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.lago.model.datasets.CcrKeyObj;
import com.drasalor.lago.model.datasets.DbuData;
import com.drasalor.maintenance.common.LagoGlobalContextSetter;
import com.drasalor.maintenance.core.configuration.configs.LMConfigDatabase;
import com.drasalor.maintenance.core.configuration.configs.LMConfigLFS;
import com.drasalor.maintenance.core.configuration.configs.LMConfigSystem;
import com.drasalor.maintenance.service.files.FilesService;
import com.drasalor.maintenance.service.replicator.TaskStatus;
import com.drasalor.maintenance.service.replicator.common.MetadataEntry;
import com.drasalor.maintenance.service.replicator.common.MetadataHandler;
import com.drasalor.maintenance.service.syscheckshis.SysChecksHisService;
import com.drasalor.maintenance.views.snapshots.SnapshotsViewTools;
import com.drasalor.maintenance.views.syschecks.table.ConsistencyItem;
import com.drasalor.maintenance.views.syschecks.table.SysChecksTableDataProvider;
import com.drasalor.maintenance.views.sysupdates.table.SysUpdatesTableDataProvider;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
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
 * LagoMaintenance on a free port of 48500-48599, with the test LagoApplications.properties, on the database
 * lago_dash2_m that scripts/create-db.sh makes; requests as its JavaScript client sends them. The programs it calls run
 * beside it: the Lago Link (016) in this JVM, LagoFS and LagoWebServices (033's and 044's WARs) in an embedded Tomcat.
 */
class MaintenanceApiTest {

	/**
	 * Every direct JDBC access in this class uses this URL as the postgres user; the database name
	 * matches the argument start passes to create-db.sh.
	 */
	private static final String DB = "jdbc:postgresql://localhost:5432/lago_dash2_m";

	/**
	 * The maintenance application under test, started last in start and closed first in stop.
	 */
	private static ConfigurableApplicationContext context;
	/**
	 * The link application, started before the maintenance application so that its https URL can
	 * be written into the maintenance configuration.
	 */
	private static ConfigurableApplicationContext link;
	/**
	 * Hosts both WARs on one port; stopped and then destroyed in stop.
	 */
	private static Tomcat tomcat;

	static {
		// the Link's certificate, before anything makes the JVM's default SSL context
		System.setProperty("javax.net.ssl.trustStore", Path.of("..", "016_link", "target", "link-truststore.p12").toAbsolutePath().toString());
		// The truststore path is resolved against the working directory, so the tests must run
		// from this module's own folder.
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
	}

	// the browser's cookie: the login's HTTP session keeps the credentials the calls to the Link sign in with
	private static final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	/**
	 * Base URL of the maintenance application, set in start once its port is known; every request
	 * helper prefixes its path with it.
	 */
	private static String url;

	@BeforeAll
	static void start() throws Exception {
		Path script = Path.of("..", "scripts", "create-db.sh").toAbsolutePath();
		// A non-zero exit code from the script fails start, and with it every test of the class.
		assertEquals(0, new ProcessBuilder("bash", script.toString(), "lago_dash2_m").inheritIO().start().waitFor());
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			// a user whose password breaks the password policy
			st.execute("DELETE FROM lago.bnu WHERE bnunamc = 'WEAKPW'");
			// Copying the ADMIN row into a temp table lets the new user inherit every other column
			// of a valid user; only the name, the password hash and the key are then changed.
			st.execute("CREATE TEMP TABLE weak AS SELECT * FROM lago.bnu WHERE bnunamc = 'ADMIN'");
			// The key is one above the current maximum, so the inserted row cannot collide with an
			// existing key; the earlier DELETE lets start run again on a database that still holds
			// the user.
			try (PreparedStatement ps = con.prepareStatement("UPDATE weak SET bnunamc = 'WEAKPW', bnupshc = ?,"
					+ " bnukeyi = (SELECT max(bnukeyi) + 1 FROM lago.bnu)")) {
				// The column holds a BCrypt hash, which login compares against; loginRules then
				// signs in with the plain password.
				ps.setString(1, BCrypt.hashpw("weak", BCrypt.gensalt()));
				ps.executeUpdate();
			}
			st.execute("INSERT INTO lago.bnu SELECT * FROM weak");
		}
		// Log and temp folders under target; logAndTempFilesBrowsedAndDownloaded writes into the
		// temp one and expects target/lago/log in the log listing.
		Files.createDirectories(Path.of("target/lago/log"));
		Files.createDirectories(Path.of("target/lago/temp"));
		int linkPort;
		// Port 0 lets the OS pick a free port; the socket is closed before the link application
		// binds that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			linkPort = socket.getLocalPort();
		}
		// the Link's own application.properties, which this module's one hides on the class path
		link = SpringApplication.run(com.drasalor.lago.link.SpringBootWebApplication.class, "--server.port=" + linkPort,
				"--server.ssl.key-store=file:../016_link/target/link-tls.p12", "--server.ssl.key-store-password=changeit",
				"--server.ssl.key-alias=link", "--spring.http.converters.preferred-json-mapper=jackson2", "--spring.mvc.servlet.path=/",
				"--spring.autoconfigure.exclude=");
		int web;
		try (ServerSocket socket = new ServerSocket(0)) {
			web = socket.getLocalPort();
		}
		// Started before the maintenance application so that both WARs are already listening when
		// its own checks run.
		tomcat = startLagoFSAndWebServices(web, linkPort);
		int port = freePort();
		// the event stream a test leaves open does not hold up the stop
		context = SpringApplication.run(SpringBootWebApplication.class, "--server.port=" + port, "--server.shutdown=immediate");
		url = "http://localhost:" + port;
		// The beans are changed after start-up, so these ports replace the ones in the properties
		// file; the link URL uses https because the link is started with a TLS key store.
		context.getBean(LMConfigSystem.class).setLinkURL("https://localhost:" + linkPort);
		context.getBean(LMConfigLFS.class).setUrl("http://localhost:" + web + "/lagofs");
		context.getBean(LMConfigDatabase.class).setServiceUrl("http://localhost:" + web + "/LagoWebServices/services");
		context.getBean(LMConfigSystem.class).setLwsRestURL("http://localhost:" + web + "/LagoWebServices/rest");
		// the configuration and connection checks run on their own thread after start-up
		for (int i = 0; i < 100 && login("ADMIN", "Lago#Admin1").statusCode() != 200; i++) {
			Thread.sleep(200);
		}
	}

	@AfterAll
	static void stop() throws Exception {
		// Each field may still be null if start failed before creating it.
		if (context != null) {
			context.close();
		}
		if (link != null) {
			link.close();
		}
		if (tomcat != null) {
			tomcat.stop();
			tomcat.destroy();
		}
	}

	/**
	 * LagoFS LFS1 (033's WAR, src/test/resources/lagofs its WEB-INF/classes, its volume in target/lagofs/vol) and
	 * LagoWebServices (044's WAR, src/test/resources/lws with the ports here) in one Tomcat on the port web.
	 */
	private static Tomcat startLagoFSAndWebServices(int web, int linkPort) throws Exception {
		Path volume = Files.createDirectories(Path.of("target", "lagofs", "vol")).toAbsolutePath();
		// Points the volume with lfvlfskeyi = 1 at this folder, so files that LagoFS stores land
		// under target.
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); PreparedStatement ps = con.prepareStatement("UPDATE lago.lfv SET lfvpthc = ? WHERE lfvlfskeyi = 1")) {
			ps.setString(1, volume.toString());
			ps.executeUpdate();
		}
		Path lws = Files.createDirectories(Path.of("target", "lws"));
		Files.createDirectories(Path.of("target", "lago", "lws", "log"));
		Files.createDirectories(Path.of("target", "lago", "lws", "temp"));
		// Both property files are copied from the test resources with their fixed ports replaced:
		// localhost:8082 and localhost:8084 become the Tomcat port, localhost:8086 the link port.
		for (String name : new String[] { "LagoApplications.properties", "LagoWebServices.properties" }) {
			Files.writeString(lws.resolve(name), Files.readString(Path.of("src", "test", "resources", "lws", name)).replace("localhost:8082", "localhost:" + web)
					.replace("localhost:8084", "localhost:" + web).replace("localhost:8086", "localhost:" + linkPort));
		}
		Tomcat tomcat = new Tomcat();
		// The base dir is the parent of the created webapps folder, target/lagofs/tomcat as an
		// absolute path.
		tomcat.setBaseDir(Files.createDirectories(Path.of("target", "lagofs", "tomcat", "webapps")).getParent().toAbsolutePath().toString());
		tomcat.setPort(web);
		// Creates the connector on the port set above; embedded Tomcat opens no HTTP listener
		// without one.
		tomcat.getConnector();
		// No default web.xml is merged in, so each WAR runs with its own descriptor only.
		tomcat.setAddDefaultWebXmlToWebapp(false);
		// The WAR locations come from the system properties lagofs.war and lws.war.
		addWebapp(tomcat, "/lagofs", System.getProperty("lagofs.war"), Path.of("src", "test", "resources", "lagofs"));
		addWebapp(tomcat, "/LagoWebServices", System.getProperty("lws.war"), lws);
		tomcat.start();
		return tomcat;
	}

	private static void addWebapp(Tomcat tomcat, String path, String war, Path classes) {
		Context context = tomcat.addWebapp(path, war);
		((StandardJarScanner) context.getJarScanner()).setScanClassPath(false);
		// The pattern matches every class name, so no ServletContainerInitializer is loaded from
		// the container.
		context.setContainerSciFilter(".*");
		// Requests to the bare context path are not redirected to the path with a trailing slash.
		context.setMapperContextRootRedirectEnabled(false);
		WebResourceRoot resources = new StandardRoot(context);
		// The given folder is mounted ahead of the WAR's own WEB-INF/classes, so the configuration
		// files in it take precedence over those packed in the WAR.
		resources.addPreResources(new DirResourceSet(resources, "/WEB-INF/classes", classes.toAbsolutePath().toString(), "/"));
		context.setResources(resources);
	}

	private static int freePort() throws Exception {
		// Tries 48500 to 48599 in order and returns the first port it can bind; try-with-resources
		// closes the socket on return, so the application can bind the port.
		for (int port = 48500; port < 48600; port++) {
			try (ServerSocket socket = new ServerSocket(port)) {
				return port;
			} catch (Exception e) {
				// taken
			}
		}
		throw new IllegalStateException("no free port");
	}

	private static HttpResponse<String> login(String user, String password) throws Exception {
		// The session cookie goes into the shared cookie manager; the response headers carry the
		// tokens that get, send and restore copy.
		HttpRequest request = HttpRequest.newBuilder(URI.create(url + "/login")).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString("{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}")).build();
		return http.send(request, HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * With login null the request carries no tokens, as in the 401 check and the downloads by
	 * encrypted id; sqlCommand travels in the x-sql-command header, not in the URL.
	 */
	private static HttpResponse<String> get(String path, HttpResponse<String> login, String sqlCommand) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url + path));
		if (login != null) {
			// orElseThrow fails the test when the login response lacks either header, as after a
			// rejected login.
			request.header("Authorization", login.headers().firstValue("Authorization").orElseThrow())
					.header("x-lago-sid", login.headers().firstValue("x-lago-sid").orElseThrow());
		}
		if (sqlCommand != null) {
			request.header("x-sql-command", sqlCommand);
		}
		return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	private static HttpResponse<String> post(HttpResponse<String> login, String path, String json) throws Exception {
		return send("POST", login, path, json);
	}

	/**
	 * Used by post and directly for PATCH; unlike get, it needs a login response.
	 */
	private static HttpResponse<String> send(String method, HttpResponse<String> login, String path, String json) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(URI.create(url + path)).header("Content-Type", "application/json")
				.header("Authorization", login.headers().firstValue("Authorization").orElseThrow())
				.header("x-lago-sid", login.headers().firstValue("x-lago-sid").orElseThrow())
				.method(method, HttpRequest.BodyPublishers.ofString(json)).build();
		return http.send(request, HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * Opens a Netix view as the client does: the view, then its child controllers (the table loaded);
	 * their attach ids by controller type, the view's under "VIEW".
	 */
	private static Map<String, String> openView(HttpResponse<String> login, String taskId) throws Exception {
		Map<String, String> ids = new HashMap<>();
		// The init call returns the view's attach id; the following update lists the child
		// controllers as ADD_CONTROLLER operations.
		ids.put("VIEW", new JSONObject(post(login, "/rest/netix/view/init", "{\"taskId\":\"" + taskId + "\"}").body()).getString("attachId"));
		JSONArray operations = new JSONObject(post(login, "/rest/netix/view/update", "{\"attachId\":\"" + ids.get("VIEW") + "\"}").body()).getJSONArray("operations");
		for (int i = 0; i < operations.length(); i++) {
			JSONObject operation = operations.getJSONObject(i);
			// Other operations are skipped; a second controller of the same type would replace the
			// first id in the map.
			if ("ADD_CONTROLLER".equals(operation.optString("operation"))) {
				ids.put(operation.getString("controllerType"), operation.getString("controllerAttachId"));
			}
		}
		// The table is initialised and preloaded before returning, as the client does, so a
		// following table/page call has rows.
		String table = "{\"attachId\":\"" + ids.get("PRIMARY_TABLE_CONTROLLER") + "\"";
		post(login, "/rest/netix/table/init", table + "}");
		post(login, "/rest/netix/table/preload", table + "}");
		return ids;
	}

	/** Presses a toolbar button of the view and answers YES to each question the view asks then; the last view state. */
	private static String pressAndConfirm(HttpResponse<String> login, Map<String, String> view, String buttonId) throws Exception {
		// The press goes to the toolbar controller; the view update after it returns the view
		// state, which may hold a question.
		post(login, "/rest/netix/toolbar/update", "{\"attachId\":\"" + view.get("PRIMARY_TOOLBAR_CONTROLLER") + "\",\"selection\":{\"buttonId\":\"" + buttonId + "\"}}");
		String state = post(login, "/rest/netix/view/update", "{\"attachId\":\"" + view.get("VIEW") + "\"}").body();
		// Loops while the state shows a question, answering each with YES; a custom dialog ends
		// the loop and stays in the returned state, like the progress dialog in
		// systemUpdateRunsThePendingScript.
		for (JSONObject dialog = dialog(state, false); dialog != null; dialog = dialog(state, false)) {
			state = post(login, "/rest/netix/view/update", "{\"attachId\":\"" + view.get("VIEW") + "\",\"dialogButtonClicked\":{\"dialogId\":\""
					+ dialog.getString("id") + "\",\"buttonId\":\"YES\"}}").body();
		}
		return state;
	}

	/** The first question (custom false) or custom dialog the view state shows. */
	private static JSONObject dialog(String viewState, boolean custom) {
		// Returns null when no operation holds a dialog of the requested kind; getBoolean throws
		// if a dialog lacks the custom flag.
		JSONArray operations = new JSONObject(viewState).getJSONArray("operations");
		for (int i = 0; i < operations.length(); i++) {
			JSONObject dialog = operations.getJSONObject(i).optJSONObject("dialog");
			if (dialog != null && dialog.getBoolean("custom") == custom) {
				return dialog;
			}
		}
		return null;
	}

	private static JSONObject tablePage(HttpResponse<String> login, String taskId) throws Exception {
		// Unlike openView, this opens the table alone by task id, without a view, preloads it and
		// fetches only page 0.
		String attach = "{\"attachId\":\"" + new JSONObject(post(login, "/rest/netix/table/init", "{\"taskId\":\"" + taskId + "\"}").body()).getString("attachId") + "\"";
		post(login, "/rest/netix/table/preload", attach + "}");
		return new JSONObject(post(login, "/rest/netix/table/page", attach + ",\"page\":0}").body());
	}

	private static long count(String sql) throws Exception {
		// Reads the first column of the first row, so the query must return a row, as count(*),
		// min and coalesce(max) do.
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			return rs.getLong(1);
		}
	}

	/** Waits up to 60 s for work the back end does on its own thread. */
	private static void await(Callable<Boolean> done) throws Exception {
		// 300 polls at 200 ms make the 60 s; the condition is checked once more after the loop, so
		// a timeout fails the assertion.
		for (int i = 0; i < 300 && !done.call(); i++) {
			Thread.sleep(200);
		}
		assertTrue(done.call());
	}

	@Test
	void loginRules() throws Exception {
		// The name is sent in lower case and the body returns it as ADMIN, so the login matches
		// names without regard to case.
		HttpResponse<String> ok = login("admin", "Lago#Admin1");
		assertEquals(200, ok.statusCode());
		assertEquals("ADMIN", ok.body());
		assertTrue(ok.headers().firstValue("Authorization").orElseThrow().startsWith("Bearer "));
		assertEquals(200, get("/rest/system/stillAlive", ok, null).statusCode());

		// A wrong password gives 401, while a correct one that breaks the policy gives 550, so the
		// two failures can be told apart.
		assertEquals(401, login("ADMIN", "wrong#Password1").statusCode());
		// right password, but one the password policy does not accept
		assertEquals(550, login("WEAKPW", "weak").statusCode());
		// no token
		assertEquals(401, get("/rest/sqlrunner/settings", null, null).statusCode());
	}

	@Test
	void systemUpdateRunsThePendingScript() throws Exception {
		HttpResponse<String> admin = login("ADMIN", "Lago#Admin1");
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			// Saves the whole dbu table, which finally writes back; the temp table lives only as
			// long as this connection.
			st.execute("CREATE TEMP TABLE recorded AS SELECT * FROM lago.dbu");
			// Removing the script's record makes it pending, so the update has exactly this script
			// to run.
			st.execute("DELETE FROM lago.dbu WHERE dbubezc = 'paend6_13_2.sql'");
			// the client follows the progress on its server-sent event stream
			HttpRequest register = HttpRequest.newBuilder(URI.create(url + "/rest/netix/sse/register?clientId=itemInWork"))
					.header("Authorization", admin.headers().firstValue("Authorization").orElseThrow())
					.header("x-lago-sid", admin.headers().firstValue("x-lago-sid").orElseThrow()).build();
			// Sent asynchronously before the button press, so the progress events of the update
			// are not missed.
			CompletableFuture<HttpResponse<Stream<String>>> stream = http.sendAsync(register, HttpResponse.BodyHandlers.ofLines());
			// the update runs after two questions: the warning, then the configuration errors (no LagoFS here)
			String state = pressAndConfirm(admin, openView(admin, "SYSTEM_UPDATES"), "BUTTON_UPDATE");
			// the stream answers with its first event
			try (Stream<String> events = stream.get(60, TimeUnit.SECONDS).body()) {
				// The custom dialog left in the view state names the event id that tags the
				// progress lines.
				String eventId = new JSONObject(dialog(state, true).getString("parametersJSON")).getString("eventId");
				// The update is done once the script is recorded again with ADMIN as the user who
				// ran it.
				await(() -> count("SELECT count(*) FROM lago.dbu WHERE dbubezc = 'paend6_13_2.sql' AND dbubnunamc = 'ADMIN'") == 1);
				// Lines are read up to the completion event on another thread, so a stream that
				// never completes fails after 60 s instead of blocking the test.
				List<String> progress = CompletableFuture.supplyAsync(() -> events.takeWhile(line -> !line.equals("event:complete")).toList())
						.get(60, TimeUnit.SECONDS);
				assertTrue(progress.contains("id:" + eventId) && progress.contains("data: {\"currentCommand\":\"Creating grants for the database user...\"}"),
						progress.toString());
			} finally {
				// the update also drops entries of a version recorded twice: the table as it was
				st.execute("DELETE FROM lago.dbu");
				st.execute("INSERT INTO lago.dbu SELECT * FROM recorded");
			}
		}
	}

	@Test
	void consistencyCheckAndFixThroughTheViewKeepHistory() throws Exception {
		HttpResponse<String> admin = login("ADMIN", "Lago#Admin1");
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			// Deleting first lets the test run again after an earlier run left the row behind; the
			// inserted row gives GHOST, who has no bnu row, a role of ADMIN.
			st.execute("DELETE FROM lago.brz WHERE brzbnunamc = 'GHOST'");
			st.execute("INSERT INTO lago.brz (brzbnunamc, brzrolkeyi) SELECT 'GHOST', brzrolkeyi FROM lago.brz WHERE brzbnunamc = 'ADMIN' LIMIT 1");
		}
		// Taken before the check so its new rows can be told apart: the count for the history
		// assertion, the highest key for the await and the download.
		long results = count("SELECT count(*) FROM lago.ccr");
		long lastKey = count("SELECT coalesce(max(ccrkeyi), 0) FROM lago.ccr");
		Map<String, String> view = openView(admin, "SYSTEM_CHECKS");
		pressAndConfirm(admin, view, "BUTTON_CHECK");
		// The check is over once exactly one new result row with a non-zero ccrstas exists.
		await(() -> count("SELECT count(*) FROM lago.ccr WHERE ccrstas <> 0 AND ccrkeyi > " + lastKey) == 1);
		assertEquals(1, count("SELECT count(*) FROM lago.brz WHERE brzbnunamc = 'GHOST'"), "a check changes nothing");
		// the checks with findings come first; the role assignment of the unknown user is fixed alone
		String table = "{\"attachId\":\"" + view.get("PRIMARY_TABLE_CONTROLLER") + "\"";
		// The table is preloaded again so the page holds the counts of the check that has just
		// run.
		post(admin, "/rest/netix/table/preload", table + "}");
		JSONArray rows = new JSONObject(post(admin, "/rest/netix/table/page", table + ",\"page\":0}").body()).getJSONArray("rows");
		String ghost = null;
		for (int i = 0; i < rows.length(); i++) {
			JSONArray values = rows.getJSONObject(i).getJSONArray("values");
			// Finds the check whose query (column 3) looks for role assignments without a user;
			// its count (column 2) must be 1, the GHOST row.
			if (values.getString(3).contains("FROM bnu t1 WHERE t1.bnunamc = t2.brzbnunamc")) {
				assertEquals("1", values.getString(2));
				ghost = rows.getJSONObject(i).getString("id");
			}
		}
		// Only this row is selected before the fix button is pressed, so only its check is fixed.
		post(admin, "/rest/netix/table/update", table + ",\"selection\":{\"rowIds\":[\"" + ghost + "\"]}}");
		pressAndConfirm(admin, view, "BUTTON_FIX_SELECTED");
		await(() -> count("SELECT count(*) FROM lago.brz WHERE brzbnunamc = 'GHOST'") == 0);
		// The users ADMIN, LAGOGENERIC, LAGOCONFIG and LAGOFS all still exist after the fix.
		assertEquals(4, count("SELECT count(*) FROM lago.bnu WHERE bnunamc IN ('ADMIN', 'LAGOGENERIC', 'LAGOCONFIG', 'LAGOFS')"));

		// the history lists the runs; a run's result is downloaded by its encrypted id
		Map<String, String> history = openView(admin, "SYSTEM_CHECKS_HISTORY");
		JSONObject page = new JSONObject(post(admin, "/rest/netix/table/page", "{\"attachId\":\"" + history.get("PRIMARY_TABLE_CONTROLLER") + "\",\"page\":0}").body());
		// The check and the fix add result rows, so page 0 of the history must list more rows than
		// the table held before.
		assertTrue(page.getJSONArray("rows").length() > results, page.toString());
		// The lowest key above lastKey belongs to the first result written in this test; it is
		// wrapped in CcrKeyObj and encrypted as the client passes it.
		String id = SysChecksHisService.encryptCheckResultId(new CcrKeyObj((int) count("SELECT min(ccrkeyi) FROM lago.ccr WHERE ccrkeyi > " + lastKey)));
		// Sent without login tokens; the encrypted id alone selects the file.
		HttpResponse<String> result = get("/rest/syscheckshis/getCheckResultFile?checkResultId=" + id, null, null);
		assertEquals(200, result.statusCode());
		assertTrue(result.body().contains("brz"), result.body());
	}

	@Test
	void apiLogsListTheLoggedRequests() throws Exception {
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			// A fixed key, deleted first, keeps the inserted log row unique across runs.
			st.execute("DELETE FROM lago.alg WHERE algkeyi = 9001");
			st.execute("INSERT INTO lago.alg (algkeyi, algcidc, algcrdd, algbenc, algurlc, algrets) VALUES (9001, 'c1', now(), 'ADMIN', '/link/v1/access/validate', 1)");
		}
		String page = tablePage(login("ADMIN", "Lago#Admin1"), "API_LOGS").toString();
		// The row id is the key object's string form, here AlgKeyObj(algkeyi:9001).
		assertTrue(page.contains("\"id\":\"AlgKeyObj(algkeyi:9001)\"") && page.contains("/link/v1/access/validate"), page);
	}

	@Test
	void snapshotStoredDownloadedAndRestoreRule() throws Exception {
		HttpResponse<String> admin = login("ADMIN", "Lago#Admin1");
		// Stores a snapshot of the database only; the response body is the task id used for the
		// status, the download and the logs.
		String task = post(admin, "/rest/replicator/store", "{\"configName\":\"test\",\"configDescription\":\"database only\",\"projectTypeKey\":0,"
				+ "\"configEntries\":[],\"storeDatabaseData\":true,\"storeDatabaseHistoryData\":false,\"storeLfsData\":false,"
				+ "\"ignoreDatabaseTables\":[],\"ignoreLfsTypes\":[]}").body();
		await(() -> get("/rest/replicator/taskStatus?taskId=" + task, admin, null).body().contains("\"status\":\"finished\""));
		HttpRequest download = HttpRequest.newBuilder(URI.create(url + "/rest/replicator/storedFile?taskId=" + task))
				.header("Authorization", admin.headers().firstValue("Authorization").orElseThrow())
				.header("x-lago-sid", admin.headers().firstValue("x-lago-sid").orElseThrow()).build();
		// The download is read as bytes and walked entry by entry; only the entry names are
		// checked.
		byte[] zip = http.send(download, HttpResponse.BodyHandlers.ofByteArray()).body();
		List<String> entries = new ArrayList<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				entries.add(entry.getName());
			}
		}
		assertTrue(entries.contains("configuration.json") && entries.contains("TABLE_bnu/description.json"), entries.toString());

		// a snapshot is restored only into a database marked for it (schema lago_replicator)
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			st.execute("DROP SCHEMA IF EXISTS lago_replicator");
			// The same bytes are uploaded twice: first without the marker schema, then with it.
			String refused = restore(admin, zip);
			await(() -> get("/rest/replicator/taskStatus?taskId=" + refused, admin, null).body().contains("\"status\":\"failed\""));
			assertTrue(get("/rest/replicator/taskLogs?taskId=" + refused, admin, null).body().contains("can't be used for the restoring - missing identifier"));

			// marked, it gets the snapshot's data back: a row added since is gone, the users to keep stay
			st.execute("CREATE SCHEMA lago_replicator");
			st.execute("DELETE FROM lago.kty WHERE ktykeyi = 9901");
			// Row 9901 is inserted after the snapshot was stored, so a successful restore must
			// remove it.
			st.execute("INSERT INTO lago.kty (ktykeyi, ktybezc) VALUES (9901, 'After the snapshot')");
			try {
				String restored = restore(admin, zip);
				await(() -> get("/rest/replicator/taskStatus?taskId=" + restored, admin, null).body().contains("\"status\":\"finished\""));
			} finally {
				// The marker schema is dropped even when the restore fails, so later runs start
				// unmarked.
				st.execute("DROP SCHEMA lago_replicator");
			}
		}
		// Checked after the marker is gone: row 9901 is absent and the four users kept by the
		// restore are present.
		assertEquals(0, count("SELECT count(*) FROM lago.kty WHERE ktykeyi = 9901"));
		assertEquals(4, count("SELECT count(*) FROM lago.bnu WHERE bnunamc IN ('ADMIN', 'LAGOGENERIC', 'LAGOCONFIG', 'LAGOFS')"));
	}

	/** Uploads a snapshot to restore, keeping the user ADMIN; the restore task's id. */
	private static String restore(HttpResponse<String> admin, byte[] zip) throws Exception {
		String boundary = "snapshot-boundary";
		// The multipart body is built by hand: the usersToKeep text part, then the file part's
		// headers, the snapshot bytes and the closing boundary.
		byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"usersToKeep\"\r\n\r\nADMIN\r\n--" + boundary
				+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"snapshot.zip\"\r\nContent-Type: application/zip\r\n\r\n").getBytes();
		byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes();
		HttpRequest restore = HttpRequest.newBuilder(URI.create(url + "/rest/replicator/restore"))
				.header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.header("Authorization", admin.headers().firstValue("Authorization").orElseThrow())
				.header("x-lago-sid", admin.headers().firstValue("x-lago-sid").orElseThrow())
				.POST(HttpRequest.BodyPublishers.ofByteArrays(List.of(head, zip, tail))).build();
		// The response body is the restore task's id, which callers poll with taskStatus.
		return http.send(restore, HttpResponse.BodyHandlers.ofString()).body();
	}

	@Test
	void logAndTempFilesBrowsedAndDownloaded() throws Exception {
		HttpResponse<String> admin = login("ADMIN", "Lago#Admin1");
		// Written into the temp folder created in start; the listing gives each file's path as a
		// token that getFile accepts.
		Files.writeString(Path.of("target/lago/temp/report.txt"), "temp content");
		JSONArray files = new JSONObject(get("/rest/tempfiles/getDirectoryById?appId=LAGO_MAINTENANCE", admin, null).body()).getJSONArray("files");
		String token = null;
		for (int i = 0; i < files.length(); i++) {
			if ("report.txt".equals(files.getJSONObject(i).getString("name"))) {
				token = files.getJSONObject(i).getString("path");
			}
		}
		// Fetched without login tokens: the token alone names the file.
		assertEquals("temp content", get("/rest/tempfiles/getFile?file=" + token, null, null).body());
		assertTrue(get("/rest/logfiles/getDirectoryById?appId=LAGO_MAINTENANCE", admin, null).body().contains("\"path\":\"target/lago/log\""));
		// only files inside the configured folders
		assertEquals(403, get("/rest/logfiles/getFile?file=" + FilesService.encryptFilePath("/etc/hostname"), null, null).statusCode());
	}

	@Test
	void propertyFileSchemaModelAndPerformanceCheck() throws Exception {
		HttpResponse<String> admin = login("ADMIN", "Lago#Admin1");
		// The content comes back as HTML text, with secret values wrapped in a span of class
		// hcensored.
		String properties = new JSONObject(get("/rest/propfiles?fileId=LAGO_APPLICATIONS", admin, null).body()).getString("content");
		assertTrue(properties.contains("DbConfig[vthin].ConnectionURL=jdbc:postgresql://localhost:5432/lago_dash2_m"), properties);
		// secrets are hidden without the hidden features
		assertTrue(properties.contains("DbConfig[vthin].SessionPassword=<span class=\"hcensored\">[CENSORED]</span>"), properties);
		// the asset server's settings (LagoMaintenance.LagoAS.*), login and password decrypted
		assertTrue(get("/rest/system/configuration", admin, null).body().contains("\"hasLagoAS\":true"));
		// Read from the running bean, so it shows the value after decryption.
		assertEquals("Aem#Connector1", context.getBean(LMConfigSystem.class).getLagoASPassword());
		// the property file of another program, named in LagoApplications.properties (LagoWebServices.configuration)
		String webServices = new JSONObject(get("/rest/propfiles?fileId=WEB_SERVICES", admin, null).body()).getString("content");
		assertTrue(webServices.contains("RegistrationDisplayName=LagoWebServices")
				&& webServices.contains("DBGenericPassword=<span class=\"hcensored\">[CENSORED]</span>"), webServices);
		// one the configuration does not name
		assertEquals("No suitable configuration found in the LagoApplications.properties file.",
				new JSONObject(get("/rest/propfiles?fileId=LMB", admin, null).body()).getString("content"));

		// The model lists its table names in upper case.
		assertTrue(get("/rest/databaseSchema/model", admin, null).body().contains("[\"BNU\","));

		// rowsReadFromDatabase must equal the row count read over JDBC, so the check reads every
		// row of bnu.
		JSONObject check = new JSONObject(get("/rest/performance/checkDb?table=bnu", admin, null).body());
		assertEquals(count("SELECT count(*) FROM lago.bnu"), check.getLong("rowsReadFromDatabase"));
	}

	@Test
	void lagoModulesStatus() throws Exception {
		HttpResponse<String> admin = login("ADMIN", "Lago#Admin1");
		// Eight rows, one per module; row 1 is the link and row 7 the launcher.
		JSONArray rows = tablePage(admin, "LAGO_MODULES").getJSONArray("rows");
		assertEquals(8, rows.length());
		// the Link shares the configuration: its hash is the token of the status request
		assertTrue(rows.getJSONObject(1).getJSONArray("values").toString().startsWith("[\"Link\",\"Successful\",\"6.13.0-SNAPSHOT\","), rows.toString());
		// the launcher (004) is asked at Lago.URL
		assertEquals("[\"LagoLauncher\",\"Unable to connect to server!\",null,null,null]", rows.getJSONObject(7).getJSONArray("values").toString());
		// Changing the hash in the running bean changes the token of the next status request; the
		// link then refuses the call and its row shows the connection failure; finally puts the
		// old hash back.
		LMConfigSystem config = context.getBean(LMConfigSystem.class);
		String hash = config.getConfigurationHash();
		config.setConfigurationHash("another configuration");
		try {
			assertEquals("[\"Link\",\"Unable to connect to server!\",null,null,null]", tablePage(admin, "LAGO_MODULES").getJSONArray("rows").getJSONObject(1).getJSONArray("values").toString());
		} finally {
			config.setConfigurationHash(hash);
		}
	}

	@Test
	void linkAndWebServicesLogLevelsReadAndSet() throws Exception {
		HttpResponse<String> admin = login("ADMIN", "Lago#Admin1");
		// Both applications start with database logging at LOW; each is set to HIGH, read back and
		// reset to LOW even when the read-back fails.
		for (String app : new String[] { "LAGO_LINK", "LAGO_WEB_SERVICES" }) {
			JSONObject levels = new JSONObject(get("/rest/logsettings?appId=" + app, admin, null).body());
			assertEquals("LOW", levels.getString("database"));
			levels.put("database", "HIGH");
			assertEquals(200, send("PATCH", admin, "/rest/logsettings?appId=" + app, levels.toString()).statusCode());
			try {
				assertEquals("HIGH", new JSONObject(get("/rest/logsettings?appId=" + app, admin, null).body()).getString("database"));
			} finally {
				levels.put("database", "LOW");
				send("PATCH", admin, "/rest/logsettings?appId=" + app, levels.toString());
			}
		}
	}

	@Test
	void sqlRunnerRunsQueriesOnly() throws Exception {
		HttpResponse<String> admin = login("ADMIN", "Lago#Admin1");
		// The statement travels in the x-sql-command header of a GET; the result holds the column
		// names and the rows.
		String rows = get("/rest/sqlrunner/execute", admin, "select bnunamc from bnu where bnunamc = 'ADMIN';").body();
		assertTrue(rows.contains("\"columnNames\":[\"bnunamc\"]") && rows.contains("[[\"ADMIN\"]]"), rows);
		// without hidden features no session may modify
		String refused = get("/rest/sqlrunner/execute", admin, "delete from bnu where bnunamc = 'WEAKPW'").body();
		assertTrue(refused.contains("Only SELECT commands are allowed."), refused);
		assertTrue(get("/rest/sqlrunner/settings", admin, null).body().contains("lago_dash2_m"));
	}

	@Test
	void sqlRunnerRefusesADataChangeAfterAWithClause() throws Exception {
		HttpResponse<String> admin = login("ADMIN", "Lago#Admin1");
		// A statement that starts with WITH but ends in an UPDATE must be refused as well.
		String refused = get("/rest/sqlrunner/execute", admin,
				"with w as (select bnunamc from bnu where bnunamc = 'WEAKPW') update bnu set bnunamc = bnunamc where bnunamc in (select bnunamc from w)").body();
		assertTrue(refused.contains("Only SELECT commands are allowed."), refused);
	}

	@Test
	void systemUpdatesListAppliedAndPendingScripts() throws Exception {
		// The data provider reads through the global cursor factory, which is taken here from the
		// running application.
		LagoGlobalContextSetter.setCursorFactory(context.getBean(CMDataSourceAwareCursorFactory.class));
		SysUpdatesTableDataProvider provider = new SysUpdatesTableDataProvider();
		// With every script recorded, no update is pending, while the applied list holds the
		// script the next block removes.
		assertEquals(List.of(), provider.loadFutureUpdates().stream().map(DbuData::getDbubezc).toList());
		assertTrue(provider.loadUpdates(provider.preloadUpdates()).stream().anyMatch(d -> "paend6_13_2.sql".equals(d.getDbubezc())));

		// a script the database has not recorded is listed as a pending update
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			// The record is saved and removed while pending updates are loaded, then put back in
			// finally.
			st.execute("CREATE TEMP TABLE applied AS SELECT * FROM lago.dbu WHERE dbubezc = 'paend6_13_2.sql'");
			st.execute("DELETE FROM lago.dbu WHERE dbubezc = 'paend6_13_2.sql'");
			try {
				List<DbuData> pending = provider.loadFutureUpdates();
				assertEquals(List.of("paend6_13_2.sql"), pending.stream().map(DbuData::getDbubezc).toList());
			} finally {
				st.execute("INSERT INTO lago.dbu SELECT * FROM applied");
			}
		}
	}

	@Test
	void snapshotRules() throws Exception {
		LMConfigSystem config = context.getBean(LMConfigSystem.class);
		// The snapshot tools read their folders from the global configuration, set here to the
		// running application's bean.
		LagoGlobalContextSetter.setConfigSystem(config);
		String temp = config.getLagoMaintenanceTempFilesPath();
		Path dir = Files.createDirectories(Path.of(temp, "snapshot-test"));
		MetadataHandler metadata = new MetadataHandler(temp);
		// Entries left by an earlier run are deleted first; both new entries point at the same
		// folder, one finished and one in work.
		for (String id : new String[] { "running", "done" }) {
			if (metadata.getEntry(id) != null) {
				metadata.deleteEntry(id);
			}
			MetadataEntry entry = new MetadataEntry(id, dir.toString(), null, null);
			entry.setStatus(id.equals("done") ? TaskStatus.FINISHED.value : TaskStatus.IN_WORK.value);
			metadata.createEntry(entry);
		}
		// a running snapshot may be stopped, not deleted; a finished one the other way round
		assertTrue(SnapshotsViewTools.mayStopSnapshot("running"));
		assertFalse(SnapshotsViewTools.mayDeleteSnapshot("running"));
		assertTrue(SnapshotsViewTools.mayDeleteSnapshot("done"));
		assertFalse(SnapshotsViewTools.mayStopSnapshot("done"));

		// at start, a snapshot left in work counts as failed
		SnapshotsViewTools.fixUnfinishedSnapshots(temp);
		assertEquals(TaskStatus.FAILED.value, metadata.getEntry("running").getStatus());
		assertTrue(SnapshotsViewTools.mayDeleteSnapshot("running"));

		// Deleting the finished snapshot removes both its metadata entry and its folder on disk.
		SnapshotsViewTools.deleteSnapshot("done");
		assertEquals(null, metadata.getEntry("done"));
		assertFalse(Files.exists(dir));
	}

	@Test
	void consistencyCheckFindsAndFixesADanglingReference() throws Exception {
		LagoGlobalContextSetter.setCursorFactory(context.getBean(CMDataSourceAwareCursorFactory.class));
		SysChecksTableDataProvider provider = new SysChecksTableDataProvider();
		// The check is chosen by its select statement, which looks for brz rows whose user is
		// missing.
		ConsistencyItem item = provider.loadInfoItems().stream()
				.filter(i -> i.getSource().getSelectCommand().toLowerCase().contains("from brz t2 where t2.brzbnunamc")).findFirst().orElseThrow();
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			st.execute("DELETE FROM lago.brz WHERE brzbnunamc = 'GHOST'");
			// a role assignment of a user that does not exist
			st.execute("INSERT INTO lago.brz (brzbnunamc, brzrolkeyi) SELECT 'GHOST', brzrolkeyi FROM lago.brz WHERE brzbnunamc = 'ADMIN' LIMIT 1");
		}
		// check returns the item with its count set and marks it CHECKED; after fixProblems a
		// second check finds nothing.
		assertEquals(1, provider.check(item).getCount());
		assertEquals(ConsistencyItem.State.CHECKED, item.getState());
		provider.fixProblems(item);
		assertEquals(0, provider.check(item).getCount());
	}
}
