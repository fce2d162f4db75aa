package com.drasalor.lago.lfc.interaction.moduleview;

import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;

import java.util.Collection;
import java.util.List;

/**
 * An {@link IStructuredSelectDataRefresher} for {@link IDataLoaderPropertyData}
 *
 * @param <T> The type of the data to refresh.
 */
class DataLoaderDataRefresher<T> implements IStructuredSelectDataRefresher {

    private final IDataLoaderPropertyData<T> propertyData;

    public DataLoaderDataRefresher(IDataLoaderPropertyData<T> propertyData) {
        this.propertyData = propertyData;
    }

    @Override
    public void reload() {
        // Only marks the data for refreshing; the loading itself happens later.
        propertyData.setMustBeRefreshed(true);
    }

    /**
     * Invalidate the given rows keys in the {@link IDataLoaderPropertyData}
     *
     * @param rowKeys the keys of the rows to be read from the {@link IDataLoaderPropertyData} to be invalidated.
     */
    @Override
    public void reload(Collection<String> rowKeys) {
        // Only the given rows are invalidated, not the whole data.
        propertyData.setInvalidData(rowKeys);
    }

    @Override
    public void addRows(List<String> rowKeys) {
        // rowKeys is ignored; adding rows marks all data for refreshing.
        propertyData.setMustBeRefreshed(true);
    }

}
