/*
 * Picks a mime type in priority order. MacBinary is checked first by its header bytes, then the
 * detected format decides: JPEG variants, PDF/AI and EPS map directly, and other formats go
 * through the JDK's name-based table using the format's extension. Next comes the file's own name,
 * and finally application/octet-stream, which also covers unreadable files.
 */
package com.drasalor.common.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Tells the mime type of a file from its content.
 */
public class MimeDetector {

	private MimeDetector() {
	}

	public static String detect(File file) {
		byte[] head;
		try (FileInputStream in = new FileInputStream(file)) {
			head = in.readNBytes(128);
		}
		catch (IOException e) {
			return MimeType.APPLICATION_BIN.getMimeType();
		}
		if (isMacBinary(head)) {
			return "application/macbinary";
		}
		FormatDetector.Format format = FormatDetector.detectFormat(file);
		if (format == FormatDetector.Format.JPG || format == FormatDetector.Format.ADOBE_JPG) {
			return MimeType.IMAGE_JPEG.getMimeType();
		}
		if (format == FormatDetector.Format.PDF || format == FormatDetector.Format.AI) {
			return "application/pdf";
		}
		if (format == FormatDetector.Format.EPS) {
			return "application/postscript";
		}
		if (format != null) {
			String byName = URLConnection.guessContentTypeFromName("x." + format.fileExt);
			if (byName != null) {
				return byName;
			}
		}
		String byName = URLConnection.guessContentTypeFromName(file.getName());
		return byName != null ? byName : MimeType.APPLICATION_BIN.getMimeType();
	}

	/** MacBinary header: zero bytes 0, 74 and 82, a file name of 1..63 characters, type and creator set */
	private static boolean isMacBinary(byte[] h) {
		// All 128 header bytes are needed. A "mBIN" signature at 102 accepts at once; otherwise
		// type and creator at 65..72 must be printable ASCII, and as bytes are signed, values from
		// 0x80 up fail the lower bound.
		if (h.length < 128 || h[0] != 0 || h[74] != 0 || h[82] != 0) {
			return false;
		}
		int nameLen = h[1] & 0xFF;
		if (nameLen < 1 || nameLen > 63) {
			return false;
		}
		if (h[102] == 'm' && h[103] == 'B' && h[104] == 'I' && h[105] == 'N') {
			return true;
		}
		for (int i = 65; i < 73; i++) {
			if (h[i] < 0x20 || h[i] > 0x7E) {
				return false;
			}
		}
		return true;
	}
}
