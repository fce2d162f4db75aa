/*
 * Declares the contract of a structured-data container that serves rows as StructuredDataItem
 * objects looked up by item id. It converts between string row keys and item ids. It also exposes
 * column property ids, paging by offset and count, the current sort key and the IBasicDataLoader
 * behind it. Listeners added through it are typed to receive sorting callbacks.
 */
package com.drasalor.paladino.ui.structureddata.containers.interfaces;

import com.drasalor.paladino.ui.structureddata.items.StructuredDataItem;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.util.Collection;
import java.util.List;

public interface IStructuredDataContainer {

    String getDataId();

    StructuredDataInfo getStructuredDataInfo();

    Collection<String> getContainerPropertyIds();

    String getRowKey(Object itemId);

    Object getItemId(String rowKey);

    void reload();

    void removeRows(List<String> rowKeys);

    void updateRows(List<String> rowKeys);

    StructuredDataItem getItem(Object itemId);

    void setSorting(IDataLoader.SortKey sortKey);

    IDataLoader.SortKey getSorting();

    void addStructuredDataContainerListener(IStructuredDataContainerListener l);

    void removeStructuredDataContainerListener(IStructuredDataContainerListener l);

    String getIconColumnId();

    List<?> getItems(int offset, int numberOfItems);

    int size();

    int getTotalNumberOfPreload();

    String getContainerProperty(Object itemId, String propertyId);

    IBasicDataLoader<?> getDataLoader();
}
