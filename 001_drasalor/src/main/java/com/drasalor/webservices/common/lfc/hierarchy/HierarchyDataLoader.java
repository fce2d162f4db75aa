/*
 * Serves hierarchy rows to a structured data table. getDataPaged loads the root hierarchy entries
 * assigned to advertising circles, for the cluster or, when no cluster key is set, for the catalog
 * type, and orders them by locale collation of their text. loadRows reloads chosen rows by key.
 * Each row becomes a StructuredDataTO whose key is the hierarchy key as decimal text and whose
 * single column holds the hierarchy text. HirDataTableColumnEnum defines that column and feeds
 * both the table description and the column value provider.
 */
package com.drasalor.webservices.common.lfc.hierarchy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.resources.enums.AdvertisingCircleResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class HierarchyDataLoader implements IFileWritingDataLoader<StructuredDataTO> {
	private final Locale locale;
	private final CMCursorFactory cursorFactory;
	private final int clusterKey;
	private final int catalogTypeKey;

	/**
	 * Constructor
	 * 
	 * @param cursorFactory  factory for database cursors
	 * @param locale         locale used for texts and sorting
	 * @param catalogTypeKey catalog type key, used if no cluster key is given
	 * @param clusterKey     cluster key
	 */
	public HierarchyDataLoader(CMCursorFactory cursorFactory, Locale locale, int catalogTypeKey, int clusterKey) {
		this.cursorFactory = cursorFactory;
		this.locale = locale;
		this.clusterKey = clusterKey;
		this.catalogTypeKey = catalogTypeKey;
	}

	@Override
	public List<StructuredDataTO> getDataPaged(int pageNumber, String parentKey, int requestUID, String sortColumnId, boolean descending)
			throws ComoException {
		// The cursor is opened in try-with-resources, so it is closed on both return and
		// exception; a ComoException raised while loading propagates unchanged here, unlike in
		// loadRows.
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			String sortColumn;
			if (sortColumnId != null && !sortColumnId.isEmpty()) {
				sortColumn = sortColumnId;
			} else {
				sortColumn = HirDataTableColumnEnum.Name.getId();
			}
			HirLoader hirLoader = new HirLoader(sqlAcc);
			HirMasterTypeEnum masterType = null;
			int masterKey = 0;
			// A nonzero cluster key takes precedence. For example, clusterKey 0 with
			// catalogTypeKey 7 queries MASTER_CATTYPE with key 7, while clusterKey 12 queries
			// MASTER_CLUSTER with 12 and ignores the catalog type key.
			if (clusterKey != 0) {
				masterType = HirMasterTypeEnum.MASTER_CLUSTER;
				masterKey = clusterKey;
			} else {
				masterType = HirMasterTypeEnum.MASTER_CATTYPE;
				masterKey = catalogTypeKey;
			}
			// Only root keys for the advertising circle destination are fetched, and pageNumber,
			// parentKey and requestUID do not enter the query, so each call returns the full root
			// list.
			HirKeyObj[] hirKeys = hirLoader.getRootKeysForDest(masterType, masterKey, HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE, null, new SortItemData[]{});
			List<HirData> hirDatas = DataSetTools.getRows(sqlAcc, List.of(hirKeys));
			List<StructuredDataTO> retval = new ArrayList<>();
			for (HirData data : hirDatas) {
				// The array holds one slot per enum column, which is one slot, and index 0 holds
				// the Name column's text.
				String[] columDatas = new String[HirDataTableColumnEnum.values().length];
				StructuredDataTO to = new StructuredDataTO();
				to.setKey(String.valueOf(data.getHirkeyi()));
				columDatas[0] = data.getHirbezc();
				to.setColumnData(columDatas);
				retval.add(to);
			}
			// A collator for the loader's locale, wrapped by CMComparator, compares column 0.
			// Descending order is produced by reversing the ascending list afterwards.
			final CMComparator comparator = new CMComparator(Collator.getInstance(this.locale));			
			Collections.sort(retval, new Comparator<StructuredDataTO>() {
				@Override
				public int compare(StructuredDataTO o1, StructuredDataTO o2) {
					return comparator.compare(o1.getColumnData()[0], o2.getColumnData()[0]);
				}
			});
			if (descending) {
				Collections.reverse(retval);
			}
			return retval;
		}
	}

	@Override
	public StructuredDataInfoTO getStructuredDataInfoTo() {
		// Describes the table from every HirDataTableColumnEnum value in declaration order, using
		// the loader's locale.
		return new StructuredDataInfo(this.locale, Arrays.asList(HirDataTableColumnEnum.values()), false).asTO();
	}

	@Override
	public List<StructuredDataTO> loadRows(List<String> rowKeys) throws ComoException {
		List<HirKeyObj> hirKeys = new ArrayList<>();
		for (String entry : rowKeys) {
			// Each key must be a decimal integer, because a non-numeric key throws
			// NumberFormatException before any database access; the second HirKeyObj argument is
			// fixed at 0.
			hirKeys.add(new HirKeyObj(Integer.parseInt(entry), 0));
		}
		List<StructuredDataTO> hirTOs = new ArrayList<>();
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			List<HirData> hirDatas = DataSetTools.getRows(sqlAcc, hirKeys);
			for(HirData data : hirDatas) {
				StructuredDataTO rowTO = new StructuredDataTO();
				rowTO.setKey(String.valueOf(data.getHirkeyi()));
				rowTO.setColumnData(new String[] {data.getHirbezc()});
				hirTOs.add(rowTO);
			}
		}
		catch (ComoException e) {
			// A checked ComoException from opening the cursor or loading the rows is logged and
			// rethrown unchecked, so callers get a RuntimeException rather than the declared
			// ComoException.
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
		return hirTOs;
	}

	/**
	 * List of columns in data table
	 * 
	 *
	 */
	public enum HirDataTableColumnEnum implements IColumn {
		/**
		 * This is the only column, and getId returns the constant name, so its id is "Name".
		 */
		Name(3, AdvertisingCircleResId.NameId);

		private final int fieldIndex;
		private final BlockTextId textId;

		private HirDataTableColumnEnum(final int fieldIndex, final BlockTextId textId) {
			this.fieldIndex = fieldIndex;
			this.textId = textId;
		}

		@Override
		public String getId() {
			return this.name();
		}

		@Override
		public FieldTypeEnum getDefaultType() {
			return FieldTypeEnum.STRING;
		}

		@Override
		public BlockTextId getDefaultText() {
			return this.textId;
		}

		@Override
		public int getFieldIndex() {
			return this.fieldIndex;
		}

		@Override
		public boolean isValueNeededForVariableColumnNameResolution() {
			return false;
		}

		@Override
		public boolean isInvisibleDataColumn() {
			return false;
		}

		public static HirDataTableColumnEnum getDefaultColumn() {
			return Name;
		}

		/**
		 * Returns the column whose id matches exactly; an unknown or null id falls back to Name
		 * instead of failing.
		 */
		public static HirDataTableColumnEnum getEnum(final String id) {
			HirDataTableColumnEnum result;

			result = getDefaultColumn();
			for (HirDataTableColumnEnum column : values()) {
				if (column.getId().equals(id)) {
					result = column;
					break;
				}
			}
			return result;
		}
	}

	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		// The column ids come from a freshly built table description, so they follow the enum's
		// declaration order.
		return new StructuredDataTOColumnValueProvider(getStructuredDataInfoTo().getColumnIds(), this.locale);
	}

	@Override
	public IEntryCreator getEntryCreator() {
		return null;
	}

}
