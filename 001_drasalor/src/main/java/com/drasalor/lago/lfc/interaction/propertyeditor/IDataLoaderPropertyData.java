/*
 * Property data whose rows come from a data loader, plus a sort key, row keys to remove or show,
 * row actions, a refresh flag, invalid-row keys and a display scale. The Properties enum names
 * these settings, together with multiselection and the two scroller positions.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;

import java.util.Collection;
import java.util.List;

public interface IDataLoaderPropertyData<T> extends IStructuredSelectPropertyData {
	public static enum Properties {
		ROWS_TO_REMOVE, ROWS_VISIBLE, MULTISELECTION_SUPPORTED, SORT_KEY, MUST_BE_REFRESHED, INVALID_DATA, SCALE, DATA_LOADER, SCROLLER_TOP_POSITION, SCROLLER_LEFT_POSITION
	}

	IBasicDataLoader<T> getDataLoader();

	void setDataLoader(IBasicDataLoader<T> loader);

	IDataLoader.SortKey getSortKey();

	/**
	 * Returns null by default, so there is no reorder adapter. An implementation must override
	 * both this getter and the setter below, because the default setter discards whatever it is
	 * given.
	 */
	default IGridRowsReorderAdapter getRowsReorderAdapter() {
		return null;
	}

	default void setRowsReorderAdapter(IGridRowsReorderAdapter rowsOrderHandler) {
	}

	void setSortKey(IDataLoader.SortKey sortKey);

	void setRowsToRemove(List<String> rowsToRemove);

	List<String> getRowsToRemove();

	void setRowsVisible(List<String> rowsVisible);

	List<String> getRowsVisible();

	void addAction(IStructuredDataRowAction action);

	List<IStructuredDataRowAction> getActions();

	void setMustBeRefreshed(boolean mustBeRefreshed);

	boolean isMustBeRefreshed();

	void setInvalidData(Collection<String> invalidData);

	Collection<String> getInvalidData();

	double getScale();

	void setScale(double scale);
}
