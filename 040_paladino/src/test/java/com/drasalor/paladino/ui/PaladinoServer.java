package com.drasalor.paladino.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.paladino.ui.common.security.PaladinoAuthentication;
import com.drasalor.paladino.ui.common.views.ModuleViewImpl;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.provider.Query;
import com.vaadin.flow.server.VaadinSession;

import jakarta.servlet.http.HttpSession;
import jakarta.servlet.http.HttpSessionEvent;
import jakarta.servlet.http.HttpSessionListener;

import java.net.CookieManager;
import java.net.HttpCookie;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.security.core.context.SecurityContextImpl;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;

/**
 * The Paladino web client (Application) on a free port with the test LagoApplications.properties, on the database
 * lago_g_paladino that scripts/create-db.sh makes (plus a project type), with LagoWebServices and LagoFS LFS1 (their
 * WARs) in a Tomcat of the test. Pages are opened as the browser's Vaadin client does: the init request, then the
 * navigation event. The Lago Link does not run here, so a LAGO login itself fails; a logged-in browser is the
 * PaladinoAuthentication that a login leaves in the HTTP session.
 */
final class PaladinoServer {

	private static final Map<String, HttpSession> SESSIONS = new ConcurrentHashMap<>();
	private static final Pattern SECURITY_KEY = Pattern.compile("\"Vaadin-Security-Key\":\"([^\"]+)\"");
	private static final Pattern UI_ID = Pattern.compile("\"v-uiId\":(\\d+)");

	static final String DATABASE = "jdbc:postgresql://localhost:5432/lago_g_paladino";

	private static Tomcat webServices;
	private static Context webServicesApp;
	private static ConfigurableApplicationContext context;
	static String url;

	private PaladinoServer() {
	}

	/** Keeps the HTTP sessions of the server, so a test can log a browser in. */
	public static class SessionCapture implements HttpSessionListener {
		@Override
		public void sessionCreated(HttpSessionEvent event) {
			SESSIONS.put(event.getSession().getId(), event.getSession());
		}
	}

	/** Starts the servers once for all test classes of this JVM; they stop with it. */
	static synchronized void start() throws Exception {
		if (context != null) {
			return;
		}
		assertEquals(0, new ProcessBuilder("psql", "-h", "localhost", "-U", "postgres", "-d", "postgres", "-qc",
				"DROP DATABASE IF EXISTS lago_g_paladino WITH (FORCE)").inheritIO().start().waitFor());
		Path script = Path.of("..", "scripts", "create-db.sh").toAbsolutePath();
		assertEquals(0, new ProcessBuilder("bash", script.toString(), "lago_g_paladino").inheritIO().start().waitFor());
		try (Connection con = DriverManager.getConnection(DATABASE, "postgres", "");
				Statement st = con.createStatement()) {
			st.execute("INSERT INTO lago.kty (ktykeyi, ktybezc, ktyflgi) VALUES (1, 'Catalog', 0)");
			st.execute("INSERT INTO lago.kvt (kvtkeyi, kvtktykeyi, kvtbezc) VALUES (1, 1, 'Standard')");
			st.execute("INSERT INTO lago.ety (etykeyi, etyktykeyi, etybezc) VALUES (1, 1, 'Offer')");
			// the README's document workplan, its first status with the rights to lay out (layout 256, page in handling 8388608)
			st.execute("INSERT INTO lago.abp (abpkeyi, abpbezc, abpdels, abptyps) VALUES (nextval('lago.abp_seq'), 'Documents', 0, 150)");
			st.execute("INSERT INTO lago.sta (stakeys, staabpkeyi, stabezc, stanums, stareci) VALUES ((SELECT max(stakeys) + 1 FROM lago.sta), currval('lago.abp_seq'), 'In work', 1, 8388864)");
			// Proof shows the correction documents as PDF
			st.execute("INSERT INTO lago.cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'WebProof', 'FileType', 'PDF')");
		}
		// LagoWebServices on a free port, its configuration (test resources lws/) as WEB-INF/classes
		String port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = String.valueOf(free.getLocalPort());
		}
		Path config = Path.of("target", "lws", "config");
		for (String name : new String[] { "LagoApplications.properties", "LagoWebServices.properties" }) {
			copy(Path.of("src", "test", "resources", "lws", name), config.resolve(name), "localhost:8084", "localhost:" + port, "localhost:1/lagofs",
					"localhost:" + port + "/lagofs");
		}
		webServices = new Tomcat();
		webServices.setBaseDir(Files.createDirectories(Path.of("target", "lws", "tomcat", "webapps")).getParent().toAbsolutePath().toString());
		webServices.setPort(Integer.parseInt(port));
		webServices.getConnector();
		webServices.setAddDefaultWebXmlToWebapp(false);
		webServicesApp = addWebapp("/LagoWebServices", System.getProperty("lws.war"), config);
		// LagoFS LFS1 beside them (test resources lagofs/): its URL in the central configuration, its volumes in target/lagofs/vol
		Path lagoFsConfig = Path.of("target", "lagofs", "config");
		copy(Path.of("src", "test", "resources", "lagofs", "LagoApplications.properties"), lagoFsConfig.resolve("LagoApplications.properties"),
				"localhost:1/lagofs", "localhost:" + port + "/lagofs");
		addWebapp("/lagofs", System.getProperty("lagofs.war"), lagoFsConfig).setMapperContextRootRedirectEnabled(false);
		try (Connection con = DriverManager.getConnection(DATABASE, "postgres", "");
				PreparedStatement url = con.prepareStatement("UPDATE lago.cnf SET cnfvalc = ? WHERE cnfnamc = 'LAGO' AND cnfsecc = 'LFS1' AND cnftagc = 'HostURL'");
				PreparedStatement volumes = con.prepareStatement("UPDATE lago.lfv SET lfvpthc = ? WHERE lfvlfskeyi = 1")) {
			url.setString(1, "http://localhost:" + port + "/lagofs");
			url.executeUpdate();
			volumes.setString(1, Files.createDirectories(Path.of("target", "lagofs", "vol")).toAbsolutePath().toString());
			volumes.executeUpdate();
		}
		webServices.start();
		// this program's configuration with the port of those web services
		copy(Path.of("src", "test", "resources", "LagoApplications.properties"), Path.of("target", "test-classes", "LagoApplications.properties"),
				"localhost:1/LagoWebServices", "localhost:" + port + "/LagoWebServices", "localhost:1/lagofs", "localhost:" + port + "/lagofs");
		Files.createDirectories(Path.of("target", "paladino", "temp"));
		context = SpringApplication.run(new Class<?>[] { Application.class, SessionCapture.class },
				new String[] { "--server.port=0", "--vaadin.productionMode=true" });
		url = "http://localhost:" + context.getEnvironment().getProperty("local.server.port");
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			context.close();
			try {
				webServices.stop();
				webServices.destroy();
			} catch (Exception e) {
				// the JVM ends anyway
			}
		}));
	}

	/** A web application of the web services' Tomcat, its configuration folder as WEB-INF/classes. */
	private static Context addWebapp(String path, String war, Path config) {
		Context webapp = webServices.addWebapp(path, war);
		((StandardJarScanner) webapp.getJarScanner()).setScanClassPath(false);
		// its web.xml names its servlet and listener: no initializer of this class path (Vaadin, Spring)
		webapp.setContainerSciFilter(".*");
		WebResourceRoot resources = new StandardRoot(webapp);
		resources.addPreResources(new DirResourceSet(resources, "/WEB-INF/classes", config.toAbsolutePath().toString(), "/"));
		webapp.setResources(resources);
		return webapp;
	}

	/** Copies the file with each text (even places) replaced by the following replacement. */
	private static void copy(Path from, Path to, String... replacements) throws Exception {
		Files.createDirectories(to.getParent());
		String text = Files.readString(from);
		for (int i = 0; i < replacements.length; i += 2) {
			text = text.replace(replacements[i], replacements[i + 1]);
		}
		Files.writeString(to, text);
	}

	/** A browser: cookies kept, redirects not followed. */
	static HttpClient browser() {
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	}

	static HttpResponse<String> get(HttpClient browser, String path) throws Exception {
		return browser.send(HttpRequest.newBuilder(URI.create(url + path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	/** Opens a route as the Vaadin client does and gives the server's answer to the navigation. */
	static String open(HttpClient browser, String route, String query) throws Exception {
		String init = get(browser, "/?v-r=init&location=" + route).body();
		Matcher key = SECURITY_KEY.matcher(init);
		Matcher ui = UI_ID.matcher(init);
		assertTrue(key.find() && ui.find(), init);
		String navigate = "{\"csrfToken\":\"" + key.group(1) + "\",\"rpc\":[{\"type\":\"event\",\"node\":1,\"event\":\"ui-navigate\","
				+ "\"data\":{\"route\":\"" + route + "\",\"query\":\"" + query + "\",\"appShellTitle\":\"\",\"historyState\":{\"idx\":0},"
				+ "\"trigger\":\"\"}}],\"syncId\":0,\"clientId\":0}";
		return browser.send(HttpRequest.newBuilder(URI.create(url + "/?v-r=uidl&v-uiId=" + ui.group(1)))
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(navigate)).build(),
				HttpResponse.BodyHandlers.ofString()).body();
	}

	/** The browser's session on the server holds the authentication of a LAGO login of ADMIN. */
	static HttpClient loggedIn() throws Exception {
		return loggedIn("ADMIN-test");
	}

	/** The same with the sid of the login, e.g. one of {@link #webServicesSession()}. */
	static HttpClient loggedIn(String sid) throws Exception {
		return loggedIn("ADMIN", sid);
	}

	/** The same for another user (with ADMIN's password). */
	static HttpClient loggedIn(String user, String sid) throws Exception {
		CookieManager cookies = new CookieManager();
		HttpClient browser = HttpClient.newBuilder().cookieHandler(cookies).build();
		assertEquals(200, get(browser, "/PageNotFound").statusCode());
		String id = cookies.getCookieStore().getCookies().stream().filter(c -> c.getName().equals("JSESSIONID"))
				.map(HttpCookie::getValue).findFirst().orElseThrow();
		SESSIONS.get(id).setAttribute(HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY,
				new SecurityContextImpl(new PaladinoAuthentication(user, "Lago#Admin1", sid)));
		return browser;
	}

	/** A session of ADMIN in LagoWebServices as its login makes it (whose check at the Link does not run here): its sid. */
	static String webServicesSession() throws Exception {
		ClassLoader lws = webServicesApp.getLoader().getClassLoader();
		Class<?> token = lws.loadClass("com.drasalor.common.tools.types.CMLoginToken");
		Class<?> user = lws.loadClass("com.drasalor.common.tools.misc.LagoUser");
		Class<?> application = lws.loadClass("com.drasalor.common.tools.misc.ApplicationId");
		Object instance = lws.loadClass("com.drasalor.webservices.common.application.LWSServletInstance").getMethod("getInstance").invoke(null);
		Object sessions = instance.getClass().getMethod("getSessions").invoke(instance);
		Object session = sessions.getClass().getMethod("newSession", user, String.class, application, String.class).invoke(sessions,
				user.getConstructor(token, String.class).newInstance(token.getConstructor(String.class, String.class).newInstance("ADMIN", "Lago#Admin1"), "ADMIN"),
				"127.0.0.1", application.getField("WEB_SERVICES").get(null), null);
		return (String) session.getClass().getMethod("getSid").invoke(session);
	}

	/** Runs a step in the UI that the browser's last page opened, as a request of that page would. */
	static void inUi(HttpClient browser, Consumer<UI> step) {
		String id = ((CookieManager) browser.cookieHandler().orElseThrow()).getCookieStore().getCookies().stream()
				.filter(c -> c.getName().equals("JSESSIONID")).map(HttpCookie::getValue).findFirst().orElseThrow();
		HttpSession session = SESSIONS.get(id);
		VaadinSession vaadin = Collections.list(session.getAttributeNames()).stream().map(session::getAttribute)
				.filter(VaadinSession.class::isInstance).map(VaadinSession.class::cast).findFirst().orElseThrow();
		UI ui;
		vaadin.lock();
		try {
			ui = vaadin.getUIs().stream().max(Comparator.comparingInt(UI::getUIId)).orElseThrow();
		} finally {
			vaadin.unlock();
		}
		ui.accessSynchronously(() -> step.accept(ui));
	}

	static Button button(Component parent, String id) {
		return components(parent).filter(c -> c instanceof Button && c.getId().orElse("").equals(id)).map(Button.class::cast).findFirst().orElseThrow();
	}

	static TextField textField(UI ui, String id) {
		return components(ui).filter(c -> c instanceof TextField && c.getId().orElse("").equals(id)).map(TextField.class::cast).findFirst().orElseThrow();
	}

	/** The grid of the id. */
	@SuppressWarnings("unchecked")
	static <T> Grid<T> grid(UI ui, String id) {
		return components(ui).filter(c -> c instanceof Grid && c.getId().orElse("").equals(id)).map(Grid.class::cast).findFirst().orElseThrow();
	}

	/** The open module view of the UI with the catalog opened from its list of all catalogs. */
	static ModuleViewImpl openCatalog(UI ui, int catalogKey) {
		ModuleViewImpl view = (ModuleViewImpl) ui.getInternals().getActiveRouterTargetsChain().get(0);
		view.getModuleTreeView().selectTreeNode("ROOT_ALL_PROJECTS");
		Grid<StructuredDataTO> projects = grid(ui, "PROJECTS");
		projects.select(projects.getDataProvider().fetch(new Query<>()).filter(row -> row.getRealKey().equals(String.valueOf(catalogKey))).findFirst().orElseThrow());
		button(ui, "openProjectButton").click();
		return view;
	}

	/** The component and all components inside it. */
	static Stream<Component> components(Component component) {
		return Stream.concat(Stream.of(component), component.getChildren().flatMap(PaladinoServer::components));
	}
}
