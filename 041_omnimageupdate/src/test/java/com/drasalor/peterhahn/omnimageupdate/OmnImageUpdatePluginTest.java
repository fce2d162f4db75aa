/*
 * Checks the omnimageupdate bus service end to end. It seeds a linked bid/bld row pair in the
 * plug-in's database, launches a separate Java process that serves image files on port 38441, and
 * starts the bus with the plug-in jar and its properties. It then drives the service through call.
 * An update for an unknown uid answers at once with an error. An update for a known uid runs in
 * the background, writes the image into the hotfolder, and returns only once the bid version in
 * the database changes.
 */
package com.drasalor.peterhahn.omnimageupdate;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.PluginTestBus;
import com.drasalor.lago.messagebus.service.HttpMethod;

import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The bus starts the plug-in from its jar (database lago_bus21_omn of scripts/create-db.sh);
 * ?serviceId=omnimageupdate&cmd=update fetches the image of the uid from the OmnImage stand-in
 * (stubs/omnimage, port 38441) into the hotfolder and stays pending until the import raises the version.
 */
class OmnImageUpdatePluginTest {

	@TempDir
	Path dir;

	@Test
	void updateCopiesTheImageIntoTheHotfolderUntilTheVersionChanges() throws Exception {
		PluginTestBus.database("lago_bus21_omn");
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_bus21_omn", "postgres", "");
				Statement st = con.createStatement()) {
			st.execute("SET search_path = lago");
			st.execute("DELETE FROM bld; DELETE FROM bid");
			// The bid row starts at version 3; the bld row below links to it by key 51 and carries
			// the uid in bldvf1c, the field named by UidFieldName further down.
			st.execute("INSERT INTO bid (bidkeyi, bidvnrs) VALUES (51, 3)");
			st.execute("INSERT INTO bld (bldkeyi, bldbtykeyi, bldbezc, bldbidkeyi, bldvf1c) VALUES (61, 1, 'Shirt', 51, 'OMN-1001')");
		}
		Path stubs = Path.of("..", "stubs", "omnimage");
		Process omnImage = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				stubs.resolve("OmnImageStandIn.java").toString(), stubs.resolve("images").toString(), "38441").inheritIO().start();
		PluginTestBus.writePluginJar(dir, "omnimageupdate.jar", OmnImageUpdatePlugin.class);
		Path hotfolder = Files.createDirectories(dir.resolve("hotfolder"));
		CMApplicationContext appCtx = PluginTestBus.context(dir);
		appCtx.getApplicationProperties().setProperty("omnimageupdate.Enabled", "true");
		// %UID% in the URL is where the requested uid goes, so OMN-1001 asks the image process for
		// that uid.
		appCtx.getApplicationProperties().setProperty("omnimageupdate.ServletURL", "http://localhost:38441/omnimage/image?uid=%UID%");
		appCtx.getApplicationProperties().setProperty("omnimageupdate.Hotfolder", hotfolder.toString());
		appCtx.getApplicationProperties().setProperty("omnimageupdate.UidFieldName", "bldvf1c");
		LMBCore core = PluginTestBus.start(appCtx);
		try {
			// Waits at most 100 × 100 ms, about 10 s, for the image process to accept connections;
			// the loop ends early on the first successful connect.
			for (int i = 0; i < 100 && !isOpen(38441); i++) {
				Thread.sleep(100);
			}
			assertEquals("uid=OMN-0000&status=0&error=Image data missing: OMN-0000", call(core, appCtx, "cmd", "update", "uid", "OMN-0000"));

			// Runs asynchronously because this update blocks until the version changes, and the
			// test itself makes that change further down.
			CompletableFuture<String> update = CompletableFuture.supplyAsync(() -> call(core, appCtx, "cmd", "update", "uid", "OMN-1001"));
			// The hotfolder file is named after the bld key 61 seeded above, not after the uid.
			Path file = hotfolder.resolve("web_i-61");
			for (int i = 0; i < 100 && !Files.exists(file); i++) {
				Thread.sleep(100);
			}
			// A short extra wait, since the file can exist before all its bytes are written.
			Thread.sleep(200);
			assertArrayEquals(Files.readAllBytes(stubs.resolve("images").resolve("OMN-1001.jpg")), Files.readAllBytes(file));
			// A call without cmd reports the job's state; status=1 while the update is still
			// waiting.
			assertEquals("uid=OMN-1001&status=1", call(core, appCtx, "uid", "OMN-1001"));
			// the hotfolder import raises the version: the job ends
			try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_bus21_omn", "postgres", "");
					Statement st = con.createStatement()) {
				st.execute("UPDATE lago.bid SET bidvnrs = 4 WHERE bidkeyi = 51");
			}
			// Once the version is 4, the pending update returns with status=0.
			assertEquals("uid=OMN-1001&status=0", update.get());
		} finally {
			// Stops the bus and the image process even when an assertion fails, so port 38441 is
			// free again.
			core.stop();
			omnImage.destroy();
		}
	}

	/**
	 * Returns true as soon as a TCP connect to localhost succeeds; any exception, such as a
	 * refused connection, yields false.
	 */
	private static boolean isOpen(int port) {
		try (Socket socket = new Socket("localhost", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The body the bus's omnimageupdate service answers to a GET with the parameters. */
	private static String call(LMBCore core, CMApplicationContext appCtx, String... params) {
		try {
			// Checked exceptions are wrapped so that call fits in the Supplier lambda given to
			// supplyAsync.
			return PluginTestBus.serve(core, "omnimageupdate", HttpMethod.GET, PluginTestBus.request(params), appCtx).body();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
