package com.drasalor.common.tools.misc;

import java.util.List;

import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Works through a list in chunks of a given size (e.g. for SQL IN lists).
 */
public abstract class ChunkCaller<T> {
	private final List<T> items;
	private final int chunkSize;

	protected ChunkCaller(List<T> items, int chunkSize) {
		this.items = items;
		this.chunkSize = chunkSize;
	}

	/** Calls work for each chunk in order. */
	public void call() throws ComoException {
		for (int i = 0; i < items.size(); i += chunkSize) {
			work(items.subList(i, Math.min(i + chunkSize, items.size())));
		}
	}

	protected abstract void work(List<T> chunk) throws ComoException;
}
