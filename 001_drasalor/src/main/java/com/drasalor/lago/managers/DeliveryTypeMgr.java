/*
 * Keeps delivery type records in the database and keeps the shared ManagerCache in step with them
 * for one sid. Each write method runs a single loader, creator, remover or updater on an SQLAccess
 * statement that is closed at the end of its try block. After that it puts the affected records
 * into ManagerCache and sends a SidMsg-wrapped created, deleted or updated message through it. A
 * listener registered once per class handles incoming updated messages by evicting the matching
 * cached entries. If a database step throws, nothing is cached and no message is sent.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.suppliers.deliverytypes.DeliveryTypesCreator;
import com.drasalor.lago.lfc.suppliers.deliverytypes.DeliveryTypesLoader;
import com.drasalor.lago.lfc.suppliers.deliverytypes.DeliveryTypesRemover;
import com.drasalor.lago.lfc.suppliers.deliverytypes.DeliveryTypesUpdater;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.DeliveryTypeCreatedMsg;
import com.drasalor.lago.messages.DeliveryTypeDeletedMsg;
import com.drasalor.lago.messages.DeliveryTypeUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.PotData;
import com.drasalor.lago.model.datasets.PotKeyObj;

import java.util.HashSet;
import java.util.Set;

public class DeliveryTypeMgr implements IMgr {

    /**
     * Eviction filter that holds the set of delivery type keys named in one update message;
     * ManagerCache.evict asks it item by item.
     */
    private static class CacheCleaner implements Cache.IEvict {

        /**
         * Holds new PotKeyObj instances built from the message keys, so lookups rely on PotKeyObj
         * equality and hashing.
         */
        Set<PotKeyObj> potKeys = new HashSet<PotKeyObj>();

        CacheCleaner() {
            super();
        }

        public void addDeliveryTypeKey(final PotKeyObj potKey) {
            potKeys.add(new PotKeyObj(potKey));
        }

        @Override
        public boolean mayEvict(final ICacheable item) {
            Object key = item.getId();
            // An item qualifies only if its id is a PotKeyObj found in the set, so items with
            // other key types are never evicted by this cleaner.
            if (key instanceof PotKeyObj && potKeys.contains((PotKeyObj) key)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Static adapter that forwards every message from ManagerCache to the static receive method,
     * so no manager instance is needed to handle it.
     */
    private static class Listener implements IMsgListener {

        public Listener() {
            super();
        }

        @Override
        public void receive(final IMsg message) {
            DeliveryTypeMgr.receive(message);
        }
    }

    /**
     * Shared by all instances, so the listener is added only by the first DeliveryTypeMgr built;
     * later instances, whatever their sid, add no further listener.
     */
    private static boolean registeredListener = false;

    private final String sid;
    private DAOMgr daoMgr = null;

    public DeliveryTypeMgr(final String sid) {
        this.sid = sid;
        init();
    }

    private void init() {
        daoMgr = new DAOMgr(this.sid);
        if (!registeredListener) {
            registeredListener = true;
            ManagerCache.getInstance().addListener(new Listener());
        }
    }

    @Override
    public String sid() {
        return sid;
    }

    /**
     * Unwraps a SidMsg and acts only on a DeliveryTypeUpdatedMsg, treating it as a DataSetMsg
     * whose entries are PotKeyObj keys. For example an update naming keys A and B gives a cleaner
     * holding A and B, so both cached entries are evicted. The sid in the wrapper is not checked,
     * and created or deleted messages, or messages not wrapped in SidMsg, cause no eviction here.
     */
    static void receive(final IMsg sidMessage) {
        IMsg message = null;

        if (sidMessage instanceof SidMsg) {
            message = ((SidMsg) sidMessage).getMessage();
            if (message instanceof DeliveryTypeUpdatedMsg) {
                CacheCleaner cleaner = new CacheCleaner();
                DataSetMsg<?> dataSetMsg = (DataSetMsg<?>) message;
                for (int i = 0; i < dataSetMsg.size(); i++) {
                    cleaner.addDeliveryTypeKey((PotKeyObj) dataSetMsg
                            .get(i));
                }
                ManagerCache.getInstance().evict(cleaner);
            }
        }
    }

    /**
     * Reads keys straight from the database through DeliveryTypesLoader, restricted by the given
     * cluster filter; the cache is neither read nor filled.
     */
    public PotKeyObj[] getAllDeliveryTypes(final CltKeyObj[] clusterFilter)
            throws ComoException {

        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            DeliveryTypesLoader loader = new DeliveryTypesLoader(sqlAcc);
            return loader.getAllDeliveryTypesKeys(clusterFilter);
        }
    }

    public PotKeyObj addDeliveryType(final PotData potData)
            throws ComoException {
        if (potData == null) {
            throw new IllegalArgumentException(
                    "The delivery type data must not be null");
        }
        PotKeyObj newKey = null;
        // The statement is closed before the cache and message steps run, so those happen outside
        // the database access.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            DeliveryTypesCreator creator = new DeliveryTypesCreator(sqlAcc);
            newKey = creator.addDeliveryType(potData);
        }
        // A null key from the creator means nothing is cached, no message is sent and null is
        // returned; otherwise the stored record is reloaded through DAOMgr by its new key and
        // cached instead of the caller's potData.
        if (newKey != null) {
            PotData newData = (PotData) daoMgr.load(newKey);
            ManagerCache.getInstance().put(newData);
            SidMsg message = new SidMsg(sid(), new DeliveryTypeCreatedMsg(
                    newKey));
            ManagerCache.getInstance().send(message);
        }
        return newKey;
    }

    public PotKeyObj[] addDeliveryTypes(final PotData[] potDatas)
            throws ComoException {
        if (potDatas == null) {
            throw new IllegalArgumentException(
                    "The delivery type datas must not be null");
        }
        // Same order as the single add: insert all, reload all new keys as PotData, cache them,
        // then send one created message listing every new key.
        PotKeyObj[] newKeys = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            DeliveryTypesCreator creator = new DeliveryTypesCreator(sqlAcc);
            newKeys = creator.addDeliveryTypes(potDatas);
        }
        if (newKeys != null) {
            PotData[] newDatas = daoMgr.loadAll(newKeys,
                    PotData.class);
            ManagerCache.getInstance().put(newDatas);
            SidMsg message = new SidMsg(sid(), new DeliveryTypeCreatedMsg(
                    newKeys));
            ManagerCache.getInstance().send(message);
        }
        return newKeys;
    }

    public void deleteDeliveryType(final PotKeyObj deliveryTypeKey)
            throws ComoException {

        if (deliveryTypeKey == null) {
            throw new IllegalArgumentException(
                    "The delivery type key must not be null");
        }

        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            DeliveryTypesRemover remover = new DeliveryTypesRemover(sqlAcc);
            remover.deleteDeliveryType(deliveryTypeKey);
        }

        // The deleted message is sent only after the remover returned without throwing; this class
        // evicts nothing itself on delete.
        SidMsg message = new SidMsg(sid(), new DeliveryTypeDeletedMsg(
                deliveryTypeKey));
        ManagerCache.getInstance().send(message);
    }

    public void deleteDeliveryTypes(final PotKeyObj[] deliveryTypeKeys)
            throws ComoException {

        if (deliveryTypeKeys == null) {
            throw new IllegalArgumentException(
                    "The delivery type keys must not be null");
        }

        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            DeliveryTypesRemover remover = new DeliveryTypesRemover(sqlAcc);
            remover.deleteDeliveryTypes(deliveryTypeKeys);
        }

        SidMsg message = new SidMsg(sid(), new DeliveryTypeDeletedMsg(
                deliveryTypeKeys));
        ManagerCache.getInstance().send(message);
    }

    public void updateDeliveryType(final PotData potData)
            throws ComoException {

        if (potData == null) {
            throw new IllegalArgumentException(
                    "The delivery type data must not be null");
        }

        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            DeliveryTypesUpdater updator = new DeliveryTypesUpdater(sqlAcc);
            updator.updateDeliveryType(potData);
        }

        // Caches the caller's object as given, then sends an updated message with its key, which
        // other listeners use to evict their copy.
        ManagerCache.getInstance().put(potData);
        SidMsg message = new SidMsg(sid(), new DeliveryTypeUpdatedMsg(
                potData.createKeyObj()));
        ManagerCache.getInstance().send(message);
    }

    public void updateDeliveryTypes(final PotData[] potDatas)
            throws ComoException {

        if (potDatas == null) {
            throw new IllegalArgumentException(
                    "The delivery type datas must not be null");
        }

        // An empty array returns at once, so no statement is opened and no empty update message is
        // sent.
        if (potDatas.length == 0) {
            return;
        }

        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            DeliveryTypesUpdater updator = new DeliveryTypesUpdater(sqlAcc);
            updator.updateDeliveryTypes(potDatas);
        }

        // Builds the key list while caching each record, so the message lists keys in the same
        // order as the input array.
        PotKeyObj[] keys = new PotKeyObj[potDatas.length];
        for (int i = 0; i < potDatas.length; i++) {
            keys[i] = potDatas[i].createKeyObj();
            ManagerCache.getInstance().put(potDatas[i]);
        }
        SidMsg message = new SidMsg(this.sid, new DeliveryTypeUpdatedMsg(keys));
        ManagerCache.getInstance().send(message);
    }
}
