/*
 * Adapts IPlaceholderDataProvider to the IDataSetLoader interface. Single and conditional loads
 * pass straight through to the provider, and array loads go through the provider's list load.
 * Sorted loads reorder that result to follow the order of the requested keys. The collection load
 * is built on the sorted load and drops empty slots.
 */
package com.drasalor.lago.lfc.placeholder.dataprovider;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.Reflection;
import com.drasalor.lago.lfc.dao.IDataSetLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Forwards method calls of {@link IDataSetLoader} to methods with same or similar functionality in {@link IPlaceholderDataProvider}.
 */
public class PlchDataSetLoaderProxy implements IDataSetLoader {

    /**
     * Provider that every call is relayed to; the constructor does not check it for null.
     */
    private final IPlaceholderDataProvider data;

    public PlchDataSetLoaderProxy(IPlaceholderDataProvider data) {
        this.data = data;
    }

    @Override
    public <T extends DataSet> T load(DataSetKey key) throws ComoException {
        return data.load(key);
    }

    @Override
    public DataSet[] loadAll(DataSetKey[] shopList) throws ComoException {
        List<DataSet> list = data.load(Arrays.asList(shopList));
        return list.toArray(new DataSet[list.size()]);
    }

    @Override
    public <T extends DataSet> T[] loadAll(DataSetKey[] shopList, Class<T> shopListEntryType) throws ComoException {
        List<DataSet> list = data.load(Arrays.asList(shopList));
        // The array is created with the requested component type so callers get a real T[];
        // list.toArray fills it in place because its size matches the list.
        T[] array = Reflection.newArray(shopListEntryType, list.size());
        return list.toArray(array);
    }

    @Override
    public DataSet[] loadSorted(DataSetKey[] shopList) throws ComoException {
        DataSet[] unsorted = loadAll(shopList);
        Map<DataSetKey, DataSet> lookUp = new HashMap<>();
        // Results are indexed by the key each data set creates, so a lookup below only hits when
        // that key equals a requested key.
        for (DataSet dataSet : loadAll(shopList)) {
            lookUp.put(dataSet.createKeyObj(), dataSet);
        }

        // Sized to the number of loaded data sets and filled in request order. Requested keys with
        // no loaded data set are skipped and do not advance i. For example, 3 keys with 2 results
        // give 2 slots in request order. Slots stay null at the end when a loaded data set's key
        // matches none of the requested keys.
        DataSet[] sorted = new DataSet[unsorted.length];
        int i = 0;
        for (DataSetKey shopKey : shopList) {
            DataSet dataSet = lookUp.get(shopKey);
            if (dataSet != null) {
                sorted[i] = dataSet;
                i++;
            }
        }
        return sorted;
    }

    @Override
    public <T extends DataSet> T[] loadSorted(DataSetKey[] shopList, Class<T> shopListEntryType) throws ComoException {
        DataSet[] sorted = loadSorted(shopList);
        T[] array = Reflection.newArray(shopListEntryType, sorted.length);
        System.arraycopy(sorted, 0, array, 0, array.length);
        return array;
    }

    @Override
    public <TKey extends DataSetKey, TData extends DataSet> List<TData> load(Collection<TKey> keys) throws ComoException {
        List<TData> result = new ArrayList<>();
        // loadSorted may leave null slots at the end, which the null check below skips. The cast
        // to TData is unchecked.
        DataSet[] loadSorted = loadSorted(keys.toArray(new DataSetKey[keys.size()]));
        for (DataSet dataSet : loadSorted) {
            if (null != dataSet) {
                result.add((TData) dataSet);
            }
        }
        return result;
    }

    @Override
    public <TData extends DataSet> List<TData> loadConditional(TData conditionalDataSet, int[] conditionFields) throws ComoException {
        return data.loadConditional(conditionalDataSet, conditionFields);
    }

}
