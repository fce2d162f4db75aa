package com.drasalor.peterhahn.omnimageupdate;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.LMBCoreServlet;
import com.drasalor.lago.messagebus.service.HttpMethod;
import com.drasalor.lago.messagebus.service.HttpServiceEvent;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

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
		assertEquals(0, new ProcessBuilder("bash", Path.of("..", "scripts", "create-db.sh").toString(), "lago_bus21_omn")
				.inheritIO().start().waitFor());
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_bus21_omn", "postgres", "");
				Statement st = con.createStatement()) {
			st.execute("SET search_path = lago");
			st.execute("DELETE FROM bld; DELETE FROM bid");
			st.execute("INSERT INTO bid (bidkeyi, bidvnrs) VALUES (51, 3)");
			st.execute("INSERT INTO bld (bldkeyi, bldbtykeyi, bldbezc, bldbidkeyi, bldvf1c) VALUES (61, 1, 'Shirt', 51, 'OMN-1001')");
		}
		Path stubs = Path.of("..", "stubs", "omnimage");
		Process omnImage = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				stubs.resolve("OmnImageStandIn.java").toString(), stubs.resolve("images").toString(), "38441").inheritIO().start();
		Path lib = Files.createDirectories(dir.resolve("WEB-INF").resolve("lib"));
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		Attributes section = new Attributes();
		section.putValue("Plugin-Class", OmnImageUpdatePlugin.class.getName());
		section.putValue("Build-Date", "2026-12-15");
		manifest.getEntries().put("/com/drasalor/lago/messagebus/plugins", section);
		try (OutputStream out = new JarOutputStream(Files.newOutputStream(lib.resolve("omnimageupdate.jar")), manifest)) {
			// the manifest is the whole jar
		}
		Path hotfolder = Files.createDirectories(dir.resolve("hotfolder"));
		CMApplicationContext appCtx = new CMApplicationContext(List.of("LagoMessageBus", "LMB", "lmb"), dir.toString());
		appCtx.getApplicationProperties().setProperty("omnimageupdate.Enabled", "true");
		appCtx.getApplicationProperties().setProperty("omnimageupdate.ServletURL", "http://localhost:38441/omnimage/image?uid=%UID%");
		appCtx.getApplicationProperties().setProperty("omnimageupdate.Hotfolder", hotfolder.toString());
		appCtx.getApplicationProperties().setProperty("omnimageupdate.UidFieldName", "bldvf1c");
		LMBCore core = new LMBCore();
		core.start(LMBCoreServlet.getConfiguration(appCtx));
		try {
			for (int i = 0; i < 100 && !isOpen(38441); i++) {
				Thread.sleep(100);
			}
			assertEquals("uid=OMN-0000&status=0&error=Image data missing: OMN-0000", call(core, appCtx, "cmd", "update", "uid", "OMN-0000"));

			CompletableFuture<String> update = CompletableFuture.supplyAsync(() -> call(core, appCtx, "cmd", "update", "uid", "OMN-1001"));
			Path file = hotfolder.resolve("web_i-61");
			for (int i = 0; i < 100 && !Files.exists(file); i++) {
				Thread.sleep(100);
			}
			Thread.sleep(200);
			assertArrayEquals(Files.readAllBytes(stubs.resolve("images").resolve("OMN-1001.jpg")), Files.readAllBytes(file));
			assertEquals("uid=OMN-1001&status=1", call(core, appCtx, "uid", "OMN-1001"));
			// the hotfolder import raises the version: the job ends
			try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_bus21_omn", "postgres", "");
					Statement st = con.createStatement()) {
				st.execute("UPDATE lago.bid SET bidvnrs = 4 WHERE bidkeyi = 51");
			}
			assertEquals("uid=OMN-1001&status=0", update.get());
		} finally {
			core.stop();
			omnImage.destroy();
		}
	}

	private static boolean isOpen(int port) {
		try (Socket socket = new Socket("localhost", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The body the bus's omnimageupdate service answers to a GET with the parameters. */
	private static String call(LMBCore core, CMApplicationContext appCtx, String... params) {
		Map<String, String> map = new java.util.HashMap<>();
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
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
				new Class<?>[] {HttpServletResponse.class}, (p, m, a) -> "getOutputStream".equals(m.getName()) ? out : null);
		try {
			core.getHttpService("omnimageupdate").serve(new HttpServiceEvent(HttpMethod.GET, request, response, appCtx));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return body.toString(StandardCharsets.UTF_8);
	}
}
