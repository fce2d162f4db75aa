package com.drasalor.common.tools.misc.chunker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups chunk data by chunk id, ids in insertion order.
 */
public class Chunker<K, V> {
	private final Map<K, List<ChunkData>> chunks = new LinkedHashMap<>();

	public void add(K id, ChunkData data) {
		chunks.computeIfAbsent(id, k -> new ArrayList<>()).add(data);
	}

	public Set<K> getChunkIds() {
		return chunks.keySet();
	}

	/** The data of the chunk; empty if there is none. */
	public ChunkData[] getChunkDatas(K id) {
		List<ChunkData> list = chunks.get(id);
		return list == null ? new ChunkData[0] : list.toArray(new ChunkData[0]);
	}
}
