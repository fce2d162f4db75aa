package com.drasalor.lago.thumbnailservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.common.tools.types.CMMediaBlob;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.LMBCoreServlet;
import com.drasalor.lago.messagebus.service.HttpMethod;
import com.drasalor.lago.messagebus.service.HttpServiceEvent;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The bus starts the plug-in by its manifest (Default-Enabled; database lago_bus21_thn of scripts/create-db.sh);
 * ?serviceId=ThumbnailServicePlugin answers the thumbnail stored for the object (thn) scaled into width x height.
 */
class ThumbnailServicePluginTest {

	@TempDir
	Path dir;

	@Test
	void storedThumbnailIsScaledIntoTheRequestedBox() throws Exception {
		assertEquals(0, new ProcessBuilder("bash", Path.of("..", "scripts", "create-db.sh").toString(), "lago_bus21_thn")
				.inheritIO().start().waitFor());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_bus21_thn", "postgres", "");
				PreparedStatement ps = con.prepareStatement("INSERT INTO lago.thn (thnobjkeyi, thntyps, thnkavkeyi, thnthnb) VALUES (61, 6, 0, ?)")) {
			con.createStatement().execute("DELETE FROM lago.thn");
			ps.setBytes(1, CMMediaBlob.wrapBlobData(png.toByteArray()));
			ps.execute();
		}
		Path lib = Files.createDirectories(dir.resolve("WEB-INF").resolve("lib"));
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		Attributes section = new Attributes();
		section.putValue("Plugin-Class", ThumbnailServicePlugin.class.getName());
		section.putValue("Build-Date", "2026-12-15");
		section.putValue("Default-Enabled", "true");
		manifest.getEntries().put("/com/drasalor/lago/messagebus/plugins", section);
		try (OutputStream out = new JarOutputStream(Files.newOutputStream(lib.resolve("thumbnailservice.jar")), manifest)) {
			// the manifest is the whole jar
		}
		System.setProperty("java.awt.headless", "true");
		CMApplicationContext appCtx = new CMApplicationContext(List.of("LagoMessageBus", "LMB", "lmb"), dir.toString());
		LMBCore core = new LMBCore();
		core.start(LMBCoreServlet.getConfiguration(appCtx));
		try {
			Map<String, String> params = Map.of("key", "61", "var", "0", "type", "bld", "locale", "de", "width", "100", "height", "100");
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			Map<String, Object> answer = new HashMap<>();
			HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
					new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> "getParameter".equals(m.getName()) ? params.get(a[0]) : null);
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
					new Class<?>[] {HttpServletResponse.class}, (p, m, a) -> {
						if (m.getName().startsWith("set")) {
							answer.put(m.getName(), a[0]);
						}
						return "getOutputStream".equals(m.getName()) ? out : null;
					});
			core.getHttpService("ThumbnailServicePlugin").serve(new HttpServiceEvent(HttpMethod.GET, request, response, appCtx));

			assertEquals("image/png", answer.get("setContentType"));
			assertEquals(body.size(), answer.get("setContentLength"));
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(body.toByteArray()));
			assertEquals(List.of(100, 50), List.of(image.getWidth(), image.getHeight()));
		} finally {
			core.stop();
		}
	}
}
