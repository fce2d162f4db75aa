package com.drasalor.common.tools.excel;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * An image (JPEG or PNG) to be placed into a cell, with its pixel size and resolution.
 */
public class CMImageData {

	final byte[] data;
	final boolean png;
	final int width;
	final int height;
	final int dpi;

	private CMImageData(byte[] data, boolean png, int width, int height, int dpi) {
		this.data = data;
		this.png = png;
		this.width = width;
		this.height = height;
		this.dpi = dpi > 0 ? dpi : 72;
	}

	/** format is "JPEG" or "PNG" */
	public static CMImageData newInstance(byte[] data, String format, int width, int height, int dpi) {
		return new CMImageData(data, "PNG".equalsIgnoreCase(format), width, height, dpi);
	}

	/** an image whose format and size are read from the data */
	public static CMImageData newInstance(byte[] data) {
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
			if (img == null) {
				throw new IllegalArgumentException("unsupported image data");
			}
			boolean png = data.length > 1 && (data[0] & 0xFF) == 0x89 && data[1] == 'P';
			return new CMImageData(data, png, img.getWidth(), img.getHeight(), 72);
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
