package com.drasalor.lidl.lastchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.link.SpringBootWebApplication;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.PluginTestBus;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The bus starts the checker from its jar (database lago_e_checker); the target system is a second Lago: its LagoLink
 * (016, HTTPS with the keystore of 016's build) on the database lago_e_checkerlink. At the next scheduled minute the
 * local asset types are compared with the target's and the differences mailed through LagoWebServices, a stand-in
 * here that keeps the mail requests.
 */
class LidlAssetSyncCheckerPluginTest {

	@TempDir
	Path dir;

	@Test
	void scheduledRunMailsTheTypeDifferencesToTheTarget() throws Exception {
		PluginTestBus.database("lago_e_checker", "DELETE FROM bty WHERE btykeyi = 900001",
				"INSERT INTO bty (btykeyi, btybezc, btyfprs, btyafmc) VALUES (900001, 'Photo', 150, 'tif, JPG')");
		PluginTestBus.database("lago_e_checkerlink", "DELETE FROM bty WHERE btykeyi = 900001", "DELETE FROM kty WHERE ktykeyi = 900001",
				"INSERT INTO kty (ktykeyi, ktybezc, ktyinac) VALUES (900001, 'Weekly', 'WEEKLY')",
				"INSERT INTO bty (btykeyi, btybezc, btyfprs, btyafmc) VALUES (900001, 'Image', 72, 'jpg,tif')");
		int linkPort = PluginTestBus.targetLinkPort();
		List<String> mails = new CopyOnWriteArrayList<>();
		HttpServer lws = PluginTestBus.startMailStandIn(mails);
		PluginTestBus.writePluginJar(dir, "lastchecker.jar", LidlAssetSyncCheckerPlugin.class);
		CMApplicationContext appCtx = PluginTestBus.context(dir);
		PwCrypt pwCrypt = appCtx.getPwCrypt();
		Properties props = appCtx.getApplicationProperties();
		props.setProperty("DbConfig[lago].ServiceUrl", "http://localhost:" + lws.getAddress().getPort() + "/LagoWebServices");
		props.setProperty("lastChecker.Enabled", "true");
		props.setProperty("lastChecker.Schedule", "0-6 /1");
		props.setProperty("lastChecker.Delimiter", ";");
		props.setProperty("lastChecker.MailFrom", "sync@localhost");
		props.setProperty("lastChecker.MailTo", "admin@localhost");
		props.setProperty("lastChecker.TargetSystems", "shop");
		props.setProperty("lastChecker.shop.ApiUrl", "https://localhost:" + linkPort);
		props.setProperty("lastChecker.shop.ApiUser", pwCrypt.crypt("ADMIN"));
		props.setProperty("lastChecker.shop.ApiPassword", pwCrypt.crypt("Lago#Admin1"));
		// Logo is no local type
		props.setProperty("lastChecker.shop.AssetTypeMapping", "Photo=Image; Logo=Image");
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
		assertTrue(mail.contains("FPO resolution: Photo=150; Image=72"), mail);
		assertTrue(mail.contains("source system is missing the expected source asset type [Logo]"), mail);
		// the formats differ in order and case only
		assertTrue(!mail.contains("allowed formats"), mail);
	}

	@Test
	void targetSettingsMapOneSourceTypeToSeveralTargetTypes() throws Exception {
		PwCrypt pwCrypt = new CMApplicationContext(List.of("LagoMessageBus"), ".").getPwCrypt();
		CMProperties p = new CMProperties();
		p.setProperty("shop.ApiUrl", "https://localhost:8086/link");
		p.setProperty("shop.ApiUser", pwCrypt.crypt("ADMIN"));
		p.setProperty("shop.ApiPassword", pwCrypt.crypt("Lago#Admin1"));
		p.setProperty("shop.AssetTypeMapping", "Photo=Image; Photo = Cutout; Logo");
		TargetSystem target = new TargetSystem("shop", p, ";", pwCrypt);
		assertEquals("https://localhost:8086/link/", target.getApiUrl());
		assertEquals(List.of("Image", "Cutout"), target.getAssetTypeMapping().get("Photo"));
		// an entry without a target type is left out
		assertEquals(List.of("Photo"), List.copyOf(target.getAssetTypeMapping().keySet()));
		p.setProperty("shop.ApiUser", "not encrypted");
		assertThrows(ComoException.class, () -> new TargetSystem("shop", p, ";", pwCrypt));
	}
}
