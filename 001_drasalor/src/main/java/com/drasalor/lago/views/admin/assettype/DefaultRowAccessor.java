/*
 * Base row accessor for flat, read-only tables: rows have no parent and no children, and text
 * edits and child flags are ignored. Subclasses supply the remaining accessor methods.
 */
package com.drasalor.lago.views.admin.assettype;

import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;

public abstract class DefaultRowAccessor<T> implements IStructuredSelectPropertyData.IRowDataAccessor<T> {

    @Override
    public String getParentRowKey(T rowData) {
        return null;
    }

    @Override
    public void setText(String columnId, T rowData, String text) {
    }

    @Override
    public boolean mayHaveChildren(T rowData) {
        return false;
    }

    @Override
    public boolean hasChildren(T rowData) {
        return false;
    }

    @Override
    public void setHasChildren(T rowData, boolean hasChildren) {
    }
}
