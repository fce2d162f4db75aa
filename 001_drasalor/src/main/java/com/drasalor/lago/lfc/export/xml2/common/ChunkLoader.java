package com.drasalor.lago.lfc.export.xml2.common;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.tools.DataSetHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handler for iterating over a large key list processing every key once and loading datasets variable in chunks.
 * 
 * Usage:
 * 
 * Init ChunkLoader with key list and the deleted data sets.
 * 
 * Check hasNext() - if true...
 * 
 * Call {@link #next()} until hasNext is false. Whenever the current chunk is exhausted, the next chunk is loaded.
 * 
 * To get the keys of the latest loaded chunk call {@link #getKeysOfChunk()}.
 * 
 * Call {@link #peek()} to peek at the next element without incrementing the chunk position pointer.
 */
@SuppressWarnings("unchecked")
public class ChunkLoader<K extends DataSetKey, T extends DataSet> {
    private static final int DEFAULT_CHUNK_SIZE = 1000;
    /**
     * Shared by every loader instance, so a test override also affects loaders created afterwards.
     */
    private static int chunkSize = DEFAULT_CHUNK_SIZE;

    public static void setChunkSizeForTests(int testChunkSize) {
        // Values outside 1..1000 are ignored and the current size is kept.
        if (testChunkSize > 0 && testChunkSize <= DEFAULT_CHUNK_SIZE) {
            chunkSize = testChunkSize;
        }
    }

    private final List<K> keys;
    private final Class<T> clazz;
    private final int baseKeyIndex;
    private final XmlDAOMgr loader;
    private final Map<K, T> delLookUp;

    private List<K> keysOfChunk;

    private Map<DataSetKey, T> chunk;

    private int pos;
    private int chunkPos;

    /**
     * Constructor
     * 
     * @param keys
     *            keys list with all keys to process
     * @param clazz
     *            type of the data sets to process
     * @param baseKeyIndex
     *            field index of the base key used to group variants
     * @param loader
     *            dao object to load data
     * @param deletedDataSets
     *            data sets used for keys that cannot be loaded, may be null
     */
    public ChunkLoader(List<K> keys, Class<T> clazz, int baseKeyIndex, XmlDAOMgr loader,
            Collection<T> deletedDataSets) {
        this.keys = keys;
        this.clazz = clazz;
        this.baseKeyIndex = baseKeyIndex;
        this.loader = loader;
        if (deletedDataSets != null) {
            delLookUp = DataSetHelper.getKeyMap(deletedDataSets);
        } else {
            delLookUp = Collections.emptyMap();
        }
    }

    public boolean hasNext() {
        return pos < keys.size();
    }

    /**
     * Requires hasNext(); past the end keys.get(pos) throws IndexOutOfBoundsException. Returns
     * null for a key that was neither loaded nor found among the deleted data sets.
     */
    public T next() throws ComoException {
        chunk();
        T t = peek();
        inc();
        return t;
    }

    private void inc() {
        chunkPos++;
        pos++;
    }

    public T peek() throws ComoException {
        chunk();
        return chunk.get(keys.get(pos));
    }

    private void chunk() throws ComoException {
        // A new chunk starts after every chunkSize calls to inc(); with 2500 keys and size 1000
        // the chunks cover 0-999, 1000-1999 and 2000-2499.
        if (chunk == null || chunkPos >= chunkSize) {
            int limit = Math.min(pos + chunkSize, keys.size());
            // A view on keys, so keys must not be structurally changed while iterating.
            keysOfChunk = keys.subList(pos, limit);
            List<T> dataSets = loader.loadAll(keysOfChunk, clazz);
            chunk = new HashMap<DataSetKey, T>();
            for (T dataSet : dataSets) {
                // Lookups use the caller's keys, so createKeyObj() must yield keys equal to them.
                chunk.put(dataSet.createKeyObj(), dataSet);
            }
            for (K key : keysOfChunk) {
                // Deleted data sets only fill keys the loader did not return.
                if (!chunk.containsKey(key)) {
                    T dataSet = delLookUp.get(key);// check deleted
                    if (dataSet != null) {
                        chunk.put(key, dataSet);
                    }
                }
            }
            chunkPos = 0;
        }
    }

    /**
     * Collects consecutive data sets sharing the base key field, skipping keys without data set.
     * If the first one is null, an empty immutable list is returned and one key is consumed.
     */
    public List<T> nextVariantList() throws ComoException {
        List<T> list = Collections.emptyList();
        T t = next();
        if (t != null) {
            list = new ArrayList<T>();
            list.add(t);
            int baseKey = t.getLongField(baseKeyIndex);
            while (hasNext()) {
                t = peek();
                if (t == null) {
                    inc();
                } else {
                    // The differing element stays unconsumed for the next call, so variants of one
                    // base key must be adjacent in keys.
                    if (t.getLongField(baseKeyIndex) != baseKey) {
                        return list;
                    }
                    list.add(t);
                    inc();
                }

            }
        }
        return list;
    }

    public K getLastKey() {
        // Key of the last consumed element; fails before the first next().
        return keys.get(pos - 1);
    }

    public List<K> getKeysOfChunk() {
        if (keysOfChunk != null) {
            // Copy, then reset: each chunk's keys are handed out once, later calls give null until
            // a new chunk loads.
            List<K> returnVal = new ArrayList<K>(keysOfChunk);
            keysOfChunk = null;
            return returnVal;
        }
        return null;
    }
}
