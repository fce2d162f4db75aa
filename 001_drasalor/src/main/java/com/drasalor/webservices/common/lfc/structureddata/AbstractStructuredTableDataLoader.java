/*
 * Extends BasicDataLoader with three abstract hooks, two taking a key string and one supplying a
 * row data accessor, for subclasses to implement.
 */
package com.drasalor.webservices.common.lfc.structureddata;

import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;

public abstract class AbstractStructuredTableDataLoader<T> extends BasicDataLoader<T> {
    public abstract String getRealKey(String key);
    public abstract String getRowKey(String rowKey);
    public abstract IStructuredSelectPropertyData.IRowDataAccessor<T> getRowDataAccessor();
}
