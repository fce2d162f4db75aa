package com.drasalor.common.media;

import java.util.Arrays;

/**
 * Read access to media data held in memory.
 */
public class MemoryDataIO {

	private final byte[] data;

	public MemoryDataIO(byte[] data) {
		this.data = data;
	}

	/** the first max bytes */
	byte[] getHeader(int max) {
		return Arrays.copyOf(data, Math.min(max, data.length));
	}

	public byte[] getData() {
		return data;
	}
}
