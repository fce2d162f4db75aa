/*
 * Checks the leading bytes of an image and re-encodes a BMP as JPEG through ImageIO; every other
 * input is returned as the same array. Read or write failures during conversion are wrapped in a
 * ComoException.
 */
package com.drasalor.webservices.common.lfc.media;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public class FormatConverter {
	public static byte[] convertToSupportableImageFormat(byte[] image) throws ComoException {
		byte[] retBytes = image;

		// At least two bytes are required before this check, because shorter arrays throw
		// ArrayIndexOutOfBoundsException.
		if (image[0] == 0x42 && image[1] == 0x4D) {
			// BMP format
			try {
				retBytes = convertImpl(image);
			} catch (Exception e) {
				// Wraps any conversion failure, including an unreadable image for which
				// ImageIO.read returns null and the write step then fails.
				throw new ComoException("Can't convert an image to supportable format", ErrorType.UNDEFINED, e);
			}
		} else if ((image[0] == 0xFF && image[1] == 0xD8 && image[2] == 0xFF && image[3] == 0xE0)
				|| // standard JPEG
				(image[0] == 0xFF && image[1] == 0xD8 && image[2] == 0xFF && image[3] == 0xE1)
				|| // JPEG with APP1 marker
				(image[0] == 0x89 && image[1] == 0x50 && image[2] == 0x4E && image[3] == 0x47
						&& image[4] == 0x0D && image[5] == 0x0A && image[6] == 0x1A && image[7] == 0x0A)) { // PNG image
			retBytes = image;
		}

		return retBytes;
	}

	private static byte[] convertImpl(byte[] image) throws Exception {
		try (ByteArrayOutputStream out = new ByteArrayOutputStream(); ByteArrayInputStream input = new ByteArrayInputStream(image);) {
			// Decodes with whatever ImageIO readers are available and writes the result through a
			// "jpg" writer into memory.
			BufferedImage bi = ImageIO.read(input);
			ImageIO.write(bi, "jpg", out);
			return out.toByteArray();
		}
	}
}
