/*
 * Checks the ImageMagick-based converter end to end on real files in a temporary directory. One
 * test draws a partly transparent PNG and runs it through clipping, fill, scaling and JPEG output.
 * The other renders a minimal one-page PDF through Ghostscript. Both read the results back with
 * ImageIO and check size, format and pixels.
 */
package com.drasalor.common.media.image.core.externalimageconverter.magickimageconverter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.media.ProcessingInstructions;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Needs ImageMagick and Ghostscript (Debian: imagemagick, ghostscript). */
class MagickImageConverterTest {

	/**
	 * JUnit creates a fresh directory per test and deletes it afterwards, so input and output
	 * files need no cleanup.
	 */
	@TempDir
	Path dir;

	@Test
	void fillsTransparencyScalesAndWritesJpeg() throws Exception {
		// A 200 x 100 ARGB image starts fully transparent; only the blue rectangle from (50,25) to
		// (150,75) becomes opaque.
		BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.BLUE);
		g.fillRect(50, 25, 100, 50);
		g.dispose();
		File in = dir.resolve("in.png").toFile();
		ImageIO.write(img, "png", in);
		MagickImageConverter converter = new MagickImageConverter();
		assertTrue(converter.hasTransparency(in));

		// as for previews: clipping is always asked for, a file without clipping path keeps its transparency
		ProcessingInstructions pi = new ProcessingInstructions();
		// The instructions are applied in this order: clipping, then a red fill for transparent
		// areas, then scaling into a 100 x 100 box, then JPEG output.
		pi.addClipping();
		pi.addFill(255, 0, 0);
		pi.addScale(100, 100);
		pi.setFormat(ProcessingInstructions.getProcessingInstructionsFormatFromExtension("jpg"));
		File out = dir.resolve("out.jpg").toFile();
		converter.processWithInstructions(in, out, pi.getProcessingInstructions());

		assertEquals(FormatDetector.Format.JPG, FormatDetector.detectFormat(out));
		BufferedImage result = ImageIO.read(out);
		// Scaling keeps the aspect ratio: 200 x 100 fitted into 100 x 100 gives 100 x 50.
		assertEquals(100, result.getWidth());
		assertEquals(50, result.getHeight());
		Color corner = new Color(result.getRGB(2, 2));
		// Pixel (2,2) lies outside the blue rectangle, so it was transparent and must now be red;
		// the loose bounds allow for JPEG compression.
		assertTrue(corner.getRed() > 200 && corner.getGreen() < 60, "transparent area filled red: " + corner);
		assertFalse(converter.hasTransparency(out));
	}

	@Test
	void rendersPdfWithGhostscript() throws Exception {
		// A MediaBox of 144 x 72 points makes a page 2 inches wide and 1 inch high.
		String pdf = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
			+ "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
			+ "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 144 72]>>endobj\n"
			+ "trailer<</Root 1 0 R>>\n%%EOF\n";
		File in = dir.resolve("page.pdf").toFile();
		Files.writeString(in.toPath(), pdf, StandardCharsets.ISO_8859_1);
		File png = new MagickImageConverter().convertAi2Png(in, 144);
		try {
			BufferedImage page = ImageIO.read(png);
			// At 144 per inch, twice the 72 points per inch of PDF units, the page becomes 288 x
			// 144 pixels.
			assertEquals(288, page.getWidth());
			assertEquals(144, page.getHeight());
		}
		finally {
			// The PNG comes back outside the temporary directory, so it is removed here even when
			// an assertion fails.
			Files.deleteIfExists(png.toPath());
		}
	}
}
