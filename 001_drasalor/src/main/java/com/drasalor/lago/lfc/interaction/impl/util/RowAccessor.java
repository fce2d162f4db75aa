/*
 * Adapts a property editor IRowDataAccessor to the loader's IRowAccessor interface. Every method
 * forwards to the delegate, with getValue mapping to getText, except getDateFormat, which supplies
 * no format of its own.
 */
package com.drasalor.lago.lfc.interaction.impl.util;

import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;

import java.text.DateFormat;

public class RowAccessor<T> implements IBasicDataLoader.IRowAccessor<T> {

    private final IStructuredSelectPropertyData.IRowDataAccessor<T> delegate;

    public RowAccessor(IStructuredSelectPropertyData.IRowDataAccessor<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getValue(String columnId, T rowObject) {
        // A cell's value is the delegate's display text for the given column id.
        return delegate.getText(columnId, rowObject);
    }

    /**
     * @return null: default
     */
    @Override
    public DateFormat getDateFormat() {
        return null;
    }

    @Override
    public boolean mayHaveChildren(T rowObject) {
        return delegate.mayHaveChildren(rowObject);
    }

    @Override
    public String getRowKey(T rowObject) {
        return delegate.getRowKey(rowObject);
    }

    @Override
    public String getParentRowKey(T rowObject) {
        return delegate.getParentRowKey(rowObject);
    }
}
