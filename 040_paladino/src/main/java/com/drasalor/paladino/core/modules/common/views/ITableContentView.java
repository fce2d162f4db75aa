/*
 * Declares a view whose table for an element id is given a data loader, with a flag for automatic
 * disabling.
 */
package com.drasalor.paladino.core.modules.common.views;

import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;

public interface ITableContentView<T> {

    public void setTableLoader(T elementId, IBasicDataLoader<?> loader, boolean autoDisable);
}
