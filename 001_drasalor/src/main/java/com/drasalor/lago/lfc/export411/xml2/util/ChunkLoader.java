/*
 * Walks a fixed list of keys in order and loads the matching datasets in batches through loadAll,
 * handing them out one per next() call or one batch per nextChunk() call. pos is the index of the
 * next key to serve, and chunkPos counts the items taken from the current batch.
 */
package com.drasalor.lago.lfc.export411.xml2.util;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChunkLoader<K extends DataSetKey, T extends DataSet> {
  private static final int DEFAULT_CHUNK_SIZE = 1000;

  /**
   * Shared by all instances; the setter ignores values outside 1 to 1000.
   */
  private static int chunkSize = DEFAULT_CHUNK_SIZE;

  public static void setChunkSizeForTests(int testChunkSize) {
    if (testChunkSize > 0 && testChunkSize <= DEFAULT_CHUNK_SIZE) {
      chunkSize = testChunkSize;
    }
  }

  private final List<K> keys;
  private final Class<T> clazz;
  private final XmlDAOMgr loader;
  private List<K> keysOfChunk;
  private Map<DataSetKey, T> chunk;

  private int pos;
  private int chunkPos;

  public ChunkLoader(List<K> keys, Class<T> clazz, XmlDAOMgr loader) {
    this.keys = keys;
    this.clazz = clazz;
    this.loader = loader;
  }

  public boolean hasNext() {
    return pos < keys.size();
  }

  public T next() throws ComoException {
    if (chunk == null || chunkPos >= chunkSize) {

      // With 2500 keys and a size of 1000, the batches cover indexes 0-999, 1000-1999 and
      // 2000-2499.
      int limit = Math.min(pos + chunkSize, keys.size());

      keysOfChunk = keys.subList(pos, limit);

      final List<T> dataSets = loader.loadAll(keysOfChunk, clazz);

      this.chunk = new HashMap<>();
      for (T dataSet : dataSets) {
        // Rows are indexed by createKeyObj(), so a key that has no loaded row yields null.
        chunk.put(dataSet.createKeyObj(), dataSet);
      }

      chunkPos = 0;
    }

    chunkPos++;

    return chunk.get(keys.get(pos++));
  }

  public List<T> nextChunk() throws ComoException {
    if (chunk == null || chunkPos >= chunkSize) {
      int limit = Math.min(pos + chunkSize, keys.size());

      keysOfChunk = keys.subList(pos, limit);

      final List<T> dataSets = loader.loadAll(keysOfChunk, clazz);

      this.chunk = new HashMap<>();
      for (T dataSet : dataSets) {
        chunk.put(dataSet.createKeyObj(), dataSet);
      }

      chunkPos = 0;
    }

    // Marks the batch as used up, so the next call of either method loads the following keys.
    chunkPos = chunkSize;

    List<T> result = new ArrayList<>(chunk.size());

    for (int i = 0; i < keysOfChunk.size(); i++, pos++) {
      result.add(chunk.get(keysOfChunk.get(i)));
    }

    return result;
  }

  /**
   * Key of the item served last; at least one item must have been served first, because pos 0
   * would ask for index -1.
   */
  public K getLastKey() {
    return keys.get(pos - 1);
  }

  public List<K> getKeysOfChunk() {
    // The keys are returned only right after the first next() of a batch; otherwise the field is
    // cleared and null is returned.
    if (chunkPos != 1) {
      keysOfChunk = null;
    }

    return keysOfChunk;
  }

}
