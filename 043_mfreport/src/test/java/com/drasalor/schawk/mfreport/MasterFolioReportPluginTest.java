package com.drasalor.schawk.mfreport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.PluginTestBus;
import com.drasalor.lago.messagebus.service.HttpMethod;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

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
		PluginTestBus.database("lago_bus21_mfr");
		PluginTestBus.writePluginJar(dir, "mfreport.jar", MasterFolioReportPlugin.class);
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
		CMApplicationContext appCtx = PluginTestBus.context(dir);
		appCtx.getApplicationProperties().setProperty("DbConfig[lago].ServiceUrl", "http://localhost:38421/LagoWebServices/rest");
		appCtx.getApplicationProperties().setProperty("mfreport.Enabled", "true");
		appCtx.getApplicationProperties().setProperty("mfreport.ReportFile", dir.resolve("MasterFolio").toString());
		appCtx.getApplicationProperties().setProperty("mfreport.CatalogTypes", "Weekly");
		LMBCore core = PluginTestBus.start(appCtx);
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
		PluginTestBus.Answer answer = PluginTestBus.serve(core, "mfreport", HttpMethod.GET, PluginTestBus.request(params), appCtx);
		return answer.error != null ? answer.error[0] + " " + answer.error[1] : answer.body();
	}
}
