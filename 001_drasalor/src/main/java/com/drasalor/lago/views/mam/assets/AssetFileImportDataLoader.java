/*
 * Adapts a list of StructuredDataTO rows, handed in by the caller, to the IDataLoader contract so
 * a structured table can display them. Cell text comes from fixed positions in each row's column
 * data array, chosen through AssetInfoTableEnum, and each row is keyed by its key string parsed as
 * an int. Preload and load both return the same held list, whatever sort column or entry keys are
 * passed. The initial sorting is created on first request unless one was set.
 */
package com.drasalor.lago.views.mam.assets;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AssetFileImportDataLoader implements IDataLoader<StructuredDataTO> {

	private Locale locale;
	
	/**
	 * The constructor replaces this initial list with the caller's own list object, so later
	 * changes the caller makes to that list show up here.
	 */
	private List<StructuredDataTO> assetInfos = new ArrayList<>();
	
	private SortKey sortKey;
	
	public AssetFileImportDataLoader(Locale locale, List<StructuredDataTO> datas) {
		this.locale = locale;
		this.assetInfos = datas;
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return new StructuredDataInfo(locale, Arrays.asList(AssetInfoTableEnum.values()), false, true);
	}

	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		return new IColumnValueProvider<StructuredDataTO>() {

			@Override
			public String getValue(String columnId, StructuredDataTO rowObject) {
				// The column id must be a decimal integer string, or Integer.valueOf throws
				// NumberFormatException; if the lookup yields null, the switch throws
				// NullPointerException.
				var sortColumn = AssetInfoTableEnum.getEnumBySortField(Integer.valueOf(columnId));
				switch (sortColumn) {
				case NAME:
					// The array layout is name, type, change, size at indexes 0 to 3, so a row
					// asked for SIZE needs at least four entries.
					return rowObject.getColumnData()[0];
				case TYPE:
					return rowObject.getColumnData()[1];
				case CHANGE:
					return rowObject.getColumnData()[2];
				case SIZE:
					return rowObject.getColumnData()[3];
				// Any other enum constant gets an empty cell.
				default:
					return "";
				}
			}

			@Override
			public DateFormat getDateFormat() {
				return CMDate.getInstance(locale).getDateFormat();
			}
		};
	}

	@Override
	public int getRowKeyLength() {
		return 1;
	}

	@Override
	public int[] getRowKey(StructuredDataTO rowData) {
		// Gives a one-element key to match getRowKeyLength; for example the key "42" becomes {42},
		// and a non-numeric key throws NumberFormatException.
		return new int[] { Integer.parseInt(rowData.getKey()) };
	}

	@Override
	public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
		// The sort column is not used; rows come back in list order.
		return assetInfos.iterator();
	}

	@Override
	public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
		return assetInfos;
	}

	@Override
	public SortKey getInitialSorting() {
		// Builds the NAME default once and reuses it; after setInitialSorting(null) the next call
		// builds it again.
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
