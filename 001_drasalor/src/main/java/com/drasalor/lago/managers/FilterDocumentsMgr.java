/*
 * Finds documents by catalog, variant and further filters, and loads channel assignments for
 * documents. getDocKeys runs DocumentFilter on a session cursor and checks the results against the
 * shared manager cache through checkVersion. checkVersion evicts cached DokData whose version
 * number no longer matches the database row. getChannelAssignments converts the document keys to
 * TypedKey document keys and passes them to ChannelLoader in a single call.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.channel.ChannelLoader;
import com.drasalor.lago.lfc.filter.DocumentFilter;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FilterDocumentsMgr implements IMgr {

    private final String sid;
    /**
     * Shared instance from ManagerCache; entries are read and evicted here but never added.
     */
    private Cache cache = null;

    public FilterDocumentsMgr(String sid)
    {
        this.sid = sid;
        this.cache = ManagerCache.getInstance();
    }
    
    @Override
    public String sid() {
        return sid;
    }

    public DokKeyObj[] getDocKeys(final KatKeyObj katkey, final KavKeyObj[] kavkeys, final PavKeyObj pavkey,
            final SearchItemData[] searchItems, final SortItemData[] sortItems) throws ComoException {

        // checkVersion runs inside the try block, so the cursor is still open during the cache
        // checks and closes after them.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();) {
            DocumentFilter dokFilter = new DocumentFilter(sqlAcc);
            SearchfilterData[] srcData = dokFilter.getDokkeys(katkey, kavkeys, pavkey, searchItems, sortItems); 
            return checkVersion(srcData);

        }
    }

    public List<ChzData> getChannelAssignments(DokKeyObj[] dokKeys) throws ComoException {
        // Null or empty input returns an immutable empty list without opening a cursor.
        if (dokKeys == null || dokKeys.length == 0) {
            return Collections.emptyList();
        }
        
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
        {
            ChannelLoader channelLoader = new ChannelLoader(sqlAcc);
            // The stream keeps the input order, and Stream.toList gives an unmodifiable list.
            List<TypedKey> objKeyList = Arrays.stream(dokKeys)
                    .map(TypedKey::createDocumentKey)
                    .toList();
            
            return channelLoader.getChannelAssignments(objKeyList);
        }
    }
    
    /**
     * Um sicherzustellen, dass keine ueberholten Daten vorliegen, wird der evtl.
     * gecachte Zweig sicherheitshalber ueberprueft und bei abweichender Version geloescht.
     * 
     * @param srcData gefundene Keys
     */
    private DokKeyObj[] checkVersion(SearchfilterData[] srcData) {
        if (null == srcData) {
            return null;
        }
        
        // Keys keep the order of srcData; null input gives null and an empty array gives an empty
        // array.
        DokKeyObj[] keys = new DokKeyObj[srcData.length];
        for (int i = 0; i < srcData.length;i++) {
            keys[i] = new DokKeyObj(srcData[i].getKey(), srcData[i].getKavkey());
            DokData cached = (DokData)cache.get(keys[i]);
            // Example: cached Dokvnrs 2 against row version 3 evicts the key, while a missing
            // entry or equal versions leave the cache as it is. The cast requires that anything
            // cached under a DokKeyObj is DokData.
            if ( (null != cached) && (cached.getDokvnrs() != srcData[i].getVersion()) ) {
                //Nach Eindeutigen Vorgaben Loeschen
                cache.evict(keys[i]);
            }
        }
        return keys;
    }
    
}
