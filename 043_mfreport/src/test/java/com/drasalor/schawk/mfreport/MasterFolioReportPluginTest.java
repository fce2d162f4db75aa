package com.drasalor.schawk.mfreport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.LMBCoreServlet;
import com.drasalor.lago.messagebus.service.HttpMethod;
import com.drasalor.lago.messagebus.service.HttpServiceEvent;

import com.sun.net.httpserver.HttpServer;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The bus starts the plug-in from its jar (database lago_bus21_mfr of scripts/create-db.sh) and serves
 * ?serviceId=mfreport: generate writes the report, info lists it, show sends it. LagoWebServices and Link (login)
 * are a stand-in here.
 */
class MasterFolioReportPluginTest {

	@TempDir
	Path dir;

	@Test
	void generateInfoAndShowThroughTheBusService() throws Exception {
		assertEquals(0, new ProcessBuilder("bash", Path.of("..", "scripts", "create-db.sh").toString(), "lago_bus21_mfr")
				.inheritIO().start().waitFor());
		Path lib = Files.createDirectories(dir.resolve("WEB-INF").resolve("lib"));
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		Attributes section = new Attributes();
		section.putValue("Plugin-Class", MasterFolioReportPlugin.class.getName());
		section.putValue("Build-Date", "2026-12-15");
		manifest.getEntries().put("/com/drasalor/lago/messagebus/plugins", section);
		try (OutputStream out = new JarOutputStream(Files.newOutputStream(lib.resolve("mfreport.jar")), manifest)) {
			// the manifest is the whole jar
		}
		// LagoWebServices and Link are not there: one stand-in answers the Link URL query of LWS and Link's validate
		HttpServer hosts = HttpServer.create(new InetSocketAddress("localhost", 38421), 0);
		hosts.createContext("/", exchange -> {
			byte[] answer = "http://localhost:38421/link/".getBytes(StandardCharsets.UTF_8);
			boolean admin = ("Basic " + Base64.getEncoder().encodeToString("ADMIN:Lago#Admin1".getBytes(StandardCharsets.UTF_8)))
					.equals(exchange.getRequestHeaders().getFirst("Authorization"));
			exchange.sendResponseHeaders(admin || !exchange.getRequestURI().getPath().endsWith("/validate") ? 200 : 401, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		hosts.start();
		CMApplicationContext appCtx = new CMApplicationContext(List.of("LagoMessageBus", "LMB", "lmb"), dir.toString());
		appCtx.getApplicationProperties().setProperty("DbConfig[lago].ServiceUrl", "http://localhost:38421/LagoWebServices/rest");
		appCtx.getApplicationProperties().setProperty("mfreport.Enabled", "true");
		appCtx.getApplicationProperties().setProperty("mfreport.ReportFile", dir.resolve("MasterFolio").toString());
		appCtx.getApplicationProperties().setProperty("mfreport.CatalogTypes", "Weekly");
		LMBCore core = new LMBCore();
		core.start(LMBCoreServlet.getConfiguration(appCtx));
		try {
			// no password: 401; a password Link refuses: the login fails
			assertEquals("401 Unauthorized access.", call(core, appCtx, "cmd", "info", "user", "ADMIN"));
			assertThrows(ComoException.class, () -> call(core, appCtx, "cmd", "info", "user", "ADMIN", "password", "wrong"));
			assertEquals("Master folio report generation started.",
					call(core, appCtx, "cmd", "generate", "user", "ADMIN", "password", "Lago#Admin1"));
			Path report = dir.resolve("MasterFolio.xml");
			for (int i = 0; i < 100 && !Files.exists(report); i++) {
				Thread.sleep(100);
			}
			String info = call(core, appCtx, "cmd", "info", "user", "ADMIN", "password", "Lago#Admin1");
			assertTrue(info.startsWith("MasterFolio.xml;") && info.endsWith(";" + Files.size(report)), info);
			// no in-work project of the type: the report holds an empty Data element
			String xml = call(core, appCtx, "cmd", "show", "user", "ADMIN", "password", "Lago#Admin1");
			assertEquals(Files.readString(report), xml);
			assertTrue(xml.contains("<Data") && !xml.contains("<Activity"), xml);
		} finally {
			core.stop();
			hosts.stop(0);
		}
	}

	/** The answer of the bus's mfreport service to a GET with the parameters: body, or "status message" of an error. */
	private static String call(LMBCore core, CMApplicationContext appCtx, String... params) throws Exception {
		Map<String, String> map = new java.util.HashMap<>();
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String[] error = new String[1];
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> "getParameter".equals(m.getName()) ? map.get(a[0]) : null);
		ServletOutputStream out = new ServletOutputStream() {
			@Override
			public void write(int b) {
				body.write(b);
			}

			@Override
			public boolean isReady() {
				return true;
			}

			@Override
			public void setWriteListener(WriteListener listener) {
			}
		};
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(HttpServletResponse.class.getClassLoader(),
				new Class<?>[] {HttpServletResponse.class}, (p, m, a) -> {
					if ("getOutputStream".equals(m.getName())) {
						return out;
					}
					if ("sendError".equals(m.getName())) {
						error[0] = a[0] + " " + a[1];
					}
					return null;
				});
		core.getHttpService("mfreport").serve(new HttpServiceEvent(HttpMethod.GET, request, response, appCtx));
		return error[0] != null ? error[0] : body.toString(StandardCharsets.UTF_8);
	}
}
