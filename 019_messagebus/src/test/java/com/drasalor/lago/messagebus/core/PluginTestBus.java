package com.drasalor.lago.messagebus.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.service.HttpMethod;
import com.drasalor.lago.messagebus.service.HttpServiceEvent;

import jakarta.servlet.Servlet;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;

/**
 * The bus as the plug-in tests start it: a plug-in jar in WEB-INF/lib of the test's directory, the
 * LagoMessageBus context of that directory, LMBCore started on it; a service of the bus called as the servlet calls
 * it; the test's database and waiting for a value in it, LagoFS in an embedded Tomcat, a target LagoLink, a LagoWebServices stand-in for mail.
 * Published in 019's test-jar.
 */
public final class PluginTestBus {

	private PluginTestBus() {
	}

	/**
	 * Makes the database with scripts/create-db.sh (an existing one is left alone) and runs the statements on it
	 * (search path lago).
	 */
	public static void database(String name, String... sql) throws Exception {
		assertEquals(0, new ProcessBuilder("bash", Path.of("..", "scripts", "create-db.sh").toString(), name).inheritIO().start().waitFor());
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/" + name, "postgres", "");
				Statement st = con.createStatement()) {
			st.execute("SET search_path = lago");
			for (String statement : sql) {
				st.execute(statement);
			}
		}
	}

	/** Reads one row of a query. */
	public interface Row {
		String read(ResultSet rs) throws SQLException;
	}

	/**
	 * The rows of the query on the database (a JDBC URL), each read by row and joined, read again every millis
	 * (at most times times, the first after millis) until done accepts them.
	 */
	public static String waitForRows(String db, String sql, Row row, Predicate<String> done, int times, long millis) throws Exception {
		String rows = "";
		for (int i = 0; i < times && (i == 0 || !done.test(rows)); i++) {
			Thread.sleep(millis);
			rows = "";
			try (Connection con = DriverManager.getConnection(db, "postgres", ""); Statement st = con.createStatement();
					ResultSet rs = st.executeQuery(sql)) {
				while (rs.next()) {
					rows += row.read(rs);
				}
			}
		}
		return rows;
	}

	/**
	 * Writes dir/WEB-INF/lib/jarName, a jar that is only a manifest whose plug-in section names the plug-in class,
	 * Build-Date and the further attributes given as name, value.
	 */
	public static void writePluginJar(Path dir, String jarName, Class<?> pluginClass, String... attributes) throws Exception {
		Path lib = Files.createDirectories(dir.resolve("WEB-INF").resolve("lib"));
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		Attributes section = new Attributes();
		section.putValue("Plugin-Class", pluginClass.getName());
		section.putValue("Build-Date", "2026-12-15");
		for (int i = 0; i < attributes.length; i += 2) {
			section.putValue(attributes[i], attributes[i + 1]);
		}
		manifest.getEntries().put("/com/drasalor/lago/messagebus/plugins", section);
		try (OutputStream out = new JarOutputStream(Files.newOutputStream(lib.resolve(jarName)), manifest)) {
			// the manifest is the whole jar
		}
	}

	/** The application context of LagoMessageBus with dir as its web application directory. */
	public static CMApplicationContext context(Path dir) {
		return new CMApplicationContext(List.of("LagoMessageBus", "LMB", "lmb"), dir.toString());
	}

	/** LMBCore started on the context as LMBCoreServlet starts it. */
	public static LMBCore start(CMApplicationContext appCtx) throws Exception {
		LMBCore core = new LMBCore();
		core.start(LMBCoreServlet.getConfiguration(appCtx));
		return core;
	}

	/** A request whose getParameter answers from the map (other methods answer null). */
	public static HttpServletRequest request(Map<String, String> parameters) {
		return (HttpServletRequest) Proxy.newProxyInstance(PluginTestBus.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(p, m, a) -> m.getName().equals("getParameter") ? parameters.get((String) a[0]) : null);
	}

	/** A request whose getParameter answers from the parameters given as name, value. */
	public static HttpServletRequest request(String... parameters) {
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < parameters.length; i += 2) {
			map.put(parameters[i], parameters[i + 1]);
		}
		return request(map);
	}

	/** What the service answered: the body it wrote, the first argument of each set... call, the sendError arguments. */
	public static final class Answer {
		public final ByteArrayOutputStream body = new ByteArrayOutputStream();
		public final Map<String, Object> set = new HashMap<>();
		public Object[] error;

		public String body() {
			return body.toString(StandardCharsets.UTF_8);
		}
	}

	/** The answer of the bus's service serviceId to the request, called as LMBCoreServlet calls it. */
	public static Answer serve(LMBCore core, String serviceId, HttpMethod method, HttpServletRequest request,
			CMApplicationContext appCtx) throws Exception {
		Answer answer = new Answer();
		ServletOutputStream out = new ServletOutputStream() {
			@Override
			public void write(int b) {
				answer.body.write(b);
			}

			@Override
			public boolean isReady() {
				return true;
			}

			@Override
			public void setWriteListener(WriteListener listener) {
			}
		};
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(PluginTestBus.class.getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> {
					if (m.getName().equals("sendError")) {
						answer.error = a;
					} else if (m.getName().startsWith("set")) {
						answer.set.put(m.getName(), a[0]);
					}
					return m.getName().equals("getOutputStream") ? out : null;
				});
		core.getHttpService(serviceId).serve(new HttpServiceEvent(method, request, response, appCtx));
		return answer;
	}

	/**
	 * The body of a GET once the plug-in answers: the bus starts its plug-ins on worker threads, and a plug-in that
	 * has not yet started leaves the answer empty (up to 10 s).
	 */
	public static String serveWhenStarted(LMBCore core, String serviceId, CMApplicationContext appCtx) throws Exception {
		String body = serve(core, serviceId, HttpMethod.GET, null, appCtx).body();
		for (int i = 0; i < 40 && body.isEmpty(); i++) {
			Thread.sleep(250);
			body = serve(core, serviceId, HttpMethod.GET, null, appCtx).body();
		}
		return body;
	}

	/**
	 * Starts the LagoFS servlet at /lagofs (files in dir/lagofs) in an embedded Tomcat (base dir dir/tomcat) on a
	 * free port and points LFS1's HostURL in the database db (a JDBC URL) at it.
	 */
	public static Tomcat startLagoFS(Path dir, Servlet lagoFs, String db) throws Exception {
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(dir.resolve("tomcat").toString());
		tomcat.setPort(0);
		tomcat.getConnector();
		Context context = tomcat.addContext("/lagofs", Files.createDirectories(dir.resolve("lagofs")).toString());
		context.setMapperContextRootRedirectEnabled(false);
		Tomcat.addServlet(context, "LagoFS", lagoFs).setLoadOnStartup(1);
		context.addServletMappingDecoded("/", "LagoFS");
		tomcat.start();
		try (Connection con = DriverManager.getConnection(db, "postgres", "");
				PreparedStatement ps = con.prepareStatement("UPDATE lago.cnf SET cnfvalc = ? WHERE cnfnamc = 'LAGO' AND cnfsecc = 'LFS1' AND cnftagc = 'HostURL'")) {
			ps.setString(1, lagoFsUrl(tomcat));
			ps.executeUpdate();
		}
		return tomcat;
	}

	/** The URL of the LagoFS servlet startLagoFS started. */
	public static String lagoFsUrl(Tomcat tomcat) {
		return "http://localhost:" + tomcat.getConnector().getLocalPort() + "/lagofs";
	}

	/**
	 * A free port for the target system's LagoLink (016, HTTPS with the keystore of 016's build, see
	 * targetLinkArguments), whose certificate this JVM now trusts.
	 */
	public static int targetLinkPort() throws IOException {
		System.setProperty("javax.net.ssl.trustStore", Path.of("..", "016_link", "target", "link-truststore.p12").toAbsolutePath().toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** The arguments that start LagoLink on the port with the keystore of 016's build. */
	public static String[] targetLinkArguments(int port) {
		return new String[] { "--server.port=" + port, "--server.ssl.key-store=file:../016_link/target/link-tls.p12",
				"--server.ssl.key-store-password=changeit", "--server.ssl.key-alias=link" };
	}

	/** A LagoWebServices stand-in on a free port that keeps each request as "path body" in mails and answers 200. */
	public static HttpServer startMailStandIn(List<String> mails) throws IOException {
		HttpServer lws = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		lws.createContext("/", exchange -> {
			mails.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		lws.start();
		return lws;
	}
}
