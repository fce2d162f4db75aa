package com.drasalor.common.tools.image;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Quick image scaling with Java's own image I/O.
 */
public class SleazyImageTools {

	private SleazyImageTools() {
	}

	/**
	 * the factor that fits width x height into maxWidth x maxHeight, keeping the proportions; a maximum of 0 sets no
	 * limit (both 0: 1, the image as stored)
	 */
	public static double getScale(double width, double height, int maxWidth, int maxHeight) {
		double scaleX = maxWidth > 0 ? maxWidth / width : Double.MAX_VALUE;
		double scaleY = maxHeight > 0 ? maxHeight / height : Double.MAX_VALUE;
		return maxWidth <= 0 && maxHeight <= 0 ? 1 : Math.min(scaleX, scaleY);
	}

	/** the image scaled by the factor, encoded in the format of the extension (e.g. "jpg", "png") */
	public static byte[] getScaledImageData(byte[] imageData, double scale, String ext) throws IOException {
		BufferedImage src = ImageIO.read(new ByteArrayInputStream(imageData));
		if (src == null) {
			throw new IOException("unsupported image data");
		}
		String format = ext.startsWith(".") ? ext.substring(1) : ext;
		boolean alpha = src.getColorModel().hasAlpha() && !format.equalsIgnoreCase("jpg") && !format.equalsIgnoreCase("jpeg");
		int w = Math.max(1, (int) Math.round(src.getWidth() * scale));
		int h = Math.max(1, (int) Math.round(src.getHeight() * scale));
		BufferedImage dst = new BufferedImage(w, h, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = dst.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(src, 0, 0, w, h, null);
		}
		finally {
			g.dispose();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!ImageIO.write(dst, format, out)) {
			throw new IOException("no writer for " + ext);
		}
		return out.toByteArray();
	}
}
