/*
 * Serves an in-memory list of rows of type T as a tree. Rows are kept in insertion order, keyed by
 * their row key; rows without a parent key are roots, and every other row is a child of the row
 * whose key its parent key names. preloadRowDatas returns the root keys and records the sort key
 * that preloadChildren later reuses, and loadCompleteRowDatas maps keys back to rows. Sorting
 * happens only when the constructor got an initial sort key other than the UNDEFINED instance;
 * otherwise keys come back in insertion order.
 */
package com.drasalor.webservices.common.lfc.structureddata;

import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.types.ListMap;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ListDataLoader<T> extends BasicDataLoader<T> {

	private final StructuredDataInfo dataInfo;
	private final IBasicDataLoader.IRowAccessor<T> rowAccessor;
	/**
	 * Maps row key to row. LinkedHashMap keeps the order in which keys were first added, and that
	 * order is used when no sorter exists.
	 */
	private final Map<String, T> rowDataMap;
	/**
	 * Set by each preloadRowDatas call and read by preloadChildren, so when a sorter exists
	 * preloadRowDatas must run first or preloadChildren fails on a null key.
	 */
	private IDataLoader.SortKey sortKey;
	private IDataLoader.SortKey initialSortKey;
	private final ListDataLoaderSorter<T> sorter;


	public ListDataLoader(StructuredDataInfo dataInfo, IBasicDataLoader.IRowAccessor<T> rowAccessor,
			List<T> rowDatas) {
		this(dataInfo, rowAccessor, rowDatas, null);
	}

	public ListDataLoader(StructuredDataInfo dataInfo, IBasicDataLoader.IRowAccessor<T> rowAccessor,
			List<T> rowDatas, IDataLoader.SortKey initialSortKey) {
		super();
		this.dataInfo = dataInfo;
		this.rowAccessor = rowAccessor;
		this.rowDataMap = new LinkedHashMap<>();
		this.initialSortKey = initialSortKey;
		// The sorter exists only for a non-null initial key that is not the UNDEFINED instance
		// itself. Without it, setComparator and setLocale do nothing and getComparator returns
		// null.
		this.sorter = initialSortKey != null && initialSortKey != IDataLoader.SortKey.UNDEFINED ? new ListDataLoaderSorter<>(dataInfo, rowAccessor) : null;
		resetRowData(rowDatas);
	}

	public void setComparator(String columnId, Comparator<T> comparator) {
		if (this.sorter != null) {
			sorter.setComparator(columnId, comparator);
		}
	}

	public Comparator<T> getComparator(String columnId) {
		return this.sorter != null ? sorter.getComparator(columnId) : null;
	}

	/**
	 * A row whose key is already present replaces the old row but keeps the old position in the
	 * iteration order.
	 */
	public void updateRows(List<T> rowDataToUpdate) {
		for (T rowData : rowDataToUpdate) {
			this.rowDataMap.put(this.rowAccessor.getRowKey(rowData), rowData);
		}
	}

	public void resetRowData(List<T> rowDatas) {
		this.rowDataMap.clear();
		updateRows(rowDatas);
	}

	/**
	 * Keys that are not present are ignored.
	 */
	public void removeRows(List<String> rowKeys) {
		for (String rowKey : rowKeys) {
			this.rowDataMap.remove(rowKey);
		}
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return dataInfo;
	}

	@Override
	public IBasicDataLoader.IRowAccessor<T> getRowAccessor() {
		return rowAccessor;
	}

	@Override
	public List<String> preloadRowDatas(IDataLoader.SortKey sort) {
		List<String> retval = new ArrayList<>();
		// A null argument falls back to the initial sorting.
		this.sortKey = sort != null ? sort : getInitialSorting();
		Collection<T> rowDatas = this.rowDataMap.values();
		List<T> rootDatas = new ArrayList<>();
		for (T rowData : rowDatas) {
			String parentKey = this.rowAccessor.getParentRowKey(rowData);
			// Rows with a null or empty parent key are roots; all others are skipped here.
			if (parentKey != null && !parentKey.isEmpty()) {
				continue;
			}
			rootDatas.add(rowData);
		}
		if (this.sorter != null) {
			rootDatas = this.sorter.sort(rootDatas, sortKey.columnId, sortKey.descending);
		}
		for (T rowData : rootDatas) {
			retval.add(this.rowAccessor.getRowKey(rowData));
		}
		return retval;
	}

	@Override
	public List<String> preloadChildren(String rowKey) {
		Collection<T> rowDatas = this.rowDataMap.values();
		List<String> retval = new ArrayList<>();
		List<T> childDatas = new ArrayList<>();
		for (T rowData : rowDatas) {
			// Compares with equals on the passed key, so rowKey must not be null, and a child's
			// parent key must be exactly equal to it.
			if (rowKey.equals(this.rowAccessor.getParentRowKey(rowData))) {
				childDatas.add(rowData);
			}
		}
		if (this.sorter != null) {
			childDatas = this.sorter.sort(childDatas, sortKey.columnId, sortKey.descending);
		}
		for (T rowData : childDatas) {
			retval.add(this.rowAccessor.getRowKey(rowData));
		}
		return retval;
	}

	@Override
	public void setInvalidRowDatas(List<String> rowKeys) {
		// intentionally not implemented here
	}

	@Override
	public List<T> loadCompleteRowDatas(List<String> rowKeys) {
		List<T> retval = new ArrayList<>();
		for (String rowKey : rowKeys) {
			// An unknown key yields a null element, so the result has one element per key, in the
			// order the keys were passed.
			T rowObject = this.rowDataMap.get(rowKey);
			retval.add(rowObject);
		}
		return retval;
	}

	@Override
	public IDataLoader.SortKey getInitialSorting() {
		return this.initialSortKey;
	}

	@Override
	public void setInitialSorting(IDataLoader.SortKey sortKey) {
		this.initialSortKey = sortKey;
	}

	public void setLocale(Locale locale) {
		if (this.sorter != null) {
			this.sorter.setLocale(locale);
		}
	}

	public static class ListDataLoaderSorter<T> {

		private final Map<String, Comparator<T>> columnComparators;
		private Locale locale;
		private StructuredDataInfo metaInfo;
		private IBasicDataLoader.IRowAccessor<T> rowAccessor;

		public ListDataLoaderSorter(StructuredDataInfo metaInfo,
				IBasicDataLoader.IRowAccessor<T> rowAccessor) {
			super();
			this.metaInfo = metaInfo;
			this.columnComparators = new HashMap<>();
			// The locale is English until setLocale is called. The default comparator is built on
			// each sort call, so a new locale applies to the next sort.
			this.locale = Locale.ENGLISH;
			this.rowAccessor = rowAccessor;
		}

		/**
		 * Throws IllegalArgumentException if columnId is not among the info's column ids. Without
		 * a registered comparator, it compares the column's values with a collator for the current
		 * locale. Rows are grouped by parent key and each group is sorted on its own, then the
		 * groups are joined in ListMap key order. Descending sorts ascending and then reverses, so
		 * values b, a, c give a, b, c and then c, b, a.
		 */
		public List<T> sort(List<T> rowDatas, String columnId, boolean descending) {
			int columnIndex = -1;
			for (int i = 0; i < this.metaInfo.getColumnIds().length; i++) {
				if (this.metaInfo.getColumnIds()[i].equals(columnId)) {
					columnIndex = i;
					break;
				}
			}
			if (columnIndex == -1) {
				throw new IllegalArgumentException("Unknown columnId " + columnId);
			}
			Comparator<T> comparator = this.columnComparators.get(columnId);
			if (comparator == null) {
				comparator = new DefaultComparator<>(this.locale, this.rowAccessor, columnId);
			}
			// put into separate lists first
			ListMap<String, T> dataLists = new ListMap<>();
			for (T rowData : rowDatas) {
				String parentRowKey = this.rowAccessor.getParentRowKey(rowData);
				dataLists.put(parentRowKey, rowData);
			}
			List<T> sorted = new ArrayList<>();
			for (String parentKey : dataLists.keySet()) {
				List<T> dataList = new ArrayList<>(dataLists.get(parentKey));
				Collections.sort(dataList, comparator);
				if (descending) {
					Collections.reverse(dataList);
				}
				sorted.addAll(dataList);
			}
			return sorted;
		}

		public void setComparator(String columnId, Comparator<T> comparator) {
			this.columnComparators.put(columnId, comparator);
		}

		public Comparator<T> getComparator(String columnId) {
			return this.columnComparators.get(columnId);
		}

		public void setLocale(Locale locale) {
			this.locale = locale;
		}

		private static class DefaultComparator<T> implements Comparator<T> {
			private final Comparator<String> comparator;
			private final IBasicDataLoader.IRowAccessor<T> rowDataAccessor;
			private final String columnId;

			DefaultComparator(Locale locale,
					IBasicDataLoader.IRowAccessor<T> rowDataAccessor, String columnId) {
				super();
				this.rowDataAccessor = rowDataAccessor;
				this.columnId = columnId;
				this.comparator = new CMComparator(Collator.getInstance(locale));
			}

			@Override
			public int compare(T o1, T o2) {
				return this.comparator.compare(
						this.rowDataAccessor.getValue(this.columnId, o1),
						this.rowDataAccessor.getValue(this.columnId, o2));
			}
		}

		public IBasicDataLoader.IRowAccessor<T> getRowAccessor() {
			return rowAccessor;
		}

		public void setRowAccessor(IBasicDataLoader.IRowAccessor<T> rowAccessor) {
			this.rowAccessor = rowAccessor;
		}

		public StructuredDataInfo getMetaInfo() {
			return metaInfo;
		}

		public void setMetaInfo(StructuredDataInfo metaInfo) {
			this.metaInfo = metaInfo;
		}
	}
}
