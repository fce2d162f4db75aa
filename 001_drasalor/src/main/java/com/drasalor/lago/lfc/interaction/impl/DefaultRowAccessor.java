/*
 * Adapts flat, keyed model objects to the row accessor used by structured selection property data.
 * The row key is the object's key, and column text is whatever the value provider supplied to the
 * constructor returns for that column. Every row is treated as a root without children.
 */
package com.drasalor.lago.lfc.interaction.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;

public class DefaultRowAccessor <T extends IKeyModel,P extends IColumnValueProvider<T>> implements IStructuredSelectPropertyData.IRowDataAccessor<T>{

	private final P valueProvider;
	
	public DefaultRowAccessor(P valueProvider) {
		this.valueProvider = valueProvider;
	}
	
	@Override
	public String getRowKey(T rowData) {
		// A null row yields a null key instead of throwing.
		return rowData != null ? rowData.getKey() : null;
	}

	@Override
	public String getParentRowKey(T rowData) {
		// Flat rows have no parent, so every row is a top-level row.
		return null;
	}

	@Override
	public String getText(String columnId, T rowData) {
		return valueProvider.getValue(columnId, rowData);
	}

	@Override
	public void setText(String columnId, T rowData, String value) {}

	@Override
	public boolean mayHaveChildren(T rowData) {
		return false;
	}

	@Override
	public boolean hasChildren(T rowData) {
		return false;
	}

	@Override
	public void setHasChildren(T rowData, boolean hasChildren) {}

}
