/*
 * Wraps a table property in a list-backed loader that adds notifications. The constructor builds
 * column info and a row accessor from the property, uses the first column with its flag set to
 * false as the initial sort key, or UNDEFINED when there are no columns, sets the locale and
 * copies per-column comparators. The row update, reset and remove calls are passed straight to the
 * delegate.
 */
package com.drasalor.paladino.ui.ifconnector.components.binders;

import com.drasalor.lago.lfc.interaction.impl.util.RowAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.paladino.ui.ifconnector.DefaultNotificatingDataLoader;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.ListDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.Comparator;
import java.util.List;

public class TableDataLoader extends DefaultNotificatingDataLoader<ITransferObject> {

	private final ListDataLoader<ITransferObject> delegate;

	public TableDataLoader(final ITablePropertyData<ITransferObject> data) {
		final StructuredDataInfo dataInfo = StructuredDataInfo.fromTO(data.getStructuredDataInfo());
		final RowAccessor rowAccessor = new RowAccessor(data.getRowDataAccessor());
		final IDataLoader.SortKey initialSortKey = dataInfo.getColumnIds().length > 0
				? new IDataLoader.SortKey(dataInfo.getColumnIds()[0], false)
				: IDataLoader.SortKey.UNDEFINED;
		this.delegate = new ListDataLoader<>(dataInfo, rowAccessor, data.getRowData(),
				initialSortKey);
		delegate.setLocale(VComponentFactory.getLocale());
		// The delegate must be registered with the notifying base before the rows are reset below.
		super.setDelegate(delegate);
		for (final String columnId : dataInfo.getColumnIds()) {
			final Comparator<ITransferObject> comparator = data.getComparator(columnId);
			// Columns without their own comparator keep the delegate's default ordering.
			if (comparator != null) {
				delegate.setComparator(columnId, comparator);
			}
		}
		final List<ITransferObject> rowDatas = data.getRowData();
		// Loads the property's rows through the overridable reset method.
		resetRowData(rowDatas);
	}

	/**
	 * passes the given rows to the delegate for updating
	 */
	public void updateRows(final List<ITransferObject> rowDataToUpdate) {
		delegate.updateRows(rowDataToUpdate);
	}

	/**
	 * resets the row data of the delegate to the given rows
	 */
	protected void resetRowData(final List<ITransferObject> rowDatas) {
		delegate.resetRowData(rowDatas);
	}

	protected void removeRows(final List<String> rowKeys) {
		delegate.removeRows(rowKeys);
	}
}
