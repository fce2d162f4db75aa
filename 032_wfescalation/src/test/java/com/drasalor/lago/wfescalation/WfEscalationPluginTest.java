/*
 * Runs the escalation plug-in end to end. The test seeds a delay-checking status, an image, a
 * workflow object in that status, an open job for it, a status entry two days old, and central
 * configuration with a 24-hour limit, recipients and SMTP settings. It starts a GreenMail SMTP
 * sink and the web services WAR in an embedded Tomcat, then schedules the plug-in one minute
 * ahead. It polls the job's flags until they turn non-zero, tears everything down, and checks the
 * flag value and the single mail that arrived.
 */
package com.drasalor.lago.wfescalation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.PluginTestBus;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalTime;
import java.util.Properties;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The bus starts the plug-in from its jar (database lago_bus21_wfe of scripts/create-db.sh); at the scheduled
 * minute a workflow object overdue in a status that checks for delay is mailed to the escalation recipients and
 * its job flagged escalated (128). The mail goes through LagoWebServices (044's WAR in a Tomcat on a free port,
 * configuration src/test/resources/lws) to an SMTP sink (GreenMail, central config LAGO/SMTP).
 */
class WfEscalationPluginTest {

	@TempDir
	Path dir;

	@Test
	void scheduledRunMailsAndFlagsTheOverdueObject() throws Exception {
		PluginTestBus.database("lago_bus21_wfe");
		// GreenMail listens on a dynamic port, which is written into cnf below once the server has
		// started.
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_bus21_wfe", "postgres", "");
				Statement st = con.createStatement()) {
			st.execute("SET search_path = lago");
			// Only status 41 and the Workflow and SMTP configuration sections are deleted, so the
			// other sta and cnf rows stay in place.
			st.execute("DELETE FROM wob; DELETE FROM auf; DELETE FROM wfs; DELETE FROM bld; DELETE FROM sta WHERE stakeys = 41;"
					+ " DELETE FROM cnf WHERE cnfsecc IN ('Workflow', 'SMTP')");
			// status 41 checks for delay (extended3 bit 5); image 61 entered it two days ago
			st.execute("INSERT INTO sta (stakeys, staabpkeyi, stabezc, stanums, stareci, starc2i, starc3i, starc4i)"
					+ " VALUES (41, 1, 'Retouch', 1, 0, 0, 0, 32)");
			st.execute("INSERT INTO bld (bldkeyi, bldbtykeyi, bldbezc) VALUES (61, 1, 'Shirt')");
			st.execute("INSERT INTO wob (wobkeyi, wobabpkeyi, wobstakeys, wobobjkeyi, wobtyps, wobvarkeyi) VALUES (71, 1, 41, 61, 140, 0)");
			st.execute("INSERT INTO auf (aufkeyi, aufbezc, auftyps, aufcons, aufwobkeyi, aufstakeys, aufendstas, aufflgi)"
					+ " VALUES (81, 'Retouch', 0, 0, 71, 41, 42, 0)");
			// The entry into status 41 lies 48 hours back, which is more than the 24 in
			// EscalationOverDueHours, so the object counts as overdue.
			st.execute("INSERT INTO wfs (wfswobkeyi, wfsstakeys, wfsetsd) VALUES (71, 41, now() - interval '2 days')");
			st.execute("INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'Workflow', 'EscalationOverDueHours', '24'),"
					+ " ('LAGO', 'Workflow', 'AdminMailAddress', 'workflow@localhost'),"
					+ " ('LAGO', 'Workflow', 'EscalationRecipients', 'lead@localhost'),"
					+ " ('LAGO', 'Workflow', 'EscalationSubject', 'Overdue'),"
					+ " ('LAGO', 'Workflow', 'EscalationInfoLine', 'overdue image'), ('LAGO', 'SMTP', 'Server', 'localhost')");
			// The SMTP port is inserted on its own as a parameter, because it is known only after
			// GreenMail has started.
			PreparedStatement port = con.prepareStatement("INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'SMTP', 'Port', ?)");
			port.setString(1, String.valueOf(smtp.getSmtp().getPort()));
			port.execute();
		}
		Tomcat lws = new Tomcat();
		// Creates target/lws/tomcat/webapps and uses its parent, target/lws/tomcat, as Tomcat's
		// base directory, so the webapps folder already exists.
		lws.setBaseDir(Files.createDirectories(Path.of("target", "lws", "tomcat", "webapps")).getParent().toAbsolutePath().toString());
		// A ServerSocket on port 0 gets a free port from the system. It is closed again before
		// Tomcat binds that port.
		try (ServerSocket free = new ServerSocket(0)) {
			lws.setPort(free.getLocalPort());
		}
		// getConnector creates the default HTTP connector, so start opens the chosen port.
		lws.getConnector();
		lws.setAddDefaultWebXmlToWebapp(false);
		// The WAR path comes from the lws.war system property.
		Context webapp = lws.addWebapp("/LagoWebServices", System.getProperty("lws.war"));
		((StandardJarScanner) webapp.getJarScanner()).setScanClassPath(false);
		// Classpath scanning is off, and the ".*" filter drops every container-provided
		// ServletContainerInitializer, so the test classpath does not take part in the webapp's
		// startup.
		webapp.setContainerSciFilter(".*");
		WebResourceRoot resources = new StandardRoot(webapp);
		// target/test-classes/lws is mounted as pre-resources at WEB-INF/classes, so its files are
		// found before the WAR's own.
		resources.addPreResources(new DirResourceSet(resources, "/WEB-INF/classes", Path.of("target", "test-classes", "lws").toAbsolutePath().toString(), "/"));
		webapp.setResources(resources);
		lws.start();
		PluginTestBus.writePluginJar(dir, "wfescalation.jar", WfEscalationPlugin.class);
		CMApplicationContext appCtx = PluginTestBus.context(dir);
		Properties props = appCtx.getApplicationProperties();
		LocalTime next = LocalTime.now().plusMinutes(1);
		// The service URL uses the port the connector actually bound.
		props.setProperty("DbConfig[lago].ServiceUrl", "http://localhost:" + lws.getConnector().getLocalPort() + "/LagoWebServices");
		props.setProperty("wfescalation.Enabled", "true");
		props.setProperty("wfescalation.Schedule", "0-6 " + next.getHour() + ":" + String.format("%02d", next.getMinute()));
		LMBCore core = PluginTestBus.start(appCtx);
		int flags = 0;
		MimeMessage[] mails;
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_bus21_wfe", "postgres", "");
				Statement st = con.createStatement()) {
			// Polls job 81 up to 900 times at 100 ms until aufflgi is no longer 0, about 90
			// seconds at most.
			for (int i = 0; i < 900 && flags == 0; i++) {
				Thread.sleep(100);
				try (ResultSet rs = st.executeQuery("SELECT aufflgi FROM lago.auf WHERE aufkeyi = 81")) {
					rs.next();
					flags = rs.getInt(1);
				}
			}
			// The mails are read while GreenMail is still running, before the finally block stops
			// it.
			mails = smtp.getReceivedMessages();
		} finally {
			// Teardown runs in finally, in this order: the bus, then Tomcat (stop and destroy),
			// then the SMTP sink.
			core.stop();
			lws.stop();
			lws.destroy();
			smtp.stop();
		}
		// Assertions run after teardown, so a failure cannot leave the servers running.
		assertEquals(128, flags);
		assertEquals(1, mails.length);
		assertEquals("Overdue", mails[0].getSubject());
		assertEquals("lead@localhost", mails[0].getAllRecipients()[0].toString());
		assertTrue(GreenMailUtil.getBody(mails[0]).contains("overdue image"), GreenMailUtil.getBody(mails[0]));
	}
}
