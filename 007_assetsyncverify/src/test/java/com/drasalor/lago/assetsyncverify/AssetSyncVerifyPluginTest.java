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
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The asset sync verification started by the bus (plug-in jar in WEB-INF/lib, settings of
 * src/test/resources/LagoApplications.properties) on the database lago_bus20_verify of scripts/create-db.sh. The target
 * system, a second Link, is a stand-in on port 28420 answering the two Link v2 calls the verification makes.
 */
class AssetSyncVerifyPluginTest {

	private static final String DB = "jdbc:postgresql://localhost:5432/lago_bus20_verify";

	@TempDir
	Path dir;

	@Test
	void anAssetDeletedHereButStillOnTheTargetGetsADeleteScriptInTheTargetsFolder() throws Exception {
		assertEquals(0, new ProcessBuilder("bash", Path.of("..", "scripts", "create-db.sh").toString(), "lago_bus20_verify")
				.inheritIO().start().waitFor());
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			st.executeUpdate("DELETE FROM lago.cnf WHERE cnfsecc = 'AssetSync'");
			st.executeUpdate("DELETE FROM lago.bty WHERE btykeyi = 900001");
			st.executeUpdate("DELETE FROM lago.bldh WHERE bldhkeyi = 900001");
			st.executeUpdate("DELETE FROM lago.bidh WHERE bidhkeyi = 900001");
			try (PreparedStatement ps = con.prepareStatement("INSERT INTO lago.cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'AssetSync', ?, ?)")) {
				for (String[] tag : new String[][] { { "AssetTypes", "Photo" }, { "AssetMarker", "bldvf1c,SYNC" } }) {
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
		}
		// the target still holds the asset as number 7
		HttpServer link = HttpServer.create(new InetSocketAddress("localhost", 28420), 0);
		link.createContext("/link/v2/assets/search", exchange -> answer(exchange, "{\"ids\":[{\"assetId\":7}]}"));
		link.createContext("/link/v2/assets/7/data", exchange -> answer(exchange,
				"{\"assetId\":7,\"assetTypeName\":\"Photo\",\"assetName\":\"Beach\",\"originalAssetFileName\":\"beach.jpg\"}"));
		link.start();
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
		props.setProperty("assetsyncverify.t1", "http://localhost:28420/," + props.getProperty("LfsConfig[LFS1].Username") + ","
				+ props.getProperty("LfsConfig[LFS1].Password") + "," + folder);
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
