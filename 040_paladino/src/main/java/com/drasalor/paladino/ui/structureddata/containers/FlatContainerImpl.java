/*
 * Flat, index-based container. On first use it asks the loader to preload row keys in the current
 * sorting and numbers them 0, 1, 2 and onward in rootItems, which maps these integer item ids to
 * row keys. Item lookups resolve an id (an Integer index, a digit string or a row key) to a row
 * key, then go through the base class cache and loader. getItems pages over the index order,
 * bulk-loads the page's rows and returns their transfer objects. The loaded flag, set by
 * getItemIds and reset by reload, gates the preload.
 */
package com.drasalor.paladino.ui.structureddata.containers;

import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.paladino.ui.structureddata.containers.interfaces.IIconProvider;
import com.drasalor.paladino.ui.structureddata.items.StructuredDataItem;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlatContainerImpl extends BaseContainerImpl {

    /**
     * Contains the keys of the root items. keySet represents the set of item ids.<br>
     * <b>Example:</b> <br>
     * index (item ids): value (of rows / row keys)<br>
     * 0 : '1234' <br>
     * 1 : '2345' <br>
     */
    private final LinkedHashMap<Integer, String> rootItems = new LinkedHashMap<Integer, String>();

    /**
     * Contains the total number of items that were preloaded by the data loader
     */
    private int totalNumberOfPreload;



    protected FlatContainerImpl(String dataId, IBasicDataLoader dataLoader, IIconProvider iconProvider) {
        super(dataId, dataLoader, iconProvider);
    }


    /**
     * Only the first property and its direction are used; any further sort columns are ignored.
     */
    public void sort(Object[] propertyId, boolean[] ascending) {
        // Turn ascending into descending
        setSorting(new IDataLoader.SortKey((String) propertyId[0], !ascending[0]));
    }


    public Collection<?> getSortableContainerPropertyIds() {
        return getContainerPropertyIds();
    }


    @Override
    public StructuredDataItem getItem(Object itemId) {
        // An empty rootItems triggers getItemIds, which preloads only while loaded is false.
        if (rootItems.isEmpty()) {
            // make sure rootItems are loaded
            getItemIds();
        }
        // An Integer is tried first as an index; failing that, its decimal text is tried as a root
        // row key.
        if (itemId instanceof Integer) {
            int index = (Integer) itemId;
            if (rootItems.containsKey(index)) {
                return getItemByIndex(index);
            }
            else if (rootItems.containsValue(String.valueOf(itemId))) {
                return super.getItem(String.valueOf(itemId));
            }
        }
        else if (itemId instanceof String) {
            String strItem = (String) itemId;
            // might be a string representation of a number
            if (strItem.matches("\\d+")) {
                int index = Integer.parseInt((String) itemId);
                if (rootItems.containsKey(index)) {
                    return getItemByIndex(index);
                }
                else if (rootItems.containsValue(itemId)) {
                    return super.getItem((String) itemId);
                }
            }
            else {
                // Non-numeric strings go straight to the base lookup as row keys, without checking
                // rootItems.
                return super.getItem(itemId);
            }
        }
        // Null and any other type yield null.
        return null;
    }


    /**
     * @param index
     *            : the key of rootItems map
     */
    private StructuredDataItem getItemByIndex(int index) {
        String rowKey = rootItems.get(index);
        return rowKey != null ? super.getItem(rowKey) : null;
    }


    public Collection<?> getItemIds() {
        if (!this.loaded) {
            // Keys are numbered from 0 in the order the loader returns them, and the total is read
            // from the loader right after the preload call.
            int keySeq = 0;
            List<String> preloadResult = this.dataLoader.preloadRowDatas(this.dataLoader.getInitialSorting());
            totalNumberOfPreload = this.dataLoader.getTotalNumberOfPreload();
            for (String key : preloadResult) {
                rootItems.put(keySeq, key);
                keySeq++;
            }
            this.loaded = true;
        }
        // The key set is a live view of the map, so it reflects later removals.
        return rootItems.keySet();
    }


    /**
     * Returns the number of elements in rootItems
     */
    @Override
    public int size() {
        getItemIds(); // make sure items are loaded
        return this.rootItems.size();
    }


    public boolean containsId(Object itemId) {
        // Only integer indexes can match, since the key set holds Integers.
        return getItemIds().contains(itemId);
    }


    @Override
    protected void clearImpl() {
        super.clearImpl();
        // rootItems is emptied together with the cache and loaded is left true here. reload sets
        // loaded back to false afterwards, so the next access preloads again.
        this.loaded = true;
        this.rootItems.clear();

    }

    public int indexOfId(Object itemId) {
        getItemIds(); // make sure items are loaded
        // Matches the id's string form against the stored row keys and returns the index it was
        // stored under, or -1. An index is not accepted as input here.
        String rowKey = String.valueOf(itemId);
        for (Map.Entry<Integer, String> entry : rootItems.entrySet()) {
            String value = entry.getValue();
            if (value != null && value.equals(rowKey)) {
                return entry.getKey();
            }
        }
        return -1;
    }


    public Object getIdByIndex(int index) {
        // Returns the row key stored at that index, or null, without triggering a preload.
        return rootItems.get(index);
    }


    public List<?> getItemIds(int startIndex, int numberOfItems) {

        List allItemIds = new ArrayList(getItemIds());
        List itemIds = new ArrayList();
        // until is capped at the key count, so with 10 keys, startIndex 8 and numberOfItems 5 give
        // positions 8 and 9. A negative startIndex yields an empty list. Positions count entries
        // in key order, which after removeRows no longer match the index values.
        int until =
                (startIndex + numberOfItems <= allItemIds.size()) ? startIndex + numberOfItems : allItemIds.size();
        for (int i = startIndex; (startIndex > -1 && i < until); i++) {

            itemIds.add(allItemIds.get(i));
        }

        return itemIds;
    }


    public Object addItemAt(int index) {
        // Adds nothing; it returns the existing item at that index, or null.
        return getItemByIndex(index);
    }


    @Override
    public void removeRows(List<String> rowKeys) {
        // Removes the first index holding each key. The break is needed because iterating on after
        // removing from the map would throw ConcurrentModificationException. The remaining indexes
        // are not renumbered, so gaps stay.
        for (String rowKey : rowKeys) {
            for (Map.Entry<Integer, String> entry : rootItems.entrySet()) {
                if (rowKey.equals(entry.getValue())) {
                    rootItems.remove(entry.getKey());
                    break;
                }
            }
        }

    }


    @Override
    public Object getItemId(String rowKey) {
        if (rowKey == null) {
            return null;
        }
        // Compares against each item's own row key rather than the stored value. On a cold cache
        // this may fetch root rows one by one from the loader before a match is found.
        for (Map.Entry<Integer, String> entry : rootItems.entrySet()) {
            StructuredDataItem item = super.getItem(entry.getValue());
            if (item != null && rowKey.equals(item.getRowKey())) {
                return entry.getKey();
            }
        }
        return null;
    }


    @Override
    public List<?> getItems(int startIndex, int numberOfItems) {
        // Resolves the page's ids to row keys, loads all uncached rows in one loader call, then
        // returns the transfer objects in page order. Any row that cannot be resolved or loaded
        // aborts the whole call with an exception.
        List<?> keys = getItemIds(startIndex, numberOfItems);
        List<String> rowKeys = new ArrayList<String>();
        List<Object> items = new ArrayList<Object>();
        for (Object key : keys) {
            rowKeys.add(resolveRowKey(key));
        }
        List<StructuredDataItem> structuredItems = getItemsByRowKeys(rowKeys);
        for (int i = 0; i < structuredItems.size(); ++i) {
            items.add(getTransferObject(structuredItems.get(i), rowKeys.get(i), startIndex, numberOfItems));
        }
        return items;
    }


    private String resolveRowKey(Object itemId) {
        String rowKey = null;
        if (itemId instanceof Integer) {
            rowKey = rootItems.get((Integer) itemId);
        }
        else if (itemId instanceof String) {

            String strKey = (String) itemId;
            // Same precedence as getItem: a digit string is an index first, and counts as a row
            // key only if some root entry holds it. A non-numeric string is taken as a row key
            // without checking.
            if (strKey.matches("\\d+")) {
                rowKey = rootItems.get(Integer.parseInt(strKey));

                if (rowKey == null && rootItems.containsValue(itemId)) {
                    rowKey = strKey;
                }
            }
            else {
                rowKey = strKey;
            }
        }
        // Null ids, other types and unmatched numbers all end here and throw.
        if (rowKey == null) {
            throw new ComoRuntimeException("Cannot resolve row key for item id: " + itemId);
        }
        return rowKey;
    }


    static private ITransferObject getTransferObject(StructuredDataItem item, String rowKey, int startIndex,
            int numberOfItems) {
        // There are three outcomes. The row object is returned when it is an ITransferObject, an
        // exception naming its class is thrown when it is another type, and an exception naming
        // the row key and range is thrown when nothing was loaded; for example, startIndex 20 and
        // numberOfItems 10 report range 20 - 30.
        if (item != null && item.getRowObject() instanceof ITransferObject) {
            ITransferObject transferObject = (ITransferObject) item.getRowObject();
            return transferObject;
        }
        else if (item != null && item.getRowObject() != null) {
            throw new ComoRuntimeException("StructuredDataItem.rowObject: " + item.getRowObject().getClass()
                    + " doesn't implement 'com.drasalor.webservices.common.transfers.ITransferObject'!");
        }
        else {
            throw new ComoRuntimeException("Cannot load row data for row key '" + rowKey
                    + "' in requested range: " + startIndex + " - " + (startIndex + numberOfItems));
        }
    }


    @Override
    public int getTotalNumberOfPreload() {
        // Value captured at the last preload; it stays 0 until getItemIds has run.
        return this.totalNumberOfPreload;
    }

}
