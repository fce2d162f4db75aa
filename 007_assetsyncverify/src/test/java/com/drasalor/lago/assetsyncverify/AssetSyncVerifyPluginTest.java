package com.drasalor.lago.assetsyncverify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.LMBCoreServlet;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The asset sync verification started by the bus (plug-in jar in WEB-INF/lib, settings of
 * src/test/resources/LagoApplications.properties) on the database lago_bus20_verify of scripts/create-db.sh. The target
 * system, a second Link, is a stand-in on a free port answering the two Link v2 calls the verification makes; the same
 * server takes the mail the bus hands to LagoWebServices (POST rest/mail/sendMail).
 */
class AssetSyncVerifyPluginTest {

	private static final String DB = "jdbc:postgresql://localhost:5432/lago_bus20_verify";

	@TempDir
	Path dir;

	@Test
	void anAssetDeletedHereButStillOnTheTargetAndOneRenamedHereGetScriptsInTheTargetsFolderAndAMail() throws Exception {
		assertEquals(0, new ProcessBuilder("bash", Path.of("..", "scripts", "create-db.sh").toString(), "lago_bus20_verify")
				.inheritIO().start().waitFor());
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			st.executeUpdate("DELETE FROM lago.cnf WHERE cnfsecc = 'AssetSync'");
			st.executeUpdate("DELETE FROM lago.bty WHERE btykeyi = 900001");
			st.executeUpdate("DELETE FROM lago.bldh WHERE bldhkeyi = 900001");
			st.executeUpdate("DELETE FROM lago.bidh WHERE bidhkeyi = 900001");
			st.executeUpdate("DELETE FROM lago.bld WHERE bldkeyi = 900002");
			st.executeUpdate("DELETE FROM lago.bid WHERE bidkeyi = 900002");
			try (PreparedStatement ps = con.prepareStatement("INSERT INTO lago.cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'AssetSync', ?, ?)")) {
				for (String[] tag : new String[][] { { "AssetTypes", "Photo" }, { "AssetMarker", "bldvf1c,SYNC" },
						{ "MailRecipient", "assets@example.com" }, { "Fields", "name" } }) {
					ps.setString(1, tag[0]);
					ps.setString(2, tag[1]);
					ps.executeUpdate();
				}
			}
			st.executeUpdate("INSERT INTO lago.bty (btykeyi, btybezc, btyfprs) VALUES (900001, 'Photo', 0)");
			// an asset of that type deleted physically (history action 2)
			st.executeUpdate("INSERT INTO lago.bldh (bldhlogkeyi, bldhaccs, bldhatsd, bldhkeyi, bldhbtykeyi, bldhbidkeyi, bldhbezc)"
					+ " VALUES (900001, 2, now(), 900001, 900001, 900001, 'Beach')");
			st.executeUpdate("INSERT INTO lago.bidh (bidhlogkeyi, bidhkeyi, bidhfnmc) VALUES (900001, 900001, 'beach.jpg')");
			// a marked asset whose name differs from the target's (same file checksum)
			st.executeUpdate("INSERT INTO lago.bid (bidkeyi, bidfnmc, bidvnrs, bidchki) VALUES (900002, 'dunes.jpg', 1, 4711)");
			st.executeUpdate("INSERT INTO lago.bld (bldkeyi, bldbtykeyi, bldbezc, bldvf1c, bldbidkeyi, blddels) VALUES (900002, 900001, 'Dunes', 'SYNC', 900002, 0)");
		}
		// the target still holds the deleted asset as number 7, the other one as number 8 under its old name
		HttpServer link = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		link.createContext("/link/v2/assets/search", exchange -> answer(exchange, "{\"ids\":[{\"assetId\":7},{\"assetId\":8}]}"));
		link.createContext("/link/v2/assets/8/data", exchange -> answer(exchange, "{\"assetId\":8,\"assetTypeName\":\"Photo\","
				+ "\"assetName\":\"Old dunes\",\"originalAssetFileName\":\"dunes.jpg\",\"assetFileChecksum\":4711,\"isAssetLogicallyDeleted\":0}"));
		link.createContext("/link/v2/assets/7/data", exchange -> answer(exchange,
				"{\"assetId\":7,\"assetTypeName\":\"Photo\",\"assetName\":\"Beach\",\"originalAssetFileName\":\"beach.jpg\"}"));
		CompletableFuture<String> mail = new CompletableFuture<>();
		link.createContext("/LagoWebServices/rest/mail/sendMail", exchange -> {
			mail.complete(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			answer(exchange, "1");
		});
		link.start();
		String url = "http://localhost:" + link.getAddress().getPort() + "/";
		Path lib = Files.createDirectories(dir.resolve("WEB-INF").resolve("lib"));
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		Attributes section = new Attributes();
		section.putValue("Plugin-Class", AssetSyncVerifyPlugin.class.getName());
		section.putValue("Build-Date", "2026-12-15");
		manifest.getEntries().put("/com/drasalor/lago/messagebus/plugins", section);
		try (OutputStream out = new JarOutputStream(Files.newOutputStream(lib.resolve("assetsyncverify.jar")), manifest)) {
			// the manifest is the whole jar
		}

		CMApplicationContext appCtx = new CMApplicationContext(List.of("LagoMessageBus", "LMB", "lmb"), dir.toString());
		Properties props = appCtx.getApplicationProperties();
		// target t1: Link URL, PwCrypt user and password (those of the LFS configuration), export folder
		Path folder = dir.resolve("t1");
		props.setProperty("assetsyncverify.t1", url + "," + props.getProperty("LfsConfig[LFS1].Username") + ","
				+ props.getProperty("LfsConfig[LFS1].Password") + "," + folder);
		props.setProperty("DbConfig[lago].ServiceUrl", url + "LagoWebServices");
		LMBCore core = new LMBCore();
		core.start(LMBCoreServlet.getConfiguration(appCtx));
		try {
			Path script = folder.resolve("beach.xml");
			for (int i = 0; i < 60 && !lastVerifyWritten(); i++) {
				Thread.sleep(500);
			}
			assertTrue(lastVerifyWritten());
			String text = Files.readString(script);
			assertTrue(text.contains("beach.jpg") && text.toLowerCase().contains("delete"), text);
			text = Files.readString(folder.resolve("dunes.xml"));
			assertTrue(text.contains("<update") && text.contains("Dunes") && !text.contains("Old dunes"), text);
			String sent = mail.get(30, TimeUnit.SECONDS);
			assertTrue(sent.contains("assets@example.com") && sent.contains("Assets out of sync"), sent);
		} finally {
			core.stop();
			link.stop(0);
		}
	}

	private static boolean lastVerifyWritten() throws Exception {
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("SELECT 1 FROM lago.cnf WHERE cnfsecc = 'AssetSync' AND cnftagc = 'LastVerify'")) {
			return rs.next();
		}
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
