/*
 * Tests format detection two ways: incrementally, by feeding bytes to a FormatDetector until it
 * has enough, and in one pass over a MemoryDataIO. The images are made by ImageIO at run time, and
 * the PDF is a minimal hand-written document.
 */
package com.drasalor.common.media;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class FormatDetectorTest {

	/**
	 * Encodes a blank RGB image of the given size in the given format, giving real file headers
	 * without stored fixtures.
	 */
	static byte[] image(String format, int w, int h) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), format, out);
		return out.toByteArray();
	}

	/**
	 * ISO-8859-1 maps each character to exactly one byte, so the bytes equal the text.
	 */
	static final byte[] PDF = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
		+ "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
		+ "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 144 72]>>endobj\n"
		+ "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);

	@Test
	void detectsFormatFromChunksLikeAnUpload() throws IOException {
		byte[] png = image("png", 40, 30);
		FormatDetector detector = new FormatDetector();
		detector.initialize("upload.bin");
		int fed = 0;
		// Feeds 16-byte slices the way an upload arrives. The check on fed below proves that the
		// first slice, which holds the PNG signature, already satisfied the detector.
		while (!detector.hasSufficientBytes()) {
			detector.addBytes(Arrays.copyOfRange(png, fed, fed + 16));
			fed += 16;
		}
		assertEquals(FormatDetector.Format.PNG, detector.getDetectedFormat());
		assertEquals(16, fed);

		// a small JPEG is decided once its header segments are in, before the detector's buffer is full
		byte[] jpg = image("jpg", 8, 8);
		// initialize resets the detector, so the same instance serves the next file.
		detector.initialize("icon.jpg");
		assertTrue(detector.addBytes(jpg));
		assertEquals(FormatDetector.Format.JPG, detector.getDetectedFormat());
	}

	@Test
	void detectsImageAndPdfBytes() throws IOException {
		assertEquals(FormatDetector.Format.JPG, FormatDetector.detectFormat(new MemoryDataIO(image("jpg", 8, 8))));
		assertEquals(FormatDetector.Format.GIF, FormatDetector.detectFormat(new MemoryDataIO(image("gif", 8, 8))));
		assertEquals(FormatDetector.Format.TIF, FormatDetector.detectFormat(new MemoryDataIO(image("tiff", 8, 8))));
		assertEquals(FormatDetector.Format.PDF, FormatDetector.detectFormat(new MemoryDataIO(PDF)));
	}

	@Test
	void pdfNamedAiIsIllustratorAndUnknownBytesGiveNull() {
		FormatDetector detector = new FormatDetector();
		detector.initialize("logo.ai");
		// The same bytes that are detected as PDF in the one-pass test count as AI when the name
		// ends in .ai. addBytes still returns false for this short input.
		assertFalse(detector.addBytes(PDF));
		assertEquals(FormatDetector.Format.AI, detector.getDetectedFormat());
		detector.initialize("notes.txt");
		// Plain text matches no format, so the result is null rather than an exception.
		detector.addBytes("just text".getBytes(StandardCharsets.US_ASCII));
		assertNull(detector.getDetectedFormat());
	}
}
