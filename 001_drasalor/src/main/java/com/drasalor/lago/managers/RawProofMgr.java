/*
 * Loads the raw proofs of a set of documents, caches each record and returns their key objects;
 * single lookups go through DAOMgr.load and delete evicts the cache entry before removing the row.
 * The first instance built registers itself as a ManagerCache listener, and receive unwraps a
 * SidMsg to its inner message.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.rawproof.RawProofLoader;
import com.drasalor.lago.lfc.rawproof.RawProofWriter;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.RpdData;
import com.drasalor.lago.model.datasets.RpdKeyObj;

public class RawProofMgr implements IMgr, IMsgListener {

    private final String sid;
    private final Cache cache;
    private final DAOMgr dao;
    /**
     * Static, so it is shared by all instances: only the first RawProofMgr constructed becomes a
     * listener, and later instances are never registered.
     */
    private static boolean registeredListener = false;

    public RawProofMgr(final String sid) {
        this.sid = sid;
        cache = ManagerCache.getInstance();
        dao = new DAOMgr(this.sid);
        if (!registeredListener) {
            registeredListener = true;
            ManagerCache.getInstance().addListener(this);
        }
    }

    @Override
    public final String sid() {
        return this.sid;
    }

    @Override
    public final void receive(IMsg message) {
        if (message instanceof SidMsg) {
            SidMsg msg = (SidMsg)message;
            message = msg.getMessage();
            // put messages you are interested in here
        }
    }
    
    public final RpdKeyObj[] getRawProofs(final DokKeyObj[] dokKeyObjs) throws ComoException {
        RpdData[] rpddata = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            final RawProofLoader loader = new RawProofLoader(sqlAcc);
            rpddata = loader.getDocRawProofs(dokKeyObjs);
        }
        // The array has length 0 when the loader returns null, so callers always get an array and
        // never null.
        final RpdKeyObj[] rpdkeys = new RpdKeyObj[null == rpddata ? 0 : rpddata.length];
        if (null != rpddata && 0 < rpddata.length) {
            for (int i = 0; i < rpddata.length; i++) {
                cache.put(rpddata[i]);
                rpdkeys[i] = rpddata[i].createKeyObj();
            }
            // DAOMgr.loadAll runs only when at least one raw proof came back, after every record
            // has been cached.
            dao.<DokKeyObj, RpdData>loadAll(dokKeyObjs);
        }
        return rpdkeys;
    }
    
    public final RpdData getRawProof(final RpdKeyObj rpdKeyObj) throws ComoException {
        return dao.load(rpdKeyObj);
    }
    
    public final void delete(final RpdKeyObj rpdKeyObj) throws ComoException {
        // The entry is evicted before the delete runs, so if the delete throws, the cache no
        // longer holds the record and the next getRawProof goes through DAOMgr.load again.
        cache.evict(rpdKeyObj);
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            final RawProofWriter eraser = new RawProofWriter(sqlAcc);
            eraser.delete(rpdKeyObj);
        }
    }
}
