/*
 * Wraps a HierarchicalContainerImpl and presents it as an IStructuredDataContainer, forwarding
 * most calls to it, including getChildren for tree navigation. Two calls are answered here
 * instead: getDataId returns the id passed to this wrapper, and getItems returns a new empty list
 * without asking the wrapped container.
 */
package com.drasalor.paladino.ui.structureddata.containers;

import com.drasalor.paladino.ui.structureddata.containers.interfaces.IStructuredDataContainer;
import com.drasalor.paladino.ui.structureddata.containers.interfaces.IStructuredDataContainerListener;
import com.drasalor.paladino.ui.structureddata.items.StructuredDataItem;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HierarchicalStructuredDataContainer implements IStructuredDataContainer {

    /**
     * Holds no data of its own. The cache, child lists, sorting and listeners all live in this
     * instance, so listeners registered here are called by its setSorting.
     */
    private final HierarchicalContainerImpl dataContainer;
    /**
     * Kept separately from the wrapped container's id; the two agree only if the creator passes
     * the same value to both.
     */
    private final String dataId;


    protected HierarchicalStructuredDataContainer(String dataId, HierarchicalContainerImpl dataContainer) {
        this.dataId = dataId;
        this.dataContainer = dataContainer;
    }


    /**
     * Only the first property and its direction are used; the wrapped container stores the sort on
     * the loader and reloads.
     */
    public void sort(Object[] propertyId, boolean[] ascending) {
        // Turn ascending into descending
        this.dataContainer.setSorting(new IDataLoader.SortKey((String) propertyId[0], !ascending[0]));
    }


    @Override
    public Collection<String> getContainerPropertyIds() {
        return this.dataContainer.getContainerPropertyIds();
    }


    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        return this.dataContainer.getStructuredDataInfo();
    }


    @Override
    public String getRowKey(Object itemId) {
        return dataContainer.getRowKey(itemId);
    }


    @Override
    public Object getItemId(String rowKey) {
        return dataContainer.getItemId(rowKey);
    }


    @Override
    public StructuredDataItem getItem(Object itemId) {
        // Item ids here are row keys, since the wrapped container maps each row key to itself.
        return dataContainer.getItem(itemId);
    }


    @Override
    public void reload() {
        this.dataContainer.reload();
    }


    @Override
    public void removeRows(List<String> rowKeys) {
        this.dataContainer.removeRows(rowKeys);
    }


    @Override
    public void updateRows(List<String> rowKeys) {
        this.dataContainer.updateRows(rowKeys);
    }


    @Override
    public String getDataId() {
        return dataId;
    }


    @Override
    public void setSorting(IDataLoader.SortKey sorting) {
        this.dataContainer.setSorting(sorting);
    }


    @Override
    public void addStructuredDataContainerListener(IStructuredDataContainerListener listener) {
        this.dataContainer.addStructuredDataContainerListener(listener);
    }


    @Override
    public void removeStructuredDataContainerListener(IStructuredDataContainerListener listener) {
        this.dataContainer.removeStructuredDataContainerListener(listener);
    }


    @Override
    public IDataLoader.SortKey getSorting() {
        return this.dataContainer.getSorting();
    }


    @Override
    public String getIconColumnId() {
        return this.dataContainer.getIconColumnId();
    }

    public Collection<?> getChildren(Object itemId) {
        // A null or empty id asks for the root rows; the wrapped container loads each parent's
        // children on its first request.
        return this.dataContainer.getChildren(itemId);
    }


    @Override
    public List<?> getItems(int startIndex, int numberOfItems) {
        // TODO: not supported at the moment
        return new ArrayList<Object>();
    }


    @Override
    public String getContainerProperty(Object item, String columnId) {
        return this.dataContainer.getContainerProperty(item, columnId);
    }


    @Override
    public int size() {
        // Forwards to the wrapped container, whose size method returns 0.
        return this.dataContainer.size();
    }


    @Override
    public int getTotalNumberOfPreload() {
        return this.dataContainer.getTotalNumberOfPreload();
    }


    @Override
    public IBasicDataLoader<?> getDataLoader() {
        return this.dataContainer.getDataLoader();
    }

}
