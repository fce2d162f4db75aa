package com.drasalor.maintenance;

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
import java.util.List;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.lago.model.datasets.DbuData;
import com.drasalor.maintenance.common.LagoGlobalContextSetter;
import com.drasalor.maintenance.core.configuration.configs.LMConfigSystem;
import com.drasalor.maintenance.service.replicator.TaskStatus;
import com.drasalor.maintenance.service.replicator.common.MetadataEntry;
import com.drasalor.maintenance.service.replicator.common.MetadataHandler;
import com.drasalor.maintenance.views.snapshots.SnapshotsViewTools;
import com.drasalor.maintenance.views.syschecks.table.ConsistencyItem;
import com.drasalor.maintenance.views.syschecks.table.SysChecksTableDataProvider;
import com.drasalor.maintenance.views.sysupdates.table.SysUpdatesTableDataProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.security.crypto.bcrypt.BCrypt;

/**
 * LagoMaintenance on a free port of 48500-48599, with the test LagoApplications.properties, on the database
 * lago_dash2_m that scripts/create-db.sh makes; requests as its JavaScript client sends them.
 */
class MaintenanceApiTest {

	private static final String DB = "jdbc:postgresql://localhost:5432/lago_dash2_m";

	private static ConfigurableApplicationContext context;
	private static final HttpClient http = HttpClient.newHttpClient();
	private static String url;

	@BeforeAll
	static void start() throws Exception {
		Path script = Path.of("..", "scripts", "create-db.sh").toAbsolutePath();
		assertEquals(0, new ProcessBuilder("bash", script.toString(), "lago_dash2_m").inheritIO().start().waitFor());
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			// a user whose password breaks the password policy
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
		HttpRequest request = HttpRequest.newBuilder(URI.create(url + "/login")).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString("{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}")).build();
		return http.send(request, HttpResponse.BodyHandlers.ofString());
	}

	private static HttpResponse<String> get(String path, HttpResponse<String> login, String sqlCommand) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url + path));
		if (login != null) {
			request.header("Authorization", login.headers().firstValue("Authorization").orElseThrow())
					.header("x-lago-sid", login.headers().firstValue("x-lago-sid").orElseThrow());
		}
		if (sqlCommand != null) {
			request.header("x-sql-command", sqlCommand);
		}
		return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void loginRules() throws Exception {
		HttpResponse<String> ok = login("admin", "Lago#Admin1");
		assertEquals(200, ok.statusCode());
		assertEquals("ADMIN", ok.body());
		assertTrue(ok.headers().firstValue("Authorization").orElseThrow().startsWith("Bearer "));
		assertEquals(200, get("/rest/system/stillAlive", ok, null).statusCode());

		assertEquals(401, login("ADMIN", "wrong#Password1").statusCode());
		// right password, but one the password policy does not accept
		assertEquals(550, login("WEAKPW", "weak").statusCode());
		// no token
		assertEquals(401, get("/rest/sqlrunner/settings", null, null).statusCode());
	}

	@Test
	void sqlRunnerRunsQueriesOnly() throws Exception {
		HttpResponse<String> admin = login("ADMIN", "Lago#Admin1");
		String rows = get("/rest/sqlrunner/execute", admin, "select bnunamc from bnu where bnunamc = 'ADMIN';").body();
		assertTrue(rows.contains("\"columnNames\":[\"bnunamc\"]") && rows.contains("[[\"ADMIN\"]]"), rows);
		// without hidden features no session may modify
		String refused = get("/rest/sqlrunner/execute", admin, "delete from bnu where bnunamc = 'WEAKPW'").body();
		assertTrue(refused.contains("Only SELECT commands are allowed."), refused);
		assertTrue(get("/rest/sqlrunner/settings", admin, null).body().contains("lago_dash2_m"));
	}

	@Test
	void systemUpdatesListAppliedAndPendingScripts() throws Exception {
		LagoGlobalContextSetter.setCursorFactory(context.getBean(CMDataSourceAwareCursorFactory.class));
		SysUpdatesTableDataProvider provider = new SysUpdatesTableDataProvider();
		assertTrue(provider.loadFutureUpdates().isEmpty());
		assertTrue(provider.loadUpdates(provider.preloadUpdates()).stream().anyMatch(d -> "paend6_13_2.sql".equals(d.getDbubezc())));

		// a script the database has not recorded is listed as a pending update
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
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
		LagoGlobalContextSetter.setConfigSystem(config);
		String temp = config.getLagoMaintenanceTempFilesPath();
		Path dir = Files.createDirectories(Path.of(temp, "snapshot-test"));
		MetadataHandler metadata = new MetadataHandler(temp);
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

		SnapshotsViewTools.deleteSnapshot("done");
		assertEquals(null, metadata.getEntry("done"));
		assertFalse(Files.exists(dir));
	}

	@Test
	void consistencyCheckFindsAndFixesADanglingReference() throws Exception {
		LagoGlobalContextSetter.setCursorFactory(context.getBean(CMDataSourceAwareCursorFactory.class));
		SysChecksTableDataProvider provider = new SysChecksTableDataProvider();
		ConsistencyItem item = provider.loadInfoItems().stream()
				.filter(i -> i.getSource().getSelectCommand().toLowerCase().contains("from brz t2 where t2.brzbnunamc")).findFirst().orElseThrow();
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			st.execute("DELETE FROM lago.brz WHERE brzbnunamc = 'GHOST'");
			// a role assignment of a user that does not exist
			st.execute("INSERT INTO lago.brz (brzbnunamc, brzrolkeyi) SELECT 'GHOST', brzrolkeyi FROM lago.brz WHERE brzbnunamc = 'ADMIN' LIMIT 1");
		}
		assertEquals(1, provider.check(item).getCount());
		assertEquals(ConsistencyItem.State.CHECKED, item.getState());
		provider.fixProblems(item);
		assertEquals(0, provider.check(item).getCount());
	}
}
