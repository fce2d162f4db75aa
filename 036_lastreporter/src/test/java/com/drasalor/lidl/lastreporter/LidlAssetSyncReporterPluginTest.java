package com.drasalor.lidl.lastreporter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.link.SpringBootWebApplication;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.PluginTestBus;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The bus starts the reporter from its jar (database lago_e_reporter); the target system is a second Lago: its LagoLink
 * (016, HTTPS with the keystore of 016's build) on the database lago_e_reporterlink, which holds the import jobs that
 * the asset sync (034) started there. At the next scheduled minute the reporter resolves the local jobs still open
 * through the target's job status, closes them and mails the failures through LagoWebServices, a stand-in here that
 * keeps the mail requests.
 */
class LidlAssetSyncReporterPluginTest {

	@TempDir
	Path dir;

	@Test
	void scheduledRunResolvesTheTargetsJobsAndMailsTheFailures() throws Exception {
		PluginTestBus.database("lago_e_reporter", "DELETE FROM tsj", "DELETE FROM bld WHERE bldkeyi = 900001", "DELETE FROM bid WHERE bidkeyi = 900001",
				"DELETE FROM cnf WHERE cnfsecc = 'LidlAssetSync'",
				"INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'LidlAssetSync', 'LastReport', '2026-01-01 00:00:00')",
				"INSERT INTO bid (bidkeyi, bidvnrs, bidfnmc) VALUES (900001, 1, 'beach.jpg')",
				"INSERT INTO bld (bldkeyi, bldbtykeyi, bldbidkeyi, bldbezc) VALUES (900001, 1, 900001, 'Beach')",
				// sync jobs of the asset: one failed here (no remote job), two sent (remote job ids), of another target one
				"INSERT INTO tsj (tsjkeyi, tsjpris, tsjtyps, tsjstas, tsjcred, tsjlf1i, tsjtf1c, tsjtf2c, tsjerrc) VALUES"
						+ " (1, 0, 0, 4, now(), 900001, 'shop', '', 'LOCAL: no mapping for tag Summer'),"
						+ " (2, 0, 0, 2, now(), 900001, 'shop', 'job-failed', ''), (3, 0, 0, 2, now(), 900001, 'shop', 'job-done', ''),"
						+ " (4, 0, 0, 4, now(), 900001, 'outlet', '', 'LOCAL: other target')");
		PluginTestBus.database("lago_e_reporterlink", "DELETE FROM tsj",
				"INSERT INTO tsj (tsjkeyi, tsjpris, tsjtyps, tsjstas, tsjcred, tsjinac, tsjerrc) VALUES"
						+ " (1, 0, 0, 4, now(), 'job-failed', 'unknown asset type Image'), (2, 0, 0, 5, now(), 'job-done', '')");
		int linkPort = PluginTestBus.targetLinkPort();
		List<String> mails = new CopyOnWriteArrayList<>();
		HttpServer lws = PluginTestBus.startMailStandIn(mails);
		PluginTestBus.writePluginJar(dir, "lastreporter.jar", LidlAssetSyncReporterPlugin.class);
		CMApplicationContext appCtx = PluginTestBus.context(dir);
		PwCrypt pwCrypt = appCtx.getPwCrypt();
		Properties props = appCtx.getApplicationProperties();
		props.setProperty("DbConfig[lago].ServiceUrl", "http://localhost:" + lws.getAddress().getPort() + "/LagoWebServices");
		props.setProperty("lastReporter.Enabled", "true");
		props.setProperty("lastReporter.Schedule", "0-6 /1");
		props.setProperty("lastReporter.MailFrom", "sync@localhost");
		props.setProperty("lastReporter.MailTo", "admin@localhost");
		props.setProperty("lastReporter.TargetSystems", "shop");
		props.setProperty("lastReporter.shop.ApiUrl", "https://localhost:" + linkPort);
		props.setProperty("lastReporter.shop.ApiUser", pwCrypt.crypt("ADMIN"));
		props.setProperty("lastReporter.shop.ApiPassword", pwCrypt.crypt("Lago#Admin1"));
		props.setProperty("lastReporter.ErrorMarkerField", "bldvf1c");
		props.setProperty("lastReporter.ErrorMarkerContent", "ERROR");
		LMBCore core = PluginTestBus.start(appCtx);
		// the target's Link after the bus: both share the mail client of LagoWebServices (044), which the bus sets first
		ConfigurableApplicationContext link = SpringApplication.run(SpringBootWebApplication.class, PluginTestBus.targetLinkArguments(linkPort));
		try {
			for (int i = 0; i < 1800 && mails.isEmpty(); i++) {
				Thread.sleep(100);
			}
		} finally {
			core.stop();
			lws.stop(0);
			link.close();
		}
		assertEquals(1, mails.size(), mails.toString());
		String mail = mails.get(0);
		assertTrue(mail.startsWith("/LagoWebServices/rest/mail/sendMail") && mail.contains("admin@localhost"), mail);
		assertTrue(mail.contains("beach.jpg: LOCAL: no mapping for tag Summer"), mail);
		assertTrue(mail.contains("beach.jpg: REMOTE: unknown asset type Image"), mail);
		assertTrue(!mail.contains("other target"), mail);
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_e_reporter", "postgres", "");
				Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("SELECT tsjstas, tsjerrc, bldvf1c FROM lago.tsj, lago.bld WHERE tsjkeyi IN (2, 3)"
						+ " AND bldkeyi = tsjlf1i ORDER BY tsjkeyi")) {
			// the failed remote job is failed here too and marks the asset, the completed one is completed
			assertTrue(rs.next());
			assertEquals(List.of("4", "REMOTE: unknown asset type Image", "ERROR"), List.of(rs.getString(1), rs.getString(2), rs.getString(3)));
			assertTrue(rs.next());
			assertEquals("5", rs.getString(1));
		}
	}

	@Test
	void anUnknownErrorMarkerFieldStopsTheStart() {
		CMProperties p = new CMProperties();
		p.setProperty("ErrorMarkerField", "bldmarkerc");
		p.setProperty("ErrorMarkerContent", "ERROR");
		ComoException e = assertThrows(ComoException.class, () -> new LidlAssetSyncReporter(null).setProperties(p));
		assertEquals(ErrorType.INVALID_ARGUMENT, e.getErrorType());
	}
}
