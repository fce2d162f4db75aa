/*
 * Serves raster-size records grouped by a ktykeyi, using the shared ManagerCache for both the
 * single records and a ListCacheBag of their key objects per ktykeyi. getAll builds that bag on a
 * miss and, on a hit, reloads the records from the bag's keys; add and remove evict the bag so
 * that the next getAll rebuilds it. update writes the row and refreshes only the single record
 * entry. Each database step opens an SQLAccess for this manager's sid inside try-with-resources,
 * so the statement is closed even when the call throws.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.rastersize.RasterSizeLoader;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RszData;
import com.drasalor.lago.model.datasets.RszKeyObj;

public class RasterSizeMgr implements IMgr {
    
    /**
     * Second component of every bag ID built here; it keeps raster-size bags apart from other IDs
     * built on this class.
     */
    private static int RASTERSIZES = 1;

    private final String sid;

    public RasterSizeMgr(final String sid) {
        this.sid = sid;
    }

    @Override
    public String sid() {
        return this.sid;
    }

    public RszData[] getAll(KtyKeyObj ktyKeyObj) throws ComoException {
        final Cache cache = ManagerCache.getInstance();
        RszData[] result = null;
        // One bag per ktykeyi; add and remove rebuild this same ID from a record's rszktykeyi,
        // which is how they reach the bag to evict it.
        final ID bagId = new ID(this.getClass(), RASTERSIZES, ktyKeyObj.getKtykeyi());
        ListCacheBag<RszKeyObj> bag = (ListCacheBag<RszKeyObj>) cache.get(bagId);
        // On a miss every row for the ktykeyi is loaded, and each record is cached on its own
        // before the bag of keys is put, so later get calls can hit the cache.
        if (null == bag) {
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
                result = RasterSizeLoader.getRasterSizes(sqlAcc, ktyKeyObj);
            }
            bag = new ListCacheBag<RszKeyObj>(bagId);
            for (RszData element : result) {
                bag.add(element.createKeyObj());
                cache.put(element);
            }
            cache.put(bag);
        } else {
            // On a hit the bag holds only keys, so this path still opens an SQLAccess and hands
            // the keys to DataSetLoader.loadSorted to get the records.
            final RszKeyObj[] shopList = bag.getItems().toArray(new RszKeyObj[bag.size()]);
            DataSet[] daoResult = null;
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
                final DataSetLoader loader = new DataSetLoader(sqlAcc);
                daoResult = loader.loadSorted(shopList);
            }
            result = new RszData[daoResult.length];
            // arraycopy checks each element as it is stored into the RszData array and throws
            // ArrayStoreException if one is not an RszData.
            System.arraycopy(daoResult, 0, result, 0, daoResult.length);
        }
        return result;
    }

    /**
     * Looks in the cache by key first; on a miss it selects the row by rszkeyi and returns null
     * when selRow reports no row. A record read here is not put into the cache.
     */
    public RszData get(final RszKeyObj rszKeyObj) throws ComoException {
        final Cache cache = ManagerCache.getInstance();
        RszData data = (RszData)cache.get(rszKeyObj);
        if (null == data) {
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
                data = new RszData();
                data.setRszkeyi(rszKeyObj.getRszkeyi());
                if (!DataHandler.selRow(data, sqlAcc)) {
                    data = null;
                }
            }
        }
        return data;
    }

    public RszData add(final RszData rszData) throws ComoException {
        final Cache cache = ManagerCache.getInstance();
        final ID bagId = new ID(this.getClass(), RASTERSIZES, rszData.getRszktykeyi());
        // The bag is evicted before the insert, so the next getAll for this ktykeyi reloads the
        // list and includes the new row.
        cache.evict(bagId);
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            // rszkeyi is cleared to 0 before insRow; the same object, as insRow leaves it, is then
            // cached and returned.
            rszData.setRszkeyi(0);
            DataHandler.insRow(rszData, sqlAcc, true);
        }
        cache.put(rszData);
        return rszData;
    } // add()

    public void remove(final RszKeyObj rszKeyObj) throws ComoException {
        final Cache cache = ManagerCache.getInstance();
        // The record is read before the delete because its rszktykeyi is needed to find the bag;
        // if it is not found, only the record entry is evicted and the bag stays.
        final RszData data = this.get(rszKeyObj);
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            DataHandler.delRow(rszKeyObj, sqlAcc);
        }
        cache.evict(rszKeyObj);
        if (null != data) {
            cache.evict(new ID(this.getClass(), RASTERSIZES, data.getRszktykeyi()));
        }
    }

    /**
     * Only the record entry is refreshed; no bag is evicted, so a cached list for the record's
     * ktykeyi keeps its old key set.
     */
    public void update(final RszData rszData) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            DataHandler.updRow(rszData, sqlAcc);
        }
        ManagerCache.getInstance().put(rszData);
    }
}
