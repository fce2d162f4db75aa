/*
 * Finds component keys through three different filter queries and reconciles each hit with the
 * shared manager cache before returning it. Each public method opens a statement for the session,
 * takes SearchfilterData rows (key, kav key, version) from ComponentFilter, closes the statement,
 * then passes the rows to checkVersion. checkVersion builds KomKeyObj keys in the same order and
 * evicts any cached KomData whose version number differs from the row's version. Cache reads for
 * those keys therefore no longer return the outdated entry.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.component.ComponentFilter;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;

public class FilterComponentsMgr implements IMgr {

    private final String sid;
    /**
     * Shared instance from ManagerCache; this class only reads and evicts entries and never adds
     * any.
     */
    private Cache cache = null;

    public FilterComponentsMgr(String sid)
    {
        this.sid = sid;
        this.cache = ManagerCache.getInstance();
    }
    
    @Override
    public String sid() {
        return sid;
    }

    public KomKeyObj[] getComponentsKeys(final int prokey, final int[] varkeys, SearchItemData[] searchItems,
            SortItemData[] sortItems) throws ComoException 
    {
        SearchfilterData[] srcData = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid);)
        {
            ComponentFilter filter = new ComponentFilter(sqlAcc);
            srcData = filter.getComponentsKeys(prokey, varkeys, searchItems, sortItems);
        }
        // The version check runs after the statement is closed, so the cache work holds no
        // database resource.
        return checkVersion(srcData);
    }

    public KomKeyObj[] getComponentKeysOfElements(final ProKeyObj[] prokeys, SearchItemData[] searchItems,
            SortItemData[] sortItems) throws ComoException 
    {
        SearchfilterData[] srcData = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid);)
        {
            ComponentFilter filter = new ComponentFilter(sqlAcc);
            srcData = filter.getComponentKeysOfElements(prokeys, searchItems, sortItems); 
        }
        return checkVersion(srcData);
    }       
    
    public KomKeyObj[] getComponentVariants(final int[] cmpKeys) throws ComoException {
        
        SearchfilterData[] srcData = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid);)
        {
            ComponentFilter filter = new ComponentFilter(sqlAcc);
            srcData = filter.getComponentVariants(cmpKeys);
        }
        return checkVersion(srcData);
        
    }
    
    /**
     * Null input gives null and an empty array gives an empty array. Entries with no cached value,
     * or with a matching version, are left in the cache.
     */
    private KomKeyObj[] checkVersion(SearchfilterData[] srcData) {
        if (null == srcData) {
            return null;
        }
        
        KomKeyObj[] keys = new KomKeyObj[srcData.length];
        for (int i = 0; i < srcData.length;i++) {
            keys[i] = new KomKeyObj(srcData[i].getKey(), srcData[i].getKavkey());
            KomData cached = (KomData)cache.get(keys[i]);
            // Example: cached Komvnrs 3 against row version 4 evicts the key, while 4 against 4
            // keeps it. The cast requires that anything cached under a KomKeyObj is KomData.
            if ( (null != cached) && (cached.getKomvnrs() != srcData[i].getVersion()) ) {
                cache.evict(keys[i]);
            }
        }
        return keys;
    }
    
}
