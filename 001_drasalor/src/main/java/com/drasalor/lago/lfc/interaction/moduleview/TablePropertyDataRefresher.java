/*
 * Keeps the row list of a table property in step with an IDataLoader. A full reload replaces every
 * row, a keyed reload merges freshly loaded rows into the current ones, and addRows appends new
 * rows. Row keys arrive as serialized strings and are turned into entry keys before loading.
 */
package com.drasalor.lago.lfc.interaction.moduleview;

import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class TablePropertyDataRefresher <T> implements IStructuredSelectDataRefresher {

	private final ITablePropertyData<T> propertyData;

	private final IDataLoader<T> dataLoader;

	public TablePropertyDataRefresher(ITablePropertyData<T> propertyData,
			IDataLoader<T> dataLoader) {
		super();
		this.propertyData = propertyData;
		this.dataLoader = dataLoader;
	}

	@Override
	public void reload() {
		// Collects the key of every preloaded row, then loads the full data for exactly those keys
		// and replaces the table's rows with it.
		Iterator<T> preloadRowDatas = dataLoader.preloadRowDatas("");

		List<IEntryKey> rowKeys = new ArrayList<IEntryKey>();
		while (preloadRowDatas.hasNext()) {
			T rowData = preloadRowDatas.next();
			IEntryKey entryKey = new DefaultEntryKey(dataLoader.getRowKey(rowData));
			rowKeys.add(entryKey);
		}

		List<T> rowDatas = dataLoader.loadRowDatas(rowKeys);
		propertyData.setRowData(rowDatas);
	}

	@Override
	public void reload(Collection<String> rowKeys) {
		List<IEntryKey> entryKeys = toEntryKeys(rowKeys);
		IDataLoader.SortKey sorting = dataLoader.getInitialSorting();
		if (sorting != null) {
			// prepare the dataloader for correct retrieval
			dataLoader.preloadRowDatas(sorting
					.getColumnId());
		}

		List<T> rowDatas = dataLoader.loadRowDatas(entryKeys);
		// Current rows go in first and fresh rows second, so a fresh row replaces the current one
		// under an equal key. For example, with rows a and b shown and keys b and c reloaded, the
		// result holds a, the new b and c, in HashMap order rather than the previous table order.
		Map<IEntryKey, T> rowDataMap = new HashMap<IEntryKey, T>();
		for (T row : propertyData.getRowData()) {
			rowDataMap.put(new DefaultEntryKey(dataLoader.getRowKey(row)), row);
		}
		for (T row : rowDatas) {
			rowDataMap.put(
					new DefaultEntryKey(dataLoader.getRowKey(row)), row);
		}
		propertyData
				.setRowData(new ArrayList<T>(rowDataMap.values()));
	}

	@Override
	public void addRows(List<String> rowKeys) {
		// An empty list leaves the table untouched; otherwise the loaded rows are appended after
		// the existing ones, without checking for keys already present.
		if (!rowKeys.isEmpty()) {
			List<IEntryKey> entryKeys = toEntryKeys(rowKeys);
			List<T> rowDatas = dataLoader.loadRowDatas(entryKeys);
			List<T> modifiedRowDatas = new ArrayList<T>(
					propertyData.getRowData());
			modifiedRowDatas.addAll(rowDatas);
			propertyData.setRowData(modifiedRowDatas);
		}
	}

	protected List<IEntryKey> toEntryKeys(Collection<String> rowKeys) {
		List<IEntryKey> entryKeys = new ArrayList<IEntryKey>();
		for (String rowKey : rowKeys) {
			@SuppressWarnings("deprecation")
			IEntryKey entryKey = DefaultEntryKey.deserializeKey(rowKey);
			entryKeys.add(entryKey);
		}
		return entryKeys;
	}

}
