/*
 * Callbacks around a sorting change, one before and one after the new sort key applies.
 */
package com.drasalor.paladino.ui.structureddata.containers.interfaces;

import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;

public interface IStructuredDataContainerListener {

    void beforeSortingChanged(IDataLoader.SortKey sortKey);

    void afterSortingChanged(IDataLoader.SortKey sortKey);
}
