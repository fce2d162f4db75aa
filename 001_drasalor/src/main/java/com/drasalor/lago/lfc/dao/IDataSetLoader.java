package com.drasalor.lago.lfc.dao;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.cache.PreloadData;

import java.util.Collection;
import java.util.List;

public interface IDataSetLoader extends IBaseDataSetLoader {

    <T extends DataSet> T[] loadAll(DataSetKey[] pKeys, Class<T> pExpectedType) throws ComoException;

    DataSet[] loadSorted(DataSetKey[] pKeys) throws ComoException;

    <T extends DataSet> T[] loadSorted(DataSetKey[] pKeys, Class<T> pExpectedType) throws ComoException;

    /**
     * Loads the data sets for the given keys and returns them as a List.
     */
    <K extends DataSetKey, T extends DataSet> List<T> load(Collection<K> pKeys) throws ComoException;

    /**
     * This method can be invoked in cases where some of the query results have already been collected, so they can be put into the cache.
     *
     * @param pData preloaded data
     */
    default void populateCache(PreloadData pData) {
        // do nothing
    }
}
