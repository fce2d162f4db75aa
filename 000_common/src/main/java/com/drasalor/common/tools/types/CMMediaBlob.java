package com.drasalor.common.tools.types;

import java.util.Arrays;

/**
 * The stored form of media data (e.g. thumbnails): a "CMMB" marker before the data. Data without
 * the marker is returned as it is.
 */
public class CMMediaBlob {
	private static final byte[] MARKER = { 'C', 'M', 'M', 'B' };

	private CMMediaBlob() {
	}

	public static byte[] wrapBlobData(byte[] data) {
		byte[] result = new byte[MARKER.length + data.length];
		System.arraycopy(MARKER, 0, result, 0, MARKER.length);
		System.arraycopy(data, 0, result, MARKER.length, data.length);
		return result;
	}

	public static byte[] getBlobData(byte[] blob) {
		if (blob != null && blob.length >= MARKER.length && Arrays.equals(blob, 0, MARKER.length, MARKER, 0, MARKER.length)) {
			return Arrays.copyOfRange(blob, MARKER.length, blob.length);
		}
		return blob;
	}
}
