/*
 * Defines a loader that fetches rows of type T in two steps. preloadRowDatas yields the row datas
 * for a column id, and getEntryKeys turns each one into an entry key built from its int[] row key.
 * loadRowDatas(List) then fetches the complete rows for those keys, and the default
 * loadRowDatas(String) chains the three calls. SortKey pairs a column id with a direction and
 * describes the initial sorting.
 */
package com.drasalor.webservices.common.lfc.structureddata;

import com.drasalor.webservices.common.lfc.filtersort.entry.StructuredDataEntry;
import com.drasalor.webservices.common.lfc.filtersort.entry.StructuredDataEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public interface IDataLoader<T> {

	public static class SortKey {

		/**
		 * Shared ascending key with an empty column id. equals treats any SortKey with the same
		 * fields as equal to it, but ListDataLoader tests for it by identity, so an equal new
		 * SortKey() does not count as UNDEFINED there.
		 */
		public static final SortKey UNDEFINED = new SortKey();

		public final String columnId;
		public final boolean descending;

		public SortKey() { columnId = ""; descending = false; }
		public SortKey(String columnId, boolean descending) {
			this.columnId = columnId;
			this.descending = descending;
		}

		public String getColumnId() {
			return columnId;
		}

		public boolean isDescending() {
			return descending;
		}

		/**
		 * Returns a new key for the same column with the opposite direction and leaves this
		 * instance unchanged.
		 */
		public SortKey revert() {
			return new SortKey(columnId, !descending);
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((columnId == null) ? 0 : columnId.hashCode());
			// 1231 and 1237 are the values Boolean.hashCode gives for true and false, which keeps
			// the hash consistent with equals on both fields.
			result = prime * result + (descending ? 1231 : 1237);
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (!(obj instanceof SortKey))
				return false;
			SortKey other = (SortKey) obj;
			if (columnId == null) {
				if (other.columnId != null)
					return false;
			} else if (!columnId.equals(other.columnId))
				return false;
			if (descending != other.descending)
				return false;
			return true;
		}

		@Override
		public String toString() {
			return " [columnId=" + columnId + ", descending=" + descending + "]";
		}
	}

	public StructuredDataInfo getStructuredDataInfo();
	public IColumnValueProvider<T> getColumnValueProvider();
	public int getRowKeyLength();
	public int[] getRowKey(T data);

	public Iterator<T> preloadRowDatas(String columnId); // first preload all row datas with passed sorting
	public default int getTotalNumberOfPreload() { return 0; }

	public List<T> loadRowDatas(List<IEntryKey> entryKeys); // now load the complete rowdatas for passed keys

	/**
	 * Drains the iterator, and the keys come out in the order of the rows; a null iterator gives
	 * an empty list.
	 */
	public default List<IEntryKey> getEntryKeys(Iterator<T> rowDatas) {
		List<IEntryKey> ret = new ArrayList<>();
		if (rowDatas != null) {
			rowDatas.forEachRemaining(rowData -> {
				int[] rowKey = getRowKey(rowData);
				StructuredDataEntry entry = new StructuredDataEntryCreator(rowKey).createInstance();
				ret.add(entry.getKey());
			});
		}
		return ret;
	}

	public default List<T> loadRowDatas(String columnId) {
		return loadRowDatas(getEntryKeys(preloadRowDatas(columnId)));
	}

	public default void setInvalidRowDatas(List<String> rowKeys) { }

	public SortKey getInitialSorting();
	public void setInitialSorting(SortKey sortKey);

	/**
	 * Releases any resources used by this data loader.
	 */
	public default void closeCursor() {}

	public Comparator<String> getColumnValueComparator(String columnId, boolean descending);
}
