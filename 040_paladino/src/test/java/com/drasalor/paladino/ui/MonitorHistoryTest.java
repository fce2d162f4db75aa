/*
 * Drives the Monitor and History modules inside the running Paladino server. Each test writes its
 * fixture rows straight into the test database through JDBC, logs a browser in through
 * PaladinoServer, opens a module route, and then asserts inside the UI with inUi. Inside the UI a
 * test selects a node of the module's navigation tree and reads the grid or chart that node shows,
 * fetching rows directly from the data provider. All tests share one server and one database,
 * which start prepares once per JVM, so rows one test inserts stay visible to the tests that run
 * after it.
 */
package com.drasalor.paladino.ui;

import static com.drasalor.paladino.ui.PaladinoServer.components;
import static com.drasalor.paladino.ui.PaladinoServer.grid;
import static com.drasalor.paladino.ui.PaladinoServer.inUi;
import static com.drasalor.paladino.ui.PaladinoServer.loggedIn;
import static com.drasalor.paladino.ui.PaladinoServer.open;
import static com.drasalor.paladino.ui.PaladinoServer.webServicesSession;
import static com.drasalor.paladino.ui.PaladinoServer.openCatalog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.lago.lfc.catalog.CatalogInserter;
import com.drasalor.lago.lfc.historyconfig.HistoryTriggerUpdater;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.views.history.HistoryNavigationNamespaces;
import com.drasalor.lago.views.history.view.HistoryViewModel;
import com.drasalor.lago.views.monitor.MonitorContentType;
import com.drasalor.lago.views.monitor.automattransfer.jobs.AutomatTransferJobsViewModel;
import com.drasalor.lago.views.monitor.users.UserProcessesViewModel;
import com.drasalor.lago.views.monitor.users.UsersHistoryViewModel;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.paladino.core.model.PaladinoSessions;
import com.drasalor.paladino.ui.common.views.ModuleViewImpl;
import com.drasalor.paladino.ui.modules.monitor.MonitorChartContentViewImpl;
import com.drasalor.paladino.ui.modules.monitor.MonitorView;
import com.drasalor.paladino.ui.modules.shared.MainAppLayoutView;
import com.drasalor.webservices.common.transfers.objects.monitor.JobInfoTO;
import com.drasalor.webservices.common.transfers.objects.monitor.UserHistoryTO;
import com.drasalor.webservices.common.transfers.objects.monitor.UserProcessTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.progressbar.ProgressBar;
import com.vaadin.flow.data.provider.Query;
import com.vaadin.flow.data.renderer.ComponentRenderer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Monitor and History modules' jobs, in the servers of PaladinoServer. */
class MonitorHistoryTest {

	@BeforeAll
	static void start() throws Exception {
		// start returns at once when another test class has already started the servers, so the
		// database is dropped and recreated only once per JVM.
		PaladinoServer.start();
	}

	@Test
	void automatJobListedInMonitor() throws Exception {
		// a PDF job of a document, locked by the automat that works on it
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "")) {
			// The job row is written as the postgres user, bypassing the application, so the
			// Monitor grid can only know it by reading it back from the database.
			con.createStatement().execute("INSERT INTO lago.aqu (aqukeyi, aqujobs, aquwrkc, aqutrys, aqunxtd, aquspes, aqupris, aquwtci)"
					+ " VALUES (701, 11, 'automat1', 2, CURRENT_TIMESTAMP, 1, 0, 0)");
		}
		// Without a sid, loggedIn puts an authentication into the session with ADMIN-test as its
		// sid.
		HttpClient browser = loggedIn();
		open(browser, "Monitor", "");
		inUi(browser, ui -> {
			((MonitorView) ui.getInternals().getActiveRouterTargetsChain().get(0)).getModuleTreeView().selectTreeNode(MonitorContentType.AUTOMAT_JOBS.name());
			Grid<JobInfoTO> jobs = grid(ui, AutomatTransferJobsViewModel.TABLE_CONFIG_ID);
			// Joining all real keys with ; means the assertion fails when any other job is listed
			// as well, not only when 701 is missing.
			assertEquals("701", jobs.getDataProvider().fetch(new Query<>()).map(JobInfoTO::getRealKey).collect(Collectors.joining(";")));
		});
	}

	@Test
	void formLoginListedInCurrentUsers() throws Exception {
		// a form login (its authentication in the HTTP session) registers the web process of its session as a token
		// login does: the heartbeat finds it and Monitor's current users list it
		String sid = webServicesSession();
		// The authentication carries the sid of a session created inside the LagoWebServices web
		// application instead of the fixed ADMIN-test.
		HttpClient browser = loggedIn(sid);
		open(browser, "Monitor", "");
		// A one-element array lets the lambda run by inUi pass the process id out to the later
		// check, because a captured local must be effectively final.
		String[] process = new String[1];
		inUi(browser, ui -> {
			MonitorView view = (MonitorView) ui.getInternals().getActiveRouterTargetsChain().get(0);
			((MainAppLayoutView) ui.getInternals().getActiveRouterTargetsChain().get(1)).getPaladinoUI().stillAlive();
			view.getModuleTreeView().selectTreeNode(MonitorContentType.USERS_PROCESSES.name());
			Grid<UserProcessTO> users = grid(ui, UserProcessesViewModel.TABLE_CONFIG_ID);
			process[0] = String.valueOf(view.getSessionModel().getLagoWebProcessId());
			// The process id is passed as the assertion message, so a failure shows which id was
			// missing.
			assertTrue(users.getDataProvider().fetch(new Query<>()).anyMatch(row -> row.getRealKey().equals(process[0])), process[0]);
		});
		// a further page of that login (another module, a reload) takes its session: one login is one web process
		open(browser, "History", "");
		inUi(browser, ui -> assertEquals(process[0],
				String.valueOf(((ModuleViewImpl) ui.getInternals().getActiveRouterTargetsChain().get(0)).getSessionModel().getLagoWebProcessId())));
		// its logout hands the session to the cleanup, which unregisters that web process
		assertEquals(302, browser.send(HttpRequest.newBuilder(URI.create(PaladinoServer.url + "/logout")).POST(HttpRequest.BodyPublishers.noBody()).build(),
				HttpResponse.BodyHandlers.discarding()).statusCode());
		// After logout, the session is either gone from PaladinoSessions or marked ready to close.
		// The test accepts both outcomes.
		PaladinoSessionModel session = PaladinoSessions.getInstance().getSession(sid);
		assertTrue(session == null || session.isSessionReadyForClose());
	}

	@Test
	void userHistoryShowsThePeriodOfEachRow() throws Exception {
		// no period chosen yet: the rows the model computes (hourly) show their period
		HttpClient browser = loggedIn(webServicesSession());
		open(browser, "Monitor", "");
		inUi(browser, ui -> {
			((MonitorView) ui.getInternals().getActiveRouterTargetsChain().get(0)).getModuleTreeView().selectTreeNode(MonitorContentType.USERS_HISTORY.name());
			Grid<UserHistoryTO> history = grid(ui, UsersHistoryViewModel.TABLE_CONFIG_ID);
			// The period column is found by its column id, and its renderer is cast so its
			// component can be built per row without a browser drawing the grid.
			ComponentRenderer<?, UserHistoryTO> period = (ComponentRenderer<?, UserHistoryTO>) history.getColumns().stream()
					.filter(column -> column.getId().orElse("").equals("period")).findFirst().orElseThrow().getRenderer();
			List<UserHistoryTO> rows = history.getDataProvider().fetch(new Query<>()).toList();
			// Without this check, forEach over an empty list would assert nothing and the test
			// would pass vacuously.
			assertFalse(rows.isEmpty());
			// getTextRecursively gathers the text of the rendered component and all its children.
			// A period shows as a start and an end joined by " - ".
			rows.forEach(row -> assertTrue(period.createComponent(row).getElement().getTextRecursively().contains(" - ")));
		});
	}

	@Test
	void memoryChartOfTheWebServices() throws Exception {
		// the memory node opens the chart, filled from the web services of the session (their info answers XML)
		HttpClient browser = loggedIn(webServicesSession());
		open(browser, "Monitor", "");
		inUi(browser, ui -> {
			((MonitorView) ui.getInternals().getActiveRouterTargetsChain().get(0)).getModuleTreeView().selectTreeNode(MonitorContentType.MEMORY_WEBSERVICES.name());
			// components walks the whole component tree depth-first, starting from the UI itself,
			// so the first chart view in that order is taken.
			MonitorChartContentViewImpl chart = components(ui).filter(MonitorChartContentViewImpl.class::isInstance).map(MonitorChartContentViewImpl.class::cast)
					.findFirst().orElseThrow();
			// The chart must show a span naming the web-services context path followed by an
			// opening parenthesis, and exactly one progress bar.
			assertTrue(components(chart).anyMatch(c -> c instanceof Span span && span.getText().contains("/LagoWebServices (")));
			assertEquals(1, components(chart).filter(ProgressBar.class::isInstance).count());
		});
	}

	@Test
	void sqlLogOnlyForAdministrators() throws Exception {
		// a user whose role lacks the administration of master data (bit 4 of rolreci)
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "")) {
			con.createStatement().execute("INSERT INTO lago.rol (rolkeyi, rolbezc, rolreci, rolrc2i, rolrc3i, rolrc4i) VALUES (2, 'Editor', -5, -1, -1, -1)");
			// EDITOR copies ADMIN's password hash bnupshc, so loggedIn can present ADMIN's
			// password for this user. brz then links EDITOR to role 2.
			con.createStatement().execute("INSERT INTO lago.bnu (bnunamc, bnukeyi, bnufnac, bnusyss, bnulcks, bnupsts, bnupshc)"
					+ " SELECT 'EDITOR', 99, 'Editor', 0, 0, 1, bnupshc FROM lago.bnu WHERE bnunamc = 'ADMIN'");
			con.createStatement().execute("INSERT INTO lago.brz (brzbnunamc, brzrolkeyi) VALUES ('EDITOR', 2)");
		}
		// EDITOR-test serves as the sid of this login.
		HttpClient browser = loggedIn("EDITOR", "EDITOR-test");
		open(browser, "Monitor", "");
		inUi(browser, ui -> ((MainAppLayoutView) ui.getInternals().getActiveRouterTargetsChain().get(1)).startSqlLogging());
		try {
			// A statement run through the application's own cursor factory would appear in the log
			// if logging had started for this user.
			try (SQLAccess sql = PaladinoContext.getInstance().getCursorFactory().getCursor()) {
				sql.compile("SELECT 1");
				sql.execute();
			}
			// An empty log shows that logging never started for the non-administrator.
			inUi(browser, ui -> assertEquals("", ((MainAppLayoutView) ui.getInternals().getActiveRouterTargetsChain().get(1)).getSqlLoggingData()));
		} finally {
			// Logging is stopped in finally, on the handler SQLAccess holds statically, so a log
			// that did start cannot run on into later tests.
			SQLAccess.getLogHandler().stopLogging();
		}
	}

	@Test
	void catalogChangeInItsHistory() throws Exception {
		KatData catalog = new KatData();
		catalog.setKatktykeyi(1);
		catalog.setKatbezc("Catalog draft");
		try (SQLAccess sql = PaladinoContext.getInstance().getCursorFactory().getCursor()) {
			// The inserter is relied on to set the catalog's key in the KatData. The test never
			// sets it, yet it reads getKatkeyi afterwards.
			new CatalogInserter(sql).insert(catalog, new KavData[0], new KvtKeyObj(1), null);
		}
		// the history of the catalogs' names is configured for the project type and its triggers made; the catalog is
		// renamed by ADMIN, which the trigger logs with the old row
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "")) {
			con.createStatement().execute("INSERT INTO lago.hco (hcoktykeyi, hcotabc, hcofldc) VALUES (1, 'kat', 'katbezc')");
			HistoryTriggerUpdater.createTriggers(PaladinoContext.getInstance().getCursorFactory().getDataSource(), "kat");
			// The user is set on the same connection that runs the following UPDATE, before that
			// UPDATE runs.
			con.createStatement().execute("SELECT lago.cm_setuser('ADMIN')");
			PreparedStatement rename = con.prepareStatement("UPDATE lago.kat SET katbezc = 'Catalog history' WHERE katkeyi = ?");
			rename.setInt(1, catalog.getKatkeyi());
			rename.executeUpdate();
		}
		HttpClient browser = loggedIn();
		open(browser, "History", "");
		inUi(browser, ui -> {
			// the catalog opened from the list of all catalogs, its catalog node shows the change with the default filters
			ModuleViewImpl view = openCatalog(ui, catalog.getKatkeyi());
			view.getModuleTreeView().selectTreeNode(HistoryNavigationNamespaces.PROJECTS.name());
			// The history grid's id only starts with TABLE_CONFIG_ID rather than equalling it, so
			// it is found with startsWith instead of with grid().
			@SuppressWarnings("unchecked")
			Grid<StructuredDataTO> history = components(ui).filter(c -> c instanceof Grid && c.getId().orElse("").startsWith(HistoryViewModel.TABLE_CONFIG_ID))
					.map(Grid.class::cast).findFirst().orElseThrow();
			List<StructuredDataTO> changes = history.getDataProvider().fetch(new Query<>()).toList();
			// The catalog was inserted before its triggers existed, so only the rename is logged,
			// which makes exactly one change.
			assertEquals(1, changes.size());
			// The old name Catalog draft is expected because the trigger logs the row as it was
			// before the update. The row's column data is the assertion message.
			assertTrue(Arrays.asList(changes.get(0).getColumnData()).containsAll(List.of("Update", "ADMIN", "Catalog draft")), Arrays.toString(changes.get(0).getColumnData()));
		});
	}
}
