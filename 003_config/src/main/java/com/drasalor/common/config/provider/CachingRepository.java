package com.drasalor.common.config.provider;

import com.drasalor.common.tools.cache.LruCache;
import com.drasalor.common.tools.exceptions.ComoException;

import java.io.IOException;

/** <p>A caching repository that wraps another {@link Repository}.<p/>
 *  The implementation caches the file contents as well as the file listings.
 */
class CachingRepository extends Repository {
    /**
     * Holds at most the entries LruCache keeps for the capacity given below; older entries drop
     * out on their own.
     */
    private final LruCache<String,FileInfo> cache;
    private final Repository repository;
    /**
     * Null means the listing has not been loaded since the last write or delete.
     */
    private FileInfo[] listCache;

    /** Creates this repository by chaining up with the given parent repository.
     * <p>Creates a new instance of CachingRepository</p>
     * @param repository the parent repository
     */
    public CachingRepository(Repository repository) {
        this.cache = new LruCache<String, FileInfo>(10);
        this.repository = repository;
    }

    /** Clears the cache. */
    public void clear() {
        cache.clear();
        listCache = null;
    }

    protected boolean doDel(String file) throws ComoException, IOException {
        boolean deleted = repository.doDel(file);
        if (deleted) {
            cache.remove(file);
            listCache = null;
        }
        return deleted;
    }

    protected FileInfo doGet(String file) throws ComoException, IOException {
        FileInfo info = cache.get(file);
        // A looked-up miss is stored as null, so containsKey tells a cached miss from an absent
        // entry and missing files do not reach the parent again.
        if (info == null && !cache.containsKey(file)) {
            info = repository.doGet(file);
            cache.put(file, info);
        }
        return info;
    }

    protected void doPut(String file, byte[] content, String comment) throws ComoException, IOException {
        repository.doPut(file, content, comment);
        // Evicted only after the parent write returns; if it throws, the old entry and listing
        // stay cached.
        cache.remove(file);
        listCache = null;
    }

    protected FileInfo[] doList() throws ComoException, IOException {
        if (listCache == null) {
            listCache = repository.doList();
        }
        return listCache;
    }

}
