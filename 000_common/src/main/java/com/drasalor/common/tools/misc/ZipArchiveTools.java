package com.drasalor.common.tools.misc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import com.drasalor.common.tools.exceptions.ComoRuntimeException;

/**
 * zlib compression of byte data, and zip archive checks.
 */
public class ZipArchiveTools {

	private ZipArchiveTools() {
	}

	/** True if the data starts with a zlib header. */
	public static boolean isCompressed(byte[] data) {
		if (data == null || data.length < 2) {
			return false;
		}
		int b0 = data[0] & 0xFF;
		int b1 = data[1] & 0xFF;
		return (b0 & 0x0F) == 8 && (b0 >> 4) <= 7 && ((b0 << 8) | b1) % 31 == 0;
	}

	/** True if the data starts like a zip archive ("PK\3\4"). */
	public static boolean isZipFileFormat(byte[] data) {
		return data != null && data.length >= 4 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4;
	}

	public static byte[] compress(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 16);
		compress(data, out);
		return out.toByteArray();
	}

	public static void compress(byte[] data, ByteArrayOutputStream out) {
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		try {
			deflater.setInput(data);
			deflater.finish();
			byte[] buf = new byte[8192];
			while (!deflater.finished()) {
				out.write(buf, 0, deflater.deflate(buf));
			}
		} finally {
			deflater.end();
		}
	}

	public static byte[] uncompress(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 3 + 16);
		uncompress(data, out);
		return out.toByteArray();
	}

	/** Inflates zlib data; ComoRuntimeException if it is not valid. */
	public static void uncompress(byte[] data, ByteArrayOutputStream out) {
		Inflater inflater = new Inflater();
		try {
			inflater.setInput(data);
			byte[] buf = new byte[8192];
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new DataFormatException("Incomplete compressed data");
				}
				out.write(buf, 0, n);
			}
		} catch (DataFormatException e) {
			throw new ComoRuntimeException("Cannot uncompress data", e);
		} finally {
			inflater.end();
		}
	}

	/** Adds the file to the archive under its name, replacing an entry of that name. */
	public static void updateFile(File archive, File file) throws IOException {
		try (ZipArchiveWriter writer = new ZipArchiveWriter(archive, true)) {
			writer.addFile(file);
		}
	}
}
