/*
 * Checks the thumbnail plug-in end to end: a 200 by 100 PNG is stored as the thumbnail of object
 * 61, the plug-in jar is written into a temporary folder and started by the message bus, and a GET
 * with a 100 by 100 box must return a PNG of 100 by 50. Scaling keeps the aspect ratio: the factor
 * is min(100/200, 100/100) = 0.5, so 200 x 100 becomes 100 x 50. The bus is stopped in finally
 * whatever the outcome.
 */
package com.drasalor.lago.thumbnailservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.common.tools.types.CMMediaBlob;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.PluginTestBus;
import com.drasalor.lago.messagebus.service.HttpMethod;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The bus starts the plug-in by its manifest (Default-Enabled; database lago_bus21_thn of scripts/create-db.sh);
 * ?serviceId=ThumbnailServicePlugin answers the thumbnail stored for the object (thn) scaled into width x height.
 */
class ThumbnailServicePluginTest {

	/**
	 * Holds the generated plug-in jar the bus loads from.
	 */
	@TempDir
	Path dir;

	@Test
	void storedThumbnailIsScaledIntoTheRequestedBox() throws Exception {
		PluginTestBus.database("lago_bus21_thn");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_bus21_thn", "postgres", "");
				PreparedStatement ps = con.prepareStatement("INSERT INTO lago.thn (thnobjkeyi, thntyps, thnkavkeyi, thnthnb) VALUES (61, 6, 0, ?)")) {
			// Emptied first so the row inserted next is the only thumbnail.
			con.createStatement().execute("DELETE FROM lago.thn");
			// The image bytes are stored in the form CMMediaBlob.wrapBlobData returns.
			ps.setBytes(1, CMMediaBlob.wrapBlobData(png.toByteArray()));
			ps.execute();
		}
		PluginTestBus.writePluginJar(dir, "thumbnailservice.jar", ThumbnailServicePlugin.class, "Default-Enabled", "true");
		// Set before the bus starts, so the image work runs without a display.
		System.setProperty("java.awt.headless", "true");
		CMApplicationContext appCtx = PluginTestBus.context(dir);
		LMBCore core = PluginTestBus.start(appCtx);
		try {
			PluginTestBus.Answer answer = PluginTestBus.serve(core, "ThumbnailServicePlugin", HttpMethod.GET, PluginTestBus.request("key", "61",
					"var", "0", "type", "bld", "locale", "de", "width", "100", "height", "100"), appCtx);

			assertEquals("image/png", answer.set.get("setContentType"));
			// The content length set on the response must equal the number of body bytes written.
			assertEquals(answer.body.size(), answer.set.get("setContentLength"));
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(answer.body.toByteArray()));
			assertEquals(List.of(100, 50), List.of(image.getWidth(), image.getHeight()));
		} finally {
			core.stop();
		}
	}
}
