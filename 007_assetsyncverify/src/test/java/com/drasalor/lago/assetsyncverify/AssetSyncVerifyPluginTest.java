package com.drasalor.lago.assetsyncverify;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.link.SpringBootWebApplication;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.PluginTestBus;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The asset sync verification started by the bus (plug-in jar in WEB-INF/lib, settings of
 * src/test/resources/LagoApplications.properties) on the database lago_bus20_verify of scripts/create-db.sh. The target
 * system is a second Lago: its LagoLink (016, HTTPS with the keystore of 016's build) on the database lago_c3_verifylink.
 * The mail the bus hands to LagoWebServices (POST rest/mail/sendMail) goes to a stand-in that keeps it.
 */
class AssetSyncVerifyPluginTest {

	@TempDir
	Path dir;

	@Test
	void anAssetDeletedHereButStillOnTheTargetAndOneRenamedHereGetScriptsInTheTargetsFolderAndAMail() throws Exception {
		// on both systems: the type Photo without assets
		String[] photoType = { "DELETE FROM bty WHERE btykeyi = 900001", "DELETE FROM bldh WHERE bldhkeyi = 900001",
				"DELETE FROM bidh WHERE bidhkeyi = 900001", "DELETE FROM bld WHERE bldkeyi IN (900001, 900002)",
				"DELETE FROM bid WHERE bidkeyi IN (900001, 900002)", "INSERT INTO bty (btykeyi, btybezc, btyfprs) VALUES (900001, 'Photo', 0)" };
		PluginTestBus.database("lago_bus20_verify", photoType);
		PluginTestBus.database("lago_bus20_verify", "DELETE FROM cnf WHERE cnfsecc = 'AssetSync'",
				"INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'AssetSync', 'AssetTypes', 'Photo'),"
						+ " ('LAGO', 'AssetSync', 'AssetMarker', 'bldvf1c,SYNC'), ('LAGO', 'AssetSync', 'MailRecipient', 'assets@example.com'),"
						+ " ('LAGO', 'AssetSync', 'Fields', 'name')",
				// an asset of that type deleted physically (history action 2)
				"INSERT INTO bldh (bldhlogkeyi, bldhaccs, bldhatsd, bldhkeyi, bldhbtykeyi, bldhbidkeyi, bldhbezc)"
						+ " VALUES (900001, 2, now(), 900001, 900001, 900001, 'Beach')",
				"INSERT INTO bidh (bidhlogkeyi, bidhkeyi, bidhfnmc) VALUES (900001, 900001, 'beach.jpg')",
				// a marked asset whose name differs from the target's (same file checksum)
				"INSERT INTO bid (bidkeyi, bidfnmc, bidvnrs, bidchki) VALUES (900002, 'dunes.jpg', 1, 4711)",
				"INSERT INTO bld (bldkeyi, bldbtykeyi, bldbezc, bldvf1c, bldbidkeyi, blddels) VALUES (900002, 900001, 'Dunes', 'SYNC', 900002, 0)");
		// the target still holds the deleted asset, and the other one under its old name
		PluginTestBus.database("lago_c3_verifylink", photoType);
		PluginTestBus.database("lago_c3_verifylink", "INSERT INTO bid (bidkeyi, bidfnmc, bidvnrs, bidchki) VALUES (900001, 'beach.jpg', 1, 815), (900002, 'dunes.jpg', 1, 4711)",
				"INSERT INTO bld (bldkeyi, bldbtykeyi, bldbezc, bldbidkeyi, blddels) VALUES (900001, 900001, 'Beach', 900001, 0),"
						+ " (900002, 900001, 'Old dunes', 900002, 0)");
		int linkPort = PluginTestBus.targetLinkPort();
		CompletableFuture<String> mail = new CompletableFuture<>();
		HttpServer lws = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		lws.createContext("/LagoWebServices/rest/mail/sendMail", exchange -> {
			mail.complete(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body = "1".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		lws.start();
		PluginTestBus.writePluginJar(dir, "assetsyncverify.jar", AssetSyncVerifyPlugin.class);

		CMApplicationContext appCtx = PluginTestBus.context(dir);
		PwCrypt pwCrypt = appCtx.getPwCrypt();
		Properties props = appCtx.getApplicationProperties();
		// target t1: Link URL, PwCrypt user and password of a Lago user there, export folder
		Path folder = dir.resolve("t1");
		props.setProperty("assetsyncverify.t1", "https://localhost:" + linkPort + "," + pwCrypt.crypt("ADMIN") + ","
				+ pwCrypt.crypt("Lago#Admin1") + "," + folder);
		props.setProperty("DbConfig[lago].ServiceUrl", "http://localhost:" + lws.getAddress().getPort() + "/LagoWebServices");
		LMBCore core = PluginTestBus.start(appCtx);
		// the target's Link after the bus: both share the mail client of LagoWebServices (044), which the bus sets first
		ConfigurableApplicationContext link = SpringApplication.run(SpringBootWebApplication.class, PluginTestBus.targetLinkArguments(linkPort));
		try {
			// the run a minute after the start finds the Link
			String sent = mail.get(150, TimeUnit.SECONDS);
			assertTrue(sent.contains("assets@example.com") && sent.contains("Assets out of sync"), sent);
			String text = Files.readString(folder.resolve("beach.xml"));
			assertTrue(text.contains("beach.jpg") && text.toLowerCase().contains("delete"), text);
			text = Files.readString(folder.resolve("dunes.xml"));
			assertTrue(text.contains("<update") && text.contains("Dunes") && !text.contains("Old dunes"), text);
		} finally {
			core.stop();
			lws.stop(0);
			link.close();
		}
	}
}
