package com.drasalor.webservices.common.lfc.structureddata;

import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;

import java.util.Collections;
import java.util.List;

/**
 * This class provides methods to load the complete model tree and the details.
 */
public interface IBasicDataLoader<T>
{
    /**
     * Provides information needed to setup the StructuredSelectPropertyData.
     *
     * @return StructuredDataInfo
     */
    StructuredDataInfo getStructuredDataInfo();

    /**
     * Provides information to access rows read by the loader.
     */
    IRowAccessor<T> getRowAccessor();

    /**
     * This method is called whenever the data structure is initially loaded or updated. Intended to load structure data.
     * @param sortKey the sortKey
     */
    List<String> preloadRowDatas(IDataLoader.SortKey sortKey);

    /**
     * @return the total number of rows that were already preloaded so far. Useful for cursor retrievals
     */
    default int getTotalNumberOfPreload()
    {
        // By default nothing is preloaded through a cursor, so the count stays 0.
        return 0;
    }

    /**
     * @return the keys of the last preloaded row's (be aware, this also may be child entries ) in the hierarchy
     */
    default List<String> getLastPreload()
    {
        // Loaders that do not track preloads report no keys.
        return Collections.emptyList();
    }

    /**
     * @return the keys of the currently preloaded entries in the hierarchy in an ascending list
     */
    default List<String> getFlatIndexes()
    {
        // By default no flat ordering of preloaded keys is kept.
        return Collections.emptyList();
    }

    /**
     * @param l a listener which gets informed if the content of the complete table gets loaded so that subtree load is possible
     */
    void addPreloadDataLoaderListener(IDataLoaderListener l);

    /**
     * @return ListenerSupport<IDataLoaderListener>
     */
    ListenerSupport<IDataLoaderListener> getPreloadListenerSupport();

    /**
     * This method is called whenever the detail data is initially loaded or updated. Intended to load sub-details.
     * <b>This method should return a full list of pre-loaded row keys in the hierachy (e.g. parent key + all children keys).</b>
     * @param rowKey the key of the row whose children are to be loaded
     */
    List<String> preloadChildren(String rowKey);

    /**
     * Loads the complete data for the given keys.
     * @param rowKeys the keys of the rows that should be loaded
     * @return the complete row data
     */
    List<T> loadCompleteRowDatas(List<String> rowKeys);

    /**
     * Sets the specified row keys as invalid.
     */
    void setInvalidRowDatas(List<String> rowKeys);

    /**
     * @return the initial sorting the loader wants the content to be sorted by
     */
    IDataLoader.SortKey getInitialSorting();

    /**
     * @param sortKey the actual sort key
     */
    void setInitialSorting(IDataLoader.SortKey sortKey);

    /**
     * Interface which provides information to read the rows.
     *
     */
    public interface IRowAccessor<T> extends IColumnValueProvider<T>
    {
        /**
         * Returns whether the detail might have children. The implementation should be as fast as possible.
         *
         * @param rowData the row
         * @return true if the row might have children
         */
        boolean mayHaveChildren(T rowData);

        /**
         * Returns the row key
         *
         * @param rowData the row
         * @return String
         */
        String getRowKey(T rowData);

        /**
         * Returns the parent key for the row. This method is called for first level entries also and should
         * therefore be implemented as fast as possible.
         *
         * @param rowData the row
         * @return String
         */
        String getParentRowKey(T rowData);
    }

}
