package com.drasalor.webservices.common.utils;

import com.drasalor.common.tools.exceptions.ComoRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class UtilsZip {

	private UtilsZip() {
	}

	public static byte[] decompressByteArray(byte[] compressedData) {
		byte[] retBytes = null;

		// empty input would never let the inflater finish
		if (compressedData != null && compressedData.length > 0) {
			Inflater decompressor = new Inflater(); // Inflater is AutoCloseable only since JDK 25 (release 21 here)
			try {
				decompressor.setInput(compressedData);
				try (// Create an expandable byte array to hold the decompressed
						// data
						ByteArrayOutputStream bos = new ByteArrayOutputStream(compressedData.length);) {

					// Decompress the data
					byte[] buf = new byte[1024];
					while (!decompressor.finished()) {
						inflate(decompressor, bos, buf);
					}
					retBytes = bos.toByteArray();
				} catch (IOException e) {
					throw new ComoRuntimeException("Can't decompress the data", e);
				}
			} finally {
				decompressor.end();
			}
		} else {
			retBytes = new byte[0];
		}

		return retBytes;
	}

	private static void inflate(Inflater decompressor, ByteArrayOutputStream bos, byte[] buf) {
		try {
			int count = decompressor.inflate(buf);
			if (count == 0 && (decompressor.needsInput() || decompressor.needsDictionary())) {
				throw new DataFormatException("Incomplete compressed data");
			}
			bos.write(buf, 0, count);
		} catch (DataFormatException e) {
			throw new ComoRuntimeException("Can't decompress the data", e);
		}
	}

	public static byte[] compressByteArray(byte[] input) {
		byte[] retBytes = null;

		if (input != null) {
			Deflater compressor = new Deflater();
			try {
				compressor.setLevel(Deflater.BEST_COMPRESSION);
				compressor.setInput(input);
				compressor.finish();
				try (// Create an expandable byte array to hold the compressed
						// data
						ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);) {

					// Compress the data
					byte[] buf = new byte[1024];
					while (!compressor.finished()) {
						int count = compressor.deflate(buf);
						bos.write(buf, 0, count);
					}
					retBytes = bos.toByteArray();
				} catch (IOException e) {
					throw new ComoRuntimeException("Can't compress the data", e);
				}
			} finally {
				compressor.end();
			}
		} else {
			retBytes = new byte[0];
		}

		return retBytes;
	}

	public static boolean isCompressed(byte[] compressedData) {
		boolean isZipped = false;

		if (compressedData != null) {
			Inflater decompressor = new Inflater();
			try {
				decompressor.setInput(compressedData);
				// Try to read the first 16 bytes which results in the error if the data are not compressed
				byte[] buf = new byte[16];
				decompressor.inflate(buf);
				// If the given bytes are compressed the program comes to this place
				isZipped = true;
			}
			// catch this exception in case the method decompressor.inflate() has not
			// been executed until the end
			catch (DataFormatException e) {
				isZipped = false;
			} finally {
				decompressor.end();
			}
		}

		return isZipped;
	}

}
