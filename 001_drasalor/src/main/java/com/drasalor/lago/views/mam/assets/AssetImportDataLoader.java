/*
 * Adapts AssetInfo objects to the IDataLoader contract for the asset import table. Cells are read
 * through the row's named getters, selected by the AssetInfoTableEnum constant matching the column
 * id. Each row is keyed by its asset info id. Preload and load both return the held list
 * unchanged. Initial sorting defaults to the NAME column unless another key was set.
 */
package com.drasalor.lago.views.mam.assets;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AssetImportDataLoader implements IDataLoader<AssetInfo> {

	private Locale locale;
	
	private List<AssetInfo> assetInfos = new ArrayList<>();
	
	private SortKey sortKey;
	
	public AssetImportDataLoader(Locale locale) {
		this.locale = locale;
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return new StructuredDataInfo(locale, Arrays.asList(AssetInfoTableEnum.values()), false, true);
	}

	@Override
	public IColumnValueProvider<AssetInfo> getColumnValueProvider() {
		return new IColumnValueProvider<AssetInfo>() {

			@Override
			public String getValue(String columnId, AssetInfo rowObject) {
				// Column ids are parsed as integers, so a non-numeric id throws
				// NumberFormatException; a null enum from the lookup would make the switch throw
				// NullPointerException.
				var sortColumn = AssetInfoTableEnum.getEnumBySortField(Integer.valueOf(columnId));
				switch (sortColumn) {
				case NAME:
					return rowObject.getFileName();
				case TYPE:
					return rowObject.getFiletype();
				case CHANGE:
					return rowObject.getLastChange();
				case SIZE:
					return rowObject.getFilesize();
				// Enum constants other than the four handled here give an empty cell.
				default:
					return "";
				}
			}

			@Override
			public DateFormat getDateFormat() {
				// Dates in this table use the locale-specific format of CMDate for the loader's
				// locale.
				return CMDate.getInstance(locale).getDateFormat();
			}
		};
	}

	@Override
	public int getRowKeyLength() {
		return 1;
	}

	@Override
	public int[] getRowKey(AssetInfo rowData) {
		// The single int matches getRowKeyLength, which returns 1.
		return new int[] { rowData.getAssetInfoId() };
	}

	@Override
	public Iterator<AssetInfo> preloadRowDatas(String sortColumnId) {
		// Ignores the sort column; iteration follows the list's own order.
		return assetInfos.iterator();
	}

	@Override
	public List<AssetInfo> loadRowDatas(List<IEntryKey> entryKeys) {
		// Entry keys are not used to filter; the whole list is returned.
		return assetInfos;
	}

	@Override
	public SortKey getInitialSorting() {
		// The default key is created lazily and kept, so repeated calls return the same object
		// until setInitialSorting replaces it.
		if (this.sortKey == null) {
			sortKey = new SortKey(AssetInfoTableEnum.NAME.getId(), false);
		}
		return sortKey;
	}

	@Override
	public void setInitialSorting(SortKey sortKey) {
		this.sortKey = sortKey;
	}

	@Override
	public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
		return null;
	}
}
