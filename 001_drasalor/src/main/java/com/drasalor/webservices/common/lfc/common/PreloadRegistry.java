/*
 * Keeps the paging, sorting and initialization settings of requests, keyed by session ID and
 * request UID, together with preload transfer objects and results attached to them later. Callers
 * reach the registry through getInstance, which returns one shared object. register stores a fresh
 * PreloadInfo per key. getPreloadInfo reads it back, falling back to an entry of the same session
 * whose child-request map knows the UID. Entries are dropped per request, per session or all at
 * once, and every registry operation locks on both the instance and the class object.
 */
package com.drasalor.webservices.common.lfc.common;

import com.drasalor.webservices.common.transfers.objects.special.PreloadedPagesTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataType;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Singleton object that stores the queries from requests which potentially
 * contain preload information.
 */
public class PreloadRegistry {
    
    /**
     * Mutable settings of one registered request. Only register creates it, because the
     * constructor is private. requestUID and structuredDataType are fixed, and the rest can be
     * changed later through the setters.
     */
    public static class PreloadInfo
    {
        final int requestUID;
        String dir;
        int itemsProPage;
        final StructuredDataType structuredDataType;
        Object initializationObject;
        String sortColumnId;
        boolean descending;
        String parentKey;
        /**
         * This field and the two result fields below start as null. Only their setters fill them,
         * and the registry itself never reads them.
         */
        private PreloadedPagesTO preloadInfoTO;
        private Object lastPreloadResult;
        private Object preloadResult;
        
        /**
         * Maps a child request UID to its parent key. The child lookup counts this entry as owner
         * of a UID only when the stored parent key is non-null.
         */
        private final Map<Integer,String> childrenRequests;
        
        private PreloadInfo(int requestUID, 
                            String dir, 
                            int itemsProPage, 
                            StructuredDataType structuredDataType, 
                            Object initializationObject, 
                            String sortColumnId,
                            boolean descending)
        {
            this.requestUID = requestUID;
            this.dir = dir;
            this.itemsProPage = itemsProPage;
            this.structuredDataType = structuredDataType;
            this.initializationObject = initializationObject;
            this.sortColumnId = sortColumnId;
            this.descending = descending;
            this.childrenRequests = new HashMap<>();
        }
        
        public int getRequestUID()
        {
            return requestUID;
        }

        public String getDir()
        {
            return dir;
        }

        public int getItemsProPage()
        {
            return itemsProPage;
        }

        public Object getInitializationObject()
        {
            return initializationObject;
        }

        public StructuredDataType getStructuredDataType()
        {
            return structuredDataType;
        }

        public String getSortColumnId()
        {
            return sortColumnId;
        }

        public boolean isDescending()
        {
            return descending;
        }
        
        public void setInitializationObject(Object initializationObject)
        {
            this.initializationObject = initializationObject;
        }
        
        public void setSortColumnId(String sortColumnId)
        {
            this.sortColumnId = sortColumnId;
        }
        
        
        public void setDescending(boolean descending)
        {
            this.descending = descending;
        }
        
        
        public void setDir(String dir)
        {
            this.dir = dir;
        }
        
        public void setItemsProPage(int itemsProPage)
        {
            this.itemsProPage = itemsProPage;
        }
        
        /**
         * Returns null both for a UID that was never added and for one added with a null parent
         * key; callers cannot tell these apart.
         */
        public String getParentKey(int requestUID)
        {
            return childrenRequests.get(requestUID);
        }
        
        /**
         * A second call with the same child UID replaces the earlier parent key.
         */
        public void setChildrenRequest(int requestUID, String parentKey)
        {
            childrenRequests.put(requestUID, parentKey);
        }
        
        public void setPreloadedPagesTO(PreloadedPagesTO preloadInfoTO)
        {
            this.preloadInfoTO = preloadInfoTO;
        }
        
        /**
         * Returns the stored {@link PreloadedPagesTO} of this request.
         */
        public PreloadedPagesTO getPreloadedPagesTO()
        {
            return preloadInfoTO;
        }
        
        public Object getLastPreloadResult()
        {
            return lastPreloadResult;
        }

        public void setLastPreloadResult(Object lastPreloadResult)
        {
            this.lastPreloadResult = lastPreloadResult;
        }

        public Object getPreloadResult()
        {
            return preloadResult;
        }
        
        public void setPreloadResult(Object preloadResult)
        {
            this.preloadResult = preloadResult;
        }
    }

    private PreloadRegistry()
    {
        
    }
    
    /**
     * Created on the first getInstance call. Every later call returns this same object, so all
     * sessions share one map.
     */
    private static PreloadRegistry instance;
    
    public static PreloadRegistry getInstance()
    {
        if (instance == null)
        {
            instance = new PreloadRegistry();
        }
        return instance;
    }
    
    /**
     * Two keys are the same entry only if both session ID and request UID match. Requests with the
     * same UID in other sessions stay separate.
     */
    private final Map<RegistryKey,PreloadInfo> registry = new HashMap<>();
    
    
    /**
     * A new PreloadInfo is always built. Registering an existing key therefore drops that entry's
     * child mappings and stored preload results. For example, calling register("s1", 7, ...) twice
     * leaves only the second call's settings.
     */
    public synchronized void register(String sid, 
                         int requestUID, 
                         String dir, 
                         int itemsProPage, 
                         StructuredDataType structuredDataType,
                         Object initializationObject,
                         String sortColumnId,
                         boolean descending)
    {
        synchronized (PreloadRegistry.class)
        {
            registry.put(new RegistryKey(sid, requestUID), 
                         new PreloadInfo(requestUID, 
                                         dir, 
                                         itemsProPage, 
                                         structuredDataType, 
                                         initializationObject,
                                         sortColumnId,
                                         descending));
        }
    }
    
    /**
     * Returns the stored preload info for the given request. If nothing was found
     * this method searches for a preload info assuming the request is a child request 
     * that appends the result of a root request.
     * @param sid the session ID
     * @param requestUID the actual request UID
     * @return the PreloadInfo - null, if nothing was found
     */
    
    public synchronized PreloadInfo getPreloadInfo(String sid, int requestUID)
    {
        synchronized(PreloadRegistry.class)
        {
            // The exact-key lookup runs first, so a request registered in its own right wins over
            // any parent that lists it as a child.
            PreloadInfo preloadInfo = null;
            preloadInfo = registry.get(new RegistryKey(sid, requestUID));
            if (preloadInfo == null)
            {
                // The fallback scans only the entries of the given session. If
                // several entries know the same child UID, the first one in HashMap iteration
                // order is returned.
                return getPreloadInfoForChildrenRequest(sid, requestUID);
            }
            return preloadInfo;
        }
    }
    
    
    private synchronized PreloadInfo getPreloadInfoForChildrenRequest(String sid, int requestUID)
    {
        synchronized(PreloadRegistry.class)
        {
            // A linear scan over all sessions' entries. Objects.equals lets a null sid match keys
            // stored with a null sid.
            for (Map.Entry<RegistryKey,PreloadInfo> e : registry.entrySet())
            {
                if (Objects.equals(e.getKey().sid, sid) && e.getValue().getParentKey(requestUID) != null)
                {
                    return e.getValue();
                }
            }
            return null;
        }
    }
    
    public synchronized void clearUserRegistry(String sid)
    {
        synchronized (PreloadRegistry.class)
        {
            // Child UIDs are not separate entries; they live inside their parent's PreloadInfo.
            // Clearing a session therefore also makes its child lookups return null.
            registry.entrySet().removeIf(e-> e.getKey().sid.equals(sid));
        }
    }
    
    public synchronized void clearRequest(String sid, int requestUID)
    {
        synchronized (PreloadRegistry.class)
        {
            // Removes at most one entry, since session ID and UID together are unique keys. After
            // this, lookups for that request's children return null unless another entry of the
            // session also lists them.
            registry.entrySet().removeIf(e-> (e.getKey().sid.equals(sid) && e.getKey().requestUID == requestUID));
        }
    }

    public synchronized void clearAll()
    {
        synchronized (PreloadRegistry.class)
        {
            registry.clear();
        }
    }

    /**
     * Composite map key. equals and hashCode both use sid and requestUID, so a key built anew for
     * each lookup finds the stored entry. For example, two separate RegistryKey("s1", 7) objects
     * are equal.
     */
    private static class RegistryKey
    {
        final String sid;
        
        final int requestUID;

        RegistryKey(String sid, int requestUID)
        {
            this.sid = sid;
            this.requestUID = requestUID;
        }


        @Override
        public int hashCode()
        {
            return Objects.hash(requestUID, sid);
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Comparing exact classes means only two RegistryKey objects can ever be equal;
            // objects of any other class never are.
            if (getClass() != obj.getClass())
                return false;
            RegistryKey other = (RegistryKey) obj;
            return requestUID == other.requestUID && Objects.equals(sid, other.sid);
        }
    }
}
