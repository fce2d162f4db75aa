/*
 * Holds one Cache built with MANAGER_CACHE_DEFAULT_MAX_ENTRIES (128000), created on the first
 * getInstance call and returned to every later caller.
 */
package com.drasalor.lago.lfc.handler;

import com.drasalor.common.tools.cache.Cache;

/**
 * Manager cache
 */
public final class ManagerCache {
    private static int MANAGER_CACHE_DEFAULT_MAX_ENTRIES = 128000;
    private static Cache instance = null;

    /**
     * Retrieve manager cache instance
     * 
     * @return the instance
     */
    public static Cache getInstance() {
        if (instance == null) {
            instance = new Cache(MANAGER_CACHE_DEFAULT_MAX_ENTRIES);
        }
        return instance;
    }

    private ManagerCache() {
        // hidden
    }
}
