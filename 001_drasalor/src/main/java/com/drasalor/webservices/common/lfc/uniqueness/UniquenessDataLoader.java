/*
 * Builds a two-column table of fields with a Yes/No mark showing whether each field is in the
 * unique key, so a generic structured-data loader can page, sort and fetch its rows. getDataList
 * picks the article or element field list from the context type, resolves each field's index
 * through an empty data set, checks it against the catalog type's KeyInfo, and numbers the rows
 * from 1. The same call refills two lookup maps from row key to field name and from field name to
 * unique flag. loadRowDatas only returns rows cached by the last getDataList call.
 */
package com.drasalor.webservices.common.lfc.uniqueness;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.EditUniqueFieldsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.lfc.uniqueness.interaction.EditUniqueFieldsDbAccLfc;
import com.drasalor.webservices.common.lfc.uniqueness.interaction.IEditUniqueFieldsDbAccessor;
import com.drasalor.webservices.common.transfers.objects.UserFieldTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.UniqueFieldsTableInitilizationTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class UniquenessDataLoader implements IDataLoader<StructuredDataTO> {

	private final Locale locale;
	private final IMasterAccessor masterAccessor;
	private final CMCursorFactory cursorFactory;
	/**
	 * Supplies the context type, its key and the catalog type key that every getDataList call
	 * reads.
	 */
	private UniqueFieldsTableInitilizationTO initializationTO;

	/**
	 * Rows from the last getDataList call; loadRowDatas reads only from this list.
	 */
	private final List<StructuredDataTO> dataList = new ArrayList<StructuredDataTO>();
	/**
	 * Row key to database model field name, rebuilt on each getDataList call.
	 */
	private Map<Integer, String> keyFieldMap = new HashMap<Integer, String>();
	/**
	 * Field name to unique flag; a field name seen twice keeps the flag of its last row.
	 */
	private Map<String, Boolean> fieldKeyMap = new HashMap<String, Boolean>();

	/**
	 * Initial sort is on the Name column until setInitialSorting replaces it.
	 */
	private SortKey sortKey = new SortKey(UniquenessTableColumnEnum.Name.getId(), false);

	public UniquenessDataLoader(final Locale locale, final IMasterAccessor dataAcc, final CMCursorFactory cur,
			final UniqueFieldsTableInitilizationTO initializationTO) {
		this.cursorFactory = cur;
		this.masterAccessor = dataAcc;
		this.locale = locale;
		this.initializationTO = initializationTO;
	}

	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		return new StructuredDataTOColumnValueProvider(getStructuredDataInfo().getColumnIds(), locale);
	}

	/**
	 * Column order here matches the order of values in each row's column data: display name first,
	 * then the Yes/No text.
	 */
	public enum UniquenessTableColumnEnum implements IColumn {

		Name(0, EditUniqueFieldsResId.ColumnHeader_Name),
		Flag(1, EditUniqueFieldsResId.ColumnHeader_UniqueFlag);

		private final int fieldIndex;
		private final BlockTextId textId;

		/**
		 * @param fieldIndex
		 *            index of the column's field
		 * @param textId
		 *            language text id to use for default field column header
		 *            name
		 */
		private UniquenessTableColumnEnum(final int fieldIndex, final BlockTextId textId) {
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
			return fieldIndex;
		}

		@Override
		public boolean isValueNeededForVariableColumnNameResolution() {
			return false;
		}

		@Override
		public boolean isInvisibleDataColumn() {
			return false;
		}

		/**
		 * Returns the default column for sort, filter, etc.
		 * 
		 * @return the description of the default column
		 */
		public static UniquenessTableColumnEnum getDefaultColumn() {
			return Name;
		}

		/**
		 * Falls back to Name when no column id matches, null included, because equals on a null
		 * argument is false.
		 */
		public static UniquenessTableColumnEnum getEnum(final String id) {
			UniquenessTableColumnEnum result = getDefaultColumn();
			for (UniquenessTableColumnEnum column : UniquenessTableColumnEnum.values()) {
				if (column.getId().equals(id)) {
					result = column;
					break;
				}
			}

			return result;
		}
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		// Builds a new info object from all enum constants on each call, so adding a constant adds
		// a table column.
		return new StructuredDataInfo(locale, Arrays.asList(UniquenessTableColumnEnum.values()), false);
	}

	@Override
	public int getRowKeyLength() {
		return 1;
	}

	/**
	 * Turns the row's decimal string key back into an int; the keys come from getDataList's
	 * counter, so "3" becomes 3.
	 */
	@Override
	public int[] getRowKey(StructuredDataTO rowData) {
		return new int[] { Integer.valueOf(rowData.getKey()) };
	}

	@Override
	public Iterator<StructuredDataTO> preloadRowDatas(final String sortColumnId) {
		return getDataList(sortColumnId).iterator();
	}

	/**
	 * Clears the rows and both maps first, so a failed load never leaves stale rows mixed with new
	 * ones.
	 */
	public List<StructuredDataTO> getDataList(final String sortColumnId) {
		dataList.clear();
		keyFieldMap.clear();
		fieldKeyMap.clear();

		final UniqueFieldsTableInitilizationTO uniquenessTo = this.initializationTO;
		UserFieldTO[] lagoFields = null;
		DataSet dataset = null;
		final IEditUniqueFieldsDbAccessor dbAcc = new EditUniqueFieldsDbAccLfc(this.masterAccessor, this.cursorFactory);

		try {
			// Article context reads article fields and uses ArtData to resolve names to indexes;
			// every other type falls back to element fields with ProData.
			if (uniquenessTo.getContextDbType() == LagoDbObjType.DBOBJTYPE_ART) {
				lagoFields = dbAcc.getArticleFields(new AtyKeyObj(uniquenessTo.getContextTypeKey()));
				dataset = new ArtData();
			} else {
				lagoFields = dbAcc.getElementFields(new EtyKeyObj(uniquenessTo.getContextTypeKey()));
				dataset = new ProData();
			}

			final KeyInfo keyInfo = dbAcc.getUniqueFields(uniquenessTo.getContextDbType(),
					uniquenessTo.getCatalogTypeKey());

			// Keys run 1, 2, 3, ... in field order, so three fields yield rows "1", "2" and "3"
			// that map back through keyFieldMap.
			Integer key = 1;
			for (int i = 0; i < lagoFields.length; i++) {
				final StructuredDataTO structuredData = new StructuredDataTO();
				String dbName = lagoFields[i].getRealDBModelName();
				// The field index from the data set is what KeyInfo is checked against, so the
				// flag depends on the database model name, not the display name.
				int fieldIdx = dataset.findField(dbName);
				String displayName = lagoFields[i].getName();
				keyFieldMap.put(key, dbName);
				fieldKeyMap.put(dbName, keyInfo.containsField(fieldIdx));

				structuredData.setKey("" + key);
				structuredData
						.setColumnData(
								new String[] { displayName,
										keyInfo.containsField(fieldIdx)
												? ResourceMgr.getInstance(locale)
														.getText(CommonResourcesResId.CommonTexts_Yes)
												: ResourceMgr.getInstance(locale)
														.getText(CommonResourcesResId.CommonTexts_No) });
				key++;
				dataList.add(structuredData);

			}

		} catch (ComoException e) {
			Logger.APPLICATION.error(e.getMessage());
		}
		return dataList;
	}

	@Override
	public List<StructuredDataTO> loadRowDatas(final List<IEntryKey> entryKeys) {
		// Keys are compared as strings because StructuredDataTO stores its key as text.
		Set<String> strKeys = entryKeys.stream().map(entryKey -> entryKey.getKeyPart(0)).map(String::valueOf)
				.collect(Collectors.toSet());
		// toMap cannot hit a duplicate key here, since getDataList assigns each row a distinct
		// counter value.
		Map<String, StructuredDataTO> map = dataList.stream().filter(to -> strKeys.contains(to.getKey()))
				.collect(Collectors.toMap(StructuredDataTO::getKey, Function.identity()));
		// Results follow the order of entryKeys, and a key with no cached row yields a null
		// element in its place.
		return entryKeys.stream().map(entryKey -> Integer.toString(entryKey.getKeyPart(0))).map(map::get)
				.collect(Collectors.toList());
	}

	@Override
	public SortKey getInitialSorting() {
		return this.sortKey;
	}

	@Override
	public void setInitialSorting(SortKey sortKey) {
		this.sortKey = sortKey;
	}

	@Override
	public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
		return null;
	}

	/**
	 * Wraps this loader in a standard basic loader that uses the master accessor's locale rather
	 * than the locale given to the constructor.
	 */
	public IBasicDataLoader<StructuredDataTO> createBasicDataLoader() {
		return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(this,
				cursorFactory, this.masterAccessor.getLocale());
	}

	/**
	 * Returns the live map, which the next getDataList call clears and refills.
	 */
	public Map<Integer, String> getKeyFieldMap() {
		return keyFieldMap;
	}

	public Map<String, Boolean> getFieldKeyMap() {
		return fieldKeyMap;
	}

}
