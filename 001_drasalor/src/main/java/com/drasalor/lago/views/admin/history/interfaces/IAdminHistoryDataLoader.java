/*
 * Adapts IDataSetLoader for the admin history view by giving each of the load variants listed here
 * a default body that returns null. Implementing classes thus compile without writing these
 * methods and override only the ones they need.
 */
package com.drasalor.lago.views.admin.history.interfaces;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.IDataSetLoader;

import java.util.Collection;
import java.util.List;

public interface IAdminHistoryDataLoader extends IDataSetLoader {

    /**
     * Callers that reach a default here get null, not an exception, so they must null-check the
     * result.
     */
    @Override
    default <T extends DataSet> T load(DataSetKey key) throws ComoException {
        return null;
    }

    @Override
    default DataSet[] loadAll(DataSetKey[] shopList) throws ComoException {
        return null;
    }

    @Override
    default <TData extends DataSet> List<TData> loadConditional(TData conditionalDataSet, int[] conditionFields)
            throws ComoException {
        return null;
    }

    @Override
    default <T extends DataSet> T[] loadAll(DataSetKey[] shopList, Class<T> shopListEntryType) throws ComoException {
        return null;
    }

    @Override
    default DataSet[] loadSorted(DataSetKey[] shopList) throws ComoException {
        return null;
    }

    @Override
    default <T extends DataSet> T[] loadSorted(DataSetKey[] shopList, Class<T> shopListEntryType) throws ComoException {
        return null;
    }

    /**
     * Even the variants that return a list yield null by default rather than an empty list.
     */
    @Override
    default <TKey extends DataSetKey, TData extends DataSet> List<TData> load(Collection<TKey> keys)
            throws ComoException {
        return null;
    }

}
