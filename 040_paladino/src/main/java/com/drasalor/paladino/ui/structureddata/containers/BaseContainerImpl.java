/*
 * Shared base for structured-data containers: it turns rows fetched through an IBasicDataLoader
 * into StructuredDataItem objects keyed by row key. It keeps those items in a bounded LRU cache,
 * so repeated lookups avoid the loader. The constructor fixes the visible column list from the
 * loader's StructuredDataInfo and may append a generated icon column. Subclasses decide how item
 * ids map to row keys and extend clearImpl. reload and setSorting both empty the cache and reset
 * the loaded flag, so the next access fetches fresh data, and sorting changes are bracketed by
 * listener calls.
 */
package com.drasalor.paladino.ui.structureddata.containers;

import com.drasalor.common.tools.cache.LruCache;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.paladino.ui.structureddata.containers.interfaces.IIconProvider;
import com.drasalor.paladino.ui.structureddata.containers.interfaces.IStructuredDataContainer;
import com.drasalor.paladino.ui.structureddata.containers.interfaces.IStructuredDataContainerListener;
import com.drasalor.paladino.ui.structureddata.items.StructuredDataItem;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.vaadin.flow.server.StreamResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseContainerImpl implements IStructuredDataContainer {

    /**
     * Flag that is set to TRUE as soon as root key are loaded
     */
    protected boolean loaded = false;

    /**
     * Holds built items under their row key. The size of 1000 bounds it, so older entries may be
     * evicted once it fills, and readers here fall back to the loader on a miss rather than
     * assuming an item stays cached.
     */
    private final LruCache<Object, StructuredDataItem> itemCache;

    /**
     * Used to retrieve items. 'itemId' is the rowId for the root folder
     */
    protected final IBasicDataLoader dataLoader;

    protected final StructuredDataInfo structuredDataInfo;

    private final String dataId;

    private final IIconProvider iconProvider;
    private final String iconColumnId;

    /**
     * Property ids exposed by the container: the visible columns in loader order, plus the icon
     * column last when an icon provider was given. Items themselves are built with all column ids,
     * including the invisible ones.
     */
    private final List<String> columnIds;


    /**
     * @param iconProvider
     *            may be used to add an additional column for an icon item property, may be NULL
     */
    protected BaseContainerImpl(String dataId, IBasicDataLoader dataLoader, IIconProvider iconProvider) {
        super();
        this.dataId = dataId;
        this.dataLoader = dataLoader;
        // columnIds is computed once from this info in the constructor and is not rebuilt
        // afterwards.
        this.structuredDataInfo = this.dataLoader.getStructuredDataInfo();
        this.iconProvider = iconProvider;
        this.columnIds = new ArrayList<>();
        for (String columnId : structuredDataInfo.getColumnIds()) {
            if (!structuredDataInfo.getColumn(columnId).isInvisibleDataColumn()) {
                this.columnIds.add(columnId);
            }
        }
        // This must run after the visible columns are collected, because generateIconColumnId
        // checks each candidate against columnIds to avoid a clash.
        this.iconColumnId = generateIconColumnId();
        if (this.iconColumnId != null) {
            this.columnIds.add(this.iconColumnId);
        }
        this.itemCache = new LruCache<>(1000);
        this.containerListeners = new ListenerSupport<>();
    }


    /**
     * Returns null without an icon provider. Otherwise it starts with "icon" and, while that id is
     * already a visible column, tries IConfigurationModel.createId with "icon" and a counter 1, 2,
     * and so on until it finds an unused id.
     */
    private String generateIconColumnId() {
        String retval = null;
        if (iconProvider != null) {
            String baseIconColumId = "icon";
            retval = baseIconColumId;
            int i = 0;
            while (this.columnIds.contains(retval)) {
                retval = IConfigurationModel.createId(baseIconColumId, Integer.toString(++i));
            }
        }
        return retval;
    }


    @Override
    public Collection<String> getContainerPropertyIds() {
        return this.columnIds;
    }


    @Override
    public StructuredDataItem getItem(Object itemId) {
        StructuredDataItem cachedItem = this.itemCache.get(itemId);
        if (cachedItem == null) {
            // On a cache miss the id is cast to String and treated as a row key, so an id of any
            // other type fails with ClassCastException.
            List<Object> rowDatas = this.dataLoader.loadCompleteRowDatas(Arrays.asList((String) itemId));
            // The loader may return null entries; these are dropped and the first remaining row is
            // used. If nothing remains, null is returned and nothing is cached, so the next call
            // asks the loader again.
            rowDatas.removeAll(Collections.singleton(null));
            if (!rowDatas.isEmpty()) {
                cachedItem =
                        new StructuredDataItem(rowDatas.get(0), this.dataLoader.getRowAccessor(), this.iconColumnId,
                                this.structuredDataInfo, this.iconProvider, Arrays.asList(this.structuredDataInfo
                                        .getColumnIds()));

                this.itemCache.put(itemId, cachedItem);
            }
        }
        return cachedItem;
    }


    /**
     * Returns one entry per input key in the same order: the cached item, or null for a null key
     * or for a row the loader did not return. Only keys missing from the cache are fetched, in a
     * single loader call.
     */
    protected List<StructuredDataItem> getItemsByRowKeys(List<String> rowKeys) {
        if (rowKeys == null || rowKeys.isEmpty()) {
            return Collections.<StructuredDataItem> emptyList();
        }
        loadAndCacheItems(getUncachedRowKeys(rowKeys));
        List<StructuredDataItem> items = new ArrayList<>();
        for (String rowKey : rowKeys) {
            StructuredDataItem item = rowKey != null ? itemCache.get(rowKey) : null;
            items.add(item);
        }
        return items;
    }


    private List<String> getUncachedRowKeys(List<String> rowKeys) {
        List<String> rowKeysToLoad = new ArrayList<>();
        for (String rowKey : rowKeys) {
            if (rowKey != null) {
                StructuredDataItem item = itemCache.get(rowKey);
                if (item == null) {
                    rowKeysToLoad.add(rowKey);
                }
            }
        }
        return rowKeysToLoad;
    }


    private void loadAndCacheItems(List<String> rowKeys) {
        if (rowKeys.isEmpty()) {
            return;
        }

        IBasicDataLoader.IRowAccessor rowAccessor = this.dataLoader.getRowAccessor();
        List<Object> rowDatas = this.dataLoader.loadCompleteRowDatas(rowKeys);

        // A null result list means nothing is cached.
        if (rowDatas == null) {
            return;
        }
        List<String> allColumnIds = Arrays.asList(this.structuredDataInfo.getColumnIds());

        for (Object rowData : rowDatas) {
            if (rowData == null) {
                continue;
            }
            // Rows are cached under the key the row accessor reports, not under the requested key,
            // and rows whose key is null are skipped.
            String rowKey = rowAccessor.getRowKey(rowData);
            if (rowKey != null) {
                StructuredDataItem cachedItem =
                        new StructuredDataItem(rowData, rowAccessor, this.iconColumnId, this.structuredDataInfo,
                                this.iconProvider, allColumnIds);
                this.itemCache.put(rowKey, cachedItem);
            }
        }
    }


    @Override
    public String getContainerProperty(Object item, String columnId) {
        // Accepts either a StructuredDataItem wrapping an ITransferObject or a bare
        // ITransferObject, and reads the value through the loader's row accessor. Anything else,
        // including null, throws with the offending class in the message.
        if (item instanceof StructuredDataItem && ((StructuredDataItem) item).getRowObject() instanceof ITransferObject) {
            ITransferObject transferObject = (ITransferObject) ((StructuredDataItem) item).getRowObject();
            return this.dataLoader.getRowAccessor().getValue(columnId, transferObject);
        }
        else if (item instanceof ITransferObject) {
            return this.dataLoader.getRowAccessor().getValue(columnId, item);
        }
        throw new ComoRuntimeException("Cannot get property from: " + item
                + (item != null ? " " + item.getClass() : ""));
    }


    public Class<?> getType(Object propertyId) {
        // The icon column holds StreamResource values. Every other property is typed as String,
        // and so is every property when no icon column exists.
        return this.iconColumnId != null && this.iconColumnId.equals(propertyId) ? StreamResource.class : String.class;
    }


    public boolean removeItem(Object itemId) {
        // Drops only the cached item and returns true if one was cached under itemId.
        return this.itemCache.remove(itemId) != null;
    }


    public boolean removeAllItems() {
        this.itemCache.clear();
        // Reports whether the cache is empty after clearing.
        return this.itemCache.size() <= 0;
    }

    @Override
    public void setSorting(IDataLoader.SortKey sorting) {
        // Null is rejected before any listener is told of the change.
        if (sorting == null) {
            throw new IllegalArgumentException("The parameter sorting may not be NULL");
        }
        for (IStructuredDataContainerListener listener : this.containerListeners) {
            listener.beforeSortingChanged(sorting);
        }

        // The new sorting is stored on the loader, then reload clears cached items and the loaded
        // flag so the next access preloads in the new order. Listeners get beforeSortingChanged
        // first and afterSortingChanged only after this is done.
        this.dataLoader.setInitialSorting(sorting);
        reload();

        for (IStructuredDataContainerListener listener : this.containerListeners) {
            listener.afterSortingChanged(sorting);
        }
    }

    /**
     * Subclasses override this to also drop their key structures and call it through super to
     * clear the item cache.
     */
    protected void clearImpl() {
        this.itemCache.clear();
    }

    @Override
    public void reload() {
        // clearImpl runs first and may set loaded itself, as both subclasses set it to true.
        // loaded is therefore reset to false afterwards to force a fresh preload.
        clearImpl();
        this.loaded = false;
    }


    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        return this.structuredDataInfo;
    }


    /**
     * @param itemId
     * @return the row key of the item, or null if no item was found
     */
    @Override
    public String getRowKey(Object itemId) {
        // Goes through getItem, so the subclass's id rules apply and the row may be fetched from
        // the loader.
        StructuredDataItem structuredDataItem = getItem(itemId);
        if (structuredDataItem != null) {
            return structuredDataItem.getRowKey();
        }
        return null;
    }

    @Override
    public void updateRows(List<String> rowKeys) {
        IBasicDataLoader.IRowAccessor rowAccessor = this.dataLoader.getRowAccessor();
        // Reloads the given rows in one call and indexes them by the key the accessor reports;
        // when keys repeat, the last row wins.
        List<Object> rowDatas = this.dataLoader.loadCompleteRowDatas(rowKeys);
        Map<String, Object> updatedRowsMap = new HashMap<>();
        for (Object rowData : rowDatas) {
            String rowKey = rowAccessor.getRowKey(rowData);
            updatedRowsMap.put(rowKey, rowData);
        }
        Collection<String> propertyIds = getContainerPropertyIds();
        // Each key is mapped to an item id by the subclass, and keys with no id or no freshly
        // loaded row are skipped. Otherwise every container property, including the icon column if
        // present, is overwritten on the item returned by getItem.
        for (String rowKey : rowKeys) {
            Object itemId = getItemId(rowKey);
            if (itemId != null) {
                StructuredDataItem itemsToBeUpdated = getItem(itemId);
                Object rowData = updatedRowsMap.get(rowKey);
                if (rowData != null) {
                    for (String propertyId : propertyIds) {
                        itemsToBeUpdated.setItemProperty(propertyId, rowAccessor.getValue(propertyId, rowData));
                    }
                }
            }
        }
    }


    /**
     * @return 0
     */
    @Override
    public int size() {
        return 0;
    }


    @Override
    public String getDataId() {
        return this.dataId;
    }


    /**
     * Listeners notified around sorting changes; the list is created in the constructor.
     */
    private final ListenerSupport<IStructuredDataContainerListener> containerListeners;


    @Override
    public void addStructuredDataContainerListener(IStructuredDataContainerListener listener) {
        this.containerListeners.addListener(listener);
    }


    @Override
    public void removeStructuredDataContainerListener(IStructuredDataContainerListener listener) {
        this.containerListeners.removeListener(listener);
    }


    @Override
    public IDataLoader.SortKey getSorting() {
        // Read back from the loader, which is where setSorting stores it.
        return this.dataLoader.getInitialSorting();
    }


    @Override
    public String getIconColumnId() {
        return this.iconColumnId;
    }


    @Override
    public IBasicDataLoader<?> getDataLoader() {
        return this.dataLoader;
    }

}
