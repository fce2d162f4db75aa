/*
 * Adapts hierarchical model objects to the row accessor used by structured selection property
 * data. Row and parent keys come from the model, and column text comes from the value provider
 * given at construction. Whether a row can expand is read from the model's mayHaveChildren flag.
 */
package com.drasalor.lago.lfc.interaction.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;

public class HierarchicalRowAccessor <T extends IHierarchicalModel,P extends IColumnValueProvider<T>> implements IStructuredSelectPropertyData.IRowDataAccessor<T>{

	private final P valueProvider;
	
	public HierarchicalRowAccessor(P valueProvider) {
		this.valueProvider = valueProvider;
	}
	
	@Override
	public String getRowKey(T rowData) {
		return rowData != null ? rowData.getKey() : null;
	}

	@Override
	public String getParentRowKey(T rowData) {
		// Like getRowKey, this tolerates a null row and returns null.
		return rowData != null ? rowData.getParentKey() : null;
	}

	@Override
	public String getText(String columnId, T rowData) {
		return valueProvider.getValue(columnId, rowData);
	}

	@Override
	public void setText(String columnId, T rowData, String value) {}

	@Override
	public boolean mayHaveChildren(T rowData) {
		// Unlike the key methods, this dereferences rowData directly, so a null row throws
		// NullPointerException.
		return rowData.mayHaveChildren();
	}

	@Override
	public boolean hasChildren(T rowData) {
		// Answers with the same mayHaveChildren flag, and setHasChildren below does not change it,
		// so both queries always agree.
		return rowData.mayHaveChildren();
	}

	@Override
	public void setHasChildren(T rowData, boolean hasChildren) {}

}
