package com.drasalor.common.tools.misc.chunker;

/**
 * The objects that belong together in a chunk (e.g. an edited and the original row).
 */
public class ChunkData {
	private final Object[] objects;

	public ChunkData(Object[] objects) {
		this.objects = objects;
	}

	public Object[] getObjects() {
		return objects;
	}
}
