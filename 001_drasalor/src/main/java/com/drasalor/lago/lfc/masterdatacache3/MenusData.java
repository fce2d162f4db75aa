/*
 * Caches menu master data: single menus by key, menus per catalog type, root-level items per menu,
 * sub-items per menu item, items found by name, and the menu entries used for membership checks.
 * Most getters follow one pattern. They look up under the shared read lock; on a miss they drop
 * it, take the write lock, ask the MasterDataCacheDbAccessor and store the answer. Empty arrays
 * are stored for null answers, so absent data is remembered too. Fetching one menu also bulk-loads
 * every menu and item of its catalog type through loadMenusAndItems, which fills menus, ktyMenus
 * and menuItems together. clear() empties every cache under the write lock, so all data is fetched
 * again.
 */
package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MniKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

/**
 * Holder for menu data values.
 *
 * This data is loaded on the first access, and cached for later accesses.
 */
public class MenusData extends AbstractMasterDataPart {

    /**
     * This lock pair guards the maps below; loadedKtyKeys additionally serves as the monitor for
     * loadMenusAndItems.
     */
    private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
    private final Lock readLock = rwl.readLock();
    private final Lock writeLock = rwl.writeLock();

    // Needs to be synchronized
    private final Map<MnuKeyObj, MniData[]> menuItems;

    /**
     * Sub-items keyed by their parent menu item; a miss is stored as an empty array, so the
     * provider is asked once per key.
     */
    private final Map<MniKeyObj, MniData[]> subMenuItems;
    /**
     * Single menus by key, filled by getMenu and by the bulk load of a catalog type.
     */
    private final Map<MnuKeyObj, MnuData> menus;

    /**
     * All menus of a catalog type, exactly as the bulk load received them.
     */
    private final Map<KtyKeyObj, MnuData[]> ktyMenus;

    /**
     * Catalog types already bulk-loaded; add() returning true is what lets loadMenusAndItems load
     * a type only once.
     */
    private final Set<KtyKeyObj> loadedKtyKeys = new HashSet<>();
    /**
     * Menu keys for which the provider returned no menu; getMenu returns null for them, and
     * getMenuItems gives an empty array without a query.
     */
    private final Set<MnuKeyObj> missingMnuKeys = new HashSet<>();
    /**
     * Results of name searches, keyed by item name, menu name and match flag joined with
     * underscores.
     */
    private final ListMap<String, MniData> menuItemsByName = new ListMap<>();

    /**
     * Identity of one menu entry for isMemberOfMenu; as a record, its equality compares menu name,
     * content and catalog type key.
     */
    public record MenuKey(String mnubezc, String mniinhc, KtyKeyObj ktyKey) {
    }
    /**
     * Per catalog type, the entries that isMemberOfMenu checks against, loaded on the first check
     * for that type.
     */
    private ListMap<KtyKeyObj, MenuKey> menuEntries = null;

    /**
     * Constructs the data collector object
     */
    MenusData() {
        super(StampTools.STAMP_TYPES);
        menuItems = new HashMap<>();
        menus = new HashMap<>();
        ktyMenus = new HashMap<>();
        subMenuItems = new HashMap<>();
        menuEntries = new ListMap<>();
    }

    @Override
    void clear() {
        writeLock.lock();
        try {
            menuItems.clear();
            menus.clear();
            ktyMenus.clear();
            subMenuItems.clear();
            missingMnuKeys.clear();
            loadedKtyKeys.clear();
            menuItemsByName.clear();
            menuEntries.clear();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Gets the menu Items for a menu (only root level).
     *
     * @param dataProvider the source for the data that is not already in the
     * cache
     * @param menuKey the key for retrieving the menu items.
     * @return the menu items, never null
     * @throws ComoException if the data could not be loaded.
     */
    MniData[] getMenuItems(final MasterDataCacheDbAccessor dataProvider, final MnuKeyObj menuKey) throws ComoException {
        readLock.lock();
        try {
            MniData[] localMenuItems = menuItems.get(menuKey);
            // On a miss, a key already known as missing skips the provider. A null answer becomes
            // an empty array that is stored like real data, so the next call for the key is a
            // cache hit.
            if (localMenuItems == null) {
                // ReentrantReadWriteLock cannot upgrade a read lock, so it is dropped before the
                // write lock is requested; asking while still holding it would block forever.
                readLock.unlock();
                writeLock.lock();
                if (!missingMnuKeys.contains(menuKey)) {
                    localMenuItems = dataProvider.getMenuItems(menuKey);
                }
                if (localMenuItems == null) {
                    localMenuItems = new MniData[0];
                }
                menuItems.put(menuKey, localMenuItems);
            }
            return localMenuItems;
        } finally {
            // Only one lock is held here: the write lock after a cache fill, otherwise the read
            // lock taken on entry.
            if (rwl.isWriteLockedByCurrentThread()) {
                writeLock.unlock();
            } else {
                readLock.unlock();
            }
        }
    }

    /**
     * Fills the caches for a whole catalog type at most once until clear(), because
     * loadedKtyKeys.add returns false for a type already seen. Synchronizing on that set keeps two
     * callers from loading the same type at the same time. getMenu and getMenus call this while
     * holding the write lock.
     */
    void loadMenusAndItems(final MasterDataCacheDbAccessor dataProvider, final KtyKeyObj catalogTypeKey) throws ComoException {
        synchronized (loadedKtyKeys) {
            if (loadedKtyKeys.add(catalogTypeKey)) {
                MnuData[] mnuDatas = dataProvider.getMenus(catalogTypeKey);
                for (MnuData mnuData : mnuDatas) {
                    // Each menu is stored under the key it builds for itself, so later getMenu
                    // calls for these menus are cache hits.
                    menus.put(mnuData.createKeyObj(), mnuData);
                }
                ktyMenus.put(catalogTypeKey, mnuDatas);

                MniData[] mniDatas = dataProvider.getMenuItems(catalogTypeKey);
                // Groups items by their menu key value. For example, items with menu keys 5, 5 and
                // 7 become the entries 5 -> [a, b] and 7 -> [c], replacing any earlier entries for
                // those menus. A menu without items gets no entry here, so getMenuItems looks it
                // up later.
                Map<Short, List<MniData>> map = Arrays.stream(mniDatas).collect(Collectors.groupingBy(MniData::getMnimnukeys));
                for (Map.Entry<Short, List<MniData>> entity : map.entrySet()) {
                    menuItems.put(new MnuKeyObj(entity.getKey()), entity.getValue().toArray(MniData[]::new));
                }
            }
        }
    }

    /**
     * Gets the menu info object
     *
     * @param dataProvider the source for the data that is not already in the
     * cache
     * @param menuKey the key for retrieving the menu items.
     * @return the menu items or null when not found
     * @throws ComoException if the data could not be loaded.
     */
    MnuData getMenu(final MasterDataCacheDbAccessor dataProvider, final MnuKeyObj menuKey) throws ComoException {
        readLock.lock();
        try {
            MnuData data = menus.get(menuKey);
            // A hit returns at once, and a key marked missing returns null without a query.
            if (data == null && !missingMnuKeys.contains(menuKey)) {
                readLock.unlock();
                writeLock.lock();
                data = dataProvider.getMenu(menuKey);
                // A found menu is stored, and its catalog type is bulk-loaded, so sibling menus
                // and their items are cached too. A null answer marks the key missing.
                if (data != null) {
                    menus.put(menuKey, data);
                    KtyKeyObj catalogTypeKey = new KtyKeyObj(data.getMnuktykeyi());
                    loadMenusAndItems(dataProvider, catalogTypeKey);
                } else {
                    missingMnuKeys.add(menuKey);
                }
            }
            return data;
        } finally {
            if (rwl.isWriteLockedByCurrentThread()) {
                writeLock.unlock();
            } else {
                readLock.unlock();
            }
        }
    }

    MnuData[] getMenus(final MasterDataCacheDbAccessor dataProvider, final KtyKeyObj catalogTypeKey) throws ComoException {
        readLock.lock();
        try {
            MnuData[] list = ktyMenus.get(catalogTypeKey);
            if (list == null) {
                readLock.unlock();
                writeLock.lock();
                // When the type was not loaded yet, the bulk load fills ktyMenus, so the entry is
                // read back afterwards.
                loadMenusAndItems(dataProvider, catalogTypeKey);
                list = ktyMenus.get(catalogTypeKey);
            }
            return list;
        } finally {
            if (rwl.isWriteLockedByCurrentThread()) {
                writeLock.unlock();
            } else {
                readLock.unlock();
            }
        }
    }

    /**
     * Orders items by their mnikvtkeyi value, smallest first.
     */
    private static final class MniComparator implements Comparator<MniData> {

        @Override
        public int compare(final MniData o1, final MniData o2) {
            return o1.getMnikvtkeyi() - o2.getMnikvtkeyi();
        }

    }

    /**
     * Picks the root-level items of the menu whose mnikeyi equals itemKey and sorts them with
     * MniComparator. For example, matches with mnikvtkeyi 3 and 1 come back as 1, 3. No match
     * gives an empty array.
     */
    MniData[] getItemVariants(final MasterDataCacheDbAccessor dataProvider, final MnuKeyObj menuKey, final int itemKey) throws ComoException {
        List<MniData> mniList = new ArrayList<>();
        MniData[] locaMenuItems = getMenuItems(dataProvider, menuKey);
        for (int idx = 0; idx < locaMenuItems.length; idx++) {
            if (locaMenuItems[idx].getMnikeyi() == itemKey) {
                mniList.add(locaMenuItems[idx]);
            }
        }
        if (mniList.size() > 1) {
            mniList.sort(new MniComparator());
        }

        return mniList.toArray(new MniData[mniList.size()]);
    }

    MniData[] getMenuItems(final MasterDataCacheDbAccessor dataProvider, final MniKeyObj mniKey) throws ComoException {
        readLock.lock();
        try {
            // Uses the same caching as the menu-key overload, but stores into subMenuItems and has
            // no missing-key shortcut.
            MniData[] localMenuItems = subMenuItems.get(mniKey);
            if (localMenuItems == null) {
                readLock.unlock();
                writeLock.lock();
                localMenuItems = dataProvider.getMenuItems(mniKey);
                if (localMenuItems == null) {
                    localMenuItems = new MniData[0];
                }
                subMenuItems.put(mniKey, localMenuItems);
            }
            return localMenuItems;
        } finally {
            if (rwl.isWriteLockedByCurrentThread()) {
                writeLock.unlock();
            } else {
                readLock.unlock();
            }
        }
    }

    public List<MniData> getMenuItemsByContent(final MasterDataCacheDbAccessor dataProvider, String mniinhc) throws ComoException {
        readLock.lock();
        try {
            List<MniData> localMenuItems = null;
            {
                readLock.unlock();
                writeLock.lock();
                // Nothing is cached: each call queries the provider while holding the write lock,
                // so it waits for and blocks all other access to this part. A null result becomes
                // a new empty list.
                localMenuItems = dataProvider.getMenuItemsByContent(mniinhc);
                if (localMenuItems == null) {
                    localMenuItems = new ArrayList<>();
                }
            }
            return localMenuItems;
        } finally {
            if (rwl.isWriteLockedByCurrentThread()) {
                writeLock.unlock();
            } else {
                readLock.unlock();
            }
        }
    }

    public List<MniData> getMenuItemsByContent(final MasterDataCacheDbAccessor dataProvider, MnuKeyObj mnuKey, String mniinhc) throws ComoException {
        readLock.lock();
        try {
            List<MniData> localMenuItems = null;
            {
                readLock.unlock();
                writeLock.lock();
                // Behaves like the content-only search, with the query narrowed by the menu key.
                localMenuItems = dataProvider.getMenuItemsByContent(mnuKey, mniinhc);
                if (localMenuItems == null) {
                    localMenuItems = new ArrayList<>();
                }
            }
            return localMenuItems;
        } finally {
            if (rwl.isWriteLockedByCurrentThread()) {
                writeLock.unlock();
            } else {
                readLock.unlock();
            }
        }
    }

    public List<MniData> getMenuItemsByContent(final MasterDataCacheDbAccessor dataProvider, final MnuKeyObj mnuKey, final KvtKeyObj kvtKey, String mniinhc) throws ComoException {
        readLock.lock();
        try {
            List<MniData> localMenuItems = null;
            {
                readLock.unlock();
                writeLock.lock();
                // Behaves like the content-only search, with the query narrowed by the menu key
                // and kvtKey.
                localMenuItems = dataProvider.getMenuItemsByContent(mnuKey, kvtKey, mniinhc);
                if (localMenuItems == null) {
                    localMenuItems = new ArrayList<>();
                }
            }
            return localMenuItems;
        } finally {
            if (rwl.isWriteLockedByCurrentThread()) {
                writeLock.unlock();
            } else {
                readLock.unlock();
            }
        }
    }

    public MniData getMenuItem(final MasterDataCacheDbAccessor dataProvider, final MniKeyObj mniKey) throws ComoException {
        readLock.lock();
        try {
            readLock.unlock();
            writeLock.lock();
            // Every call goes to the provider, and the result is not stored.
            return dataProvider.loadMenuItem(mniKey);
        } finally {
            if (rwl.isWriteLockedByCurrentThread()) {
                writeLock.unlock();
            } else {
                readLock.unlock();
            }
        }
    }

    public List<MniData> getMenuItemsByName(final MasterDataCacheDbAccessor dataProvider, String mnibezc, String mnubezc, boolean exactMatch) throws ComoException {
        readLock.lock();
        try {
            List<MniData> localMenuItems = null;
            {
                readLock.unlock();
                writeLock.lock();
                // For example, item name "X", menu name "Y" and exact match true give the key
                // "X_Y_true".
                String key = mnibezc + "_" + mnubezc + "_" + exactMatch;
                localMenuItems = menuItemsByName.get(key);
                // A cached list that is absent or empty counts as a miss, so a search that found
                // nothing is repeated against the provider on each call.
                if (localMenuItems == null || localMenuItems.isEmpty()) {
                    localMenuItems = dataProvider.getMenuItemsByName(mnibezc, mnubezc, exactMatch);
                    if (localMenuItems == null) {
                        localMenuItems = new ArrayList<>();
                    }
                    menuItemsByName.addAll(key, localMenuItems);
                }
            }
            return localMenuItems;
        } finally {
            if (rwl.isWriteLockedByCurrentThread()) {
                writeLock.unlock();
            } else {
                readLock.unlock();
            }
        }
    }

    /**
     * Reports whether the catalog type was bulk-loaded since the last clear(); the set is read
     * without taking rwl.
     */
    public boolean isProjectTypeLoaded(final KtyKeyObj ktyKey) {
        return loadedKtyKeys.contains(ktyKey);
    }

    /**
     * Reports whether getMenu found no menu for this key since the last clear().
     */
    public boolean isMissingMenu(final MnuKeyObj mnuKey) {
        return missingMnuKeys.contains(mnuKey);
    }

    /**
     * A null ktyKey is replaced by key 0, the global catalog. The entries for a type are fetched
     * on the first call for that type and kept until clear(). The result tells whether that list
     * holds an entry equal to the given menu name, content and type key. The whole check runs
     * under the write lock.
     */
    public boolean isMemberOfMenu(final MasterDataCacheDbAccessor dataProvider, String mniinhc, String mnubezc, KtyKeyObj ktyKey) throws ComoException {
        if (ktyKey == null) {
            /*
             * the global catalog of menuItems is indicated by -KTY-NO-KEY-
             * (not filled or 0).
             */
            ktyKey = new KtyKeyObj(0);
        }
        MenuKey key = new MenuKey(mnubezc, mniinhc, ktyKey);
        writeLock.lock();
        try {
            if (!menuEntries.containsKey(ktyKey)) {
                /*
                 * collect informations lazy...
                 */
                menuEntries.addAll(ktyKey, new ArrayList<>(dataProvider.loadMenusAndItems(ktyKey)));
            }
            return menuEntries.get(ktyKey).contains(key);
        } finally {
            writeLock.unlock();
        }
    }
}
