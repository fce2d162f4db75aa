package com.drasalor.lago.wfescalation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.LMBCoreServlet;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalTime;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The bus starts the plug-in from its jar (database lago_bus21_wfe of scripts/create-db.sh); at the scheduled
 * minute a workflow object overdue in a status that checks for delay is mailed to the escalation recipients and
 * its job flagged escalated (128). Mail goes through LagoWebServices, which is a stand-in here (port 38432).
 */
class WfEscalationPluginTest {

	@TempDir
	Path dir;

	@Test
	void scheduledRunMailsAndFlagsTheOverdueObject() throws Exception {
		assertEquals(0, new ProcessBuilder("bash", Path.of("..", "scripts", "create-db.sh").toString(), "lago_bus21_wfe")
				.inheritIO().start().waitFor());
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_bus21_wfe", "postgres", "");
				Statement st = con.createStatement()) {
			st.execute("SET search_path = lago");
			st.execute("DELETE FROM wob; DELETE FROM auf; DELETE FROM wfs; DELETE FROM bld; DELETE FROM sta WHERE stakeys = 41;"
					+ " DELETE FROM cnf WHERE cnfsecc = 'Workflow'");
			// status 41 checks for delay (extended3 bit 5); image 61 entered it two days ago
			st.execute("INSERT INTO sta (stakeys, staabpkeyi, stabezc, stanums, stareci, starc2i, starc3i, starc4i)"
					+ " VALUES (41, 1, 'Retouch', 1, 0, 0, 0, 32)");
			st.execute("INSERT INTO bld (bldkeyi, bldbtykeyi, bldbezc) VALUES (61, 1, 'Shirt')");
			st.execute("INSERT INTO wob (wobkeyi, wobabpkeyi, wobstakeys, wobobjkeyi, wobtyps, wobvarkeyi) VALUES (71, 1, 41, 61, 140, 0)");
			st.execute("INSERT INTO auf (aufkeyi, aufbezc, auftyps, aufcons, aufwobkeyi, aufstakeys, aufendstas, aufflgi)"
					+ " VALUES (81, 'Retouch', 0, 0, 71, 41, 42, 0)");
			st.execute("INSERT INTO wfs (wfswobkeyi, wfsstakeys, wfsetsd) VALUES (71, 41, now() - interval '2 days')");
			st.execute("INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'Workflow', 'EscalationOverDueHours', '24'),"
					+ " ('LAGO', 'Workflow', 'AdminMailAddress', 'workflow@localhost'),"
					+ " ('LAGO', 'Workflow', 'EscalationRecipients', 'lead@localhost'),"
					+ " ('LAGO', 'Workflow', 'EscalationSubject', 'Overdue'),"
					+ " ('LAGO', 'Workflow', 'EscalationInfoLine', 'overdue image')");
		}
		List<String> mails = new CopyOnWriteArrayList<>();
		HttpServer lws = HttpServer.create(new InetSocketAddress("localhost", 38432), 0);
		lws.createContext("/", exchange -> {
			mails.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		lws.start();
		Path lib = Files.createDirectories(dir.resolve("WEB-INF").resolve("lib"));
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		Attributes section = new Attributes();
		section.putValue("Plugin-Class", WfEscalationPlugin.class.getName());
		section.putValue("Build-Date", "2026-12-15");
		manifest.getEntries().put("/com/drasalor/lago/messagebus/plugins", section);
		try (OutputStream out = new JarOutputStream(Files.newOutputStream(lib.resolve("wfescalation.jar")), manifest)) {
			// the manifest is the whole jar
		}
		CMApplicationContext appCtx = new CMApplicationContext(List.of("LagoMessageBus", "LMB", "lmb"), dir.toString());
		Properties props = appCtx.getApplicationProperties();
		LocalTime next = LocalTime.now().plusMinutes(1);
		props.setProperty("DbConfig[lago].ServiceUrl", "http://localhost:38432/LagoWebServices/rest");
		props.setProperty("wfescalation.Enabled", "true");
		props.setProperty("wfescalation.Schedule", "0-6 " + next.getHour() + ":" + String.format("%02d", next.getMinute()));
		LMBCore core = new LMBCore();
		core.start(LMBCoreServlet.getConfiguration(appCtx));
		int flags = 0;
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_bus21_wfe", "postgres", "");
				Statement st = con.createStatement()) {
			for (int i = 0; i < 900 && flags == 0; i++) {
				Thread.sleep(100);
				try (ResultSet rs = st.executeQuery("SELECT aufflgi FROM lago.auf WHERE aufkeyi = 81")) {
					rs.next();
					flags = rs.getInt(1);
				}
			}
		} finally {
			core.stop();
			lws.stop(0);
		}
		assertEquals(128, flags);
		assertEquals(1, mails.size(), mails.toString());
		assertTrue(mails.get(0).contains("lead@localhost") && mails.get(0).contains("Overdue") && mails.get(0).contains("overdue image"),
				mails.get(0));
	}
}
