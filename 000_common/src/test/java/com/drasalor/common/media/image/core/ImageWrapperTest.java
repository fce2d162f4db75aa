/*
 * Tests ImageWrapper's handling of Photoshop clipping paths on JPEGs built in memory. A blue 100
 * by 100 image gets an APP13 segment, placed right after its JFIF segment, that holds a path block
 * and a clipping-path name block. One test reads the path, carries the resources into a saved
 * preview, fills outside the path with red and then removes the clipping. The other test splits
 * the resources over two APP13 segments and expects the path to be found all the same.
 */
package com.drasalor.common.media.image.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.media.FileDataIO;
import com.drasalor.common.media.MediaAnalyzer;
import com.drasalor.common.media.MemoryDataIO;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageWrapperTest {

	@TempDir
	Path dir;

	/** a blue JPEG with a Photoshop clipping path around its middle quarter (x and y 0.25 to 0.75) */
	static byte[] clippedJpeg() throws Exception {
		BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 100; y++) {
			for (int x = 0; x < 100; x++) {
				img.setRGB(x, y, Color.BLUE.getRGB());
			}
		}
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", jpg);
		// Five 26-byte path records: first a subpath length record announcing 4 knots, padded with
		// 22 zero bytes, then one closed knot record for each corner.
		ByteBuffer path = ByteBuffer.allocate(26 * 5);
		path.putShort((short) 0).putShort((short) 4).put(new byte[22]);
		double[][] corners = { { 0.25, 0.25 }, { 0.25, 0.75 }, { 0.75, 0.75 }, { 0.75, 0.25 } };
		for (double[] c : corners) {
			path.putShort((short) 1);
			for (int i = 0; i < 3; i++) {
				// Each knot repeats its corner as both control points and the anchor, so the edges
				// are straight. Coordinates are 8.24 fixed-point fractions of the image size, so
				// 0.25 becomes 4194304.
				path.putInt((int) (c[0] * (1 << 24))).putInt((int) (c[1] * (1 << 24)));
			}
		}
		ByteArrayOutputStream irbs = new ByteArrayOutputStream();
		// Resource 2000 holds the path under the name Path 1. Resource 2999 then names Path 1 as
		// the clipping path: a Pascal string of length 6 followed by two zero bytes.
		block(irbs, 2000, "Path 1", path.array());
		block(irbs, 2999, "", new byte[] { 6, 'P', 'a', 't', 'h', ' ', '1', 0, 0 });
		byte[] j = jpg.toByteArray();
		// SOI and the JFIF segment come first, then the Photoshop segment
		int app0End = 4 + ((j[4] & 0xFF) << 8 | (j[5] & 0xFF));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(j, 0, app0End);
		// The length counts its own 2 bytes and the 14-byte "Photoshop 3.0" signature with its
		// terminating zero, but not the FF ED marker.
		int len = 2 + 14 + irbs.size();
		out.write(new byte[] { (byte) 0xFF, (byte) 0xED, (byte) (len >> 8), (byte) len });
		out.writeBytes("Photoshop 3.0\0".getBytes(StandardCharsets.ISO_8859_1));
		out.writeBytes(irbs.toByteArray());
		out.write(j, app0End, j.length - app0End);
		return out.toByteArray();
	}

	private static void block(ByteArrayOutputStream out, int id, String name, byte[] data) {
		out.writeBytes("8BIM".getBytes(StandardCharsets.ISO_8859_1));
		out.write(id >> 8);
		out.write(id);
		out.write(name.length());
		out.writeBytes(name.getBytes(StandardCharsets.ISO_8859_1));
		// The Pascal name, length byte included, is padded to an even size. "Path 1" takes 7 bytes
		// plus one pad byte; an empty name takes 1 plus one.
		if ((name.length() + 1) % 2 != 0) {
			out.write(0);
		}
		// The 4-byte big-endian size excludes the pad byte written after odd data, such as the
		// 9-byte name block.
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(data);
		if (data.length % 2 != 0) {
			out.write(0);
		}
	}

	@Test
	void clippingPathFillsOutsideAndTravelsIntoPreviewJpeg() throws Exception {
		byte[] jpeg = clippedJpeg();
		ImageWrapper wrapper = ImageWrapperFactory.create(new MediaAnalyzer(true));
		wrapper.load(jpeg);
		// Pixels and Photoshop resources come from separate calls on the same bytes; only loadIRBs
		// finds the clipping path.
		assertTrue(wrapper.loadIRBs(new MemoryDataIO(jpeg)));
		assertTrue(wrapper.hasClipping());

		File preview = wrapper.save(dir.resolve("preview.tmp").toFile(), 4, true);
		File withIrbs = dir.resolve("preview-irbs.jpg").toFile();
		FileDataIO in = new FileDataIO(preview, false);
		FileDataIO out = new FileDataIO(withIrbs, true);
		// Finding the clipping again in the copy made from the saved preview shows that the
		// resources travel into the new JPEG.
		wrapper.saveIRBsToJPG(in, out);
		in.release();
		out.release();
		ImageWrapper reread = ImageWrapperFactory.create(new MediaAnalyzer(true));
		assertTrue(reread.loadIRBs(withIrbs));
		assertTrue(reread.hasClipping());

		wrapper.applyClipping(255, 0, 0);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		wrapper.save(png, 6);
		BufferedImage result = ImageIO.read(new ByteArrayInputStream(png.toByteArray()));
		// Pixel (5,5) lies outside the 25 to 75 square and so takes the red fill. The centre is
		// only checked as mostly blue because JPEG compression is lossy.
		assertEquals(new Color(255, 0, 0), new Color(result.getRGB(5, 5)));
		assertTrue(new Color(result.getRGB(50, 50)).getBlue() > 200);

		wrapper.removeClipping();
		// Once the clipping is removed there is nothing to apply, so the call reports false.
		assertFalse(wrapper.applyClipping());
	}

	@Test
	void clippingPathBehindResourcesSpanningTwoSegmentsIsRead() throws Exception {
		byte[] jpeg = clippedJpeg();
		// In clippedJpeg the APP13 segment starts right where APP0 ends.
		int app13 = 4 + ((jpeg[4] & 0xFF) << 8 | (jpeg[5] & 0xFF));
		// The end is the start plus the 2-byte marker plus the length, which counts itself and
		// everything after it.
		int app13End = app13 + 2 + ((jpeg[app13 + 2] & 0xFF) << 8 | (jpeg[app13 + 3] & 0xFF));
		ByteArrayOutputStream irbs = new ByteArrayOutputStream();
		// A 70000-byte resource in front of the path pushes the resources beyond what one
		// segment's 16-bit length, at most 65535, can hold.
		block(irbs, 1000, "", new byte[70000]);
		// Skipping 18 bytes (marker 2, length 2, signature 14) copies only the original resource
		// blocks after the large one.
		irbs.write(jpeg, app13 + 18, app13End - app13 - 18);
		byte[] res = irbs.toByteArray();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(jpeg, 0, app13);
		// The resources, 70012 bytes for the large block plus the original blocks, are cut into a
		// 60000-byte segment and a second one. The path block therefore starts 10012 bytes into
		// the second segment.
		for (int off = 0; off < res.length; off += 60000) {
			int n = Math.min(60000, res.length - off);
			// Each segment length is 16 + n, the length bytes plus the signature plus the chunk.
			// For the first chunk that is 60016, which fits in 16 bits.
			out.write(new byte[] { (byte) 0xFF, (byte) 0xED, (byte) ((16 + n) >> 8), (byte) (16 + n) });
			out.writeBytes("Photoshop 3.0\0".getBytes(StandardCharsets.ISO_8859_1));
			out.write(res, off, n);
		}
		out.write(jpeg, app13End, jpeg.length - app13End);
		ImageWrapper wrapper = ImageWrapperFactory.create(new MediaAnalyzer(true));
		assertTrue(wrapper.loadIRBs(new MemoryDataIO(out.toByteArray())));
		assertTrue(wrapper.hasClipping());
	}
}
