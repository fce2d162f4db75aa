/*
 * Loads the catalog variants of one catalog as rows of string columns for a table view. The
 * constructor resolves the catalog type, collects any requested variant keys and builds the column
 * description. getVisibleColumns decides which columns exist and caches them, and
 * getStructuredDataInfo drops undefined userfields and sets localized column names.
 * preloadRowDatas either returns a lazy SQL-backed iterator whose rows carry only a key and the
 * sort value, or, when explicit variant keys were given, fully converted rows. loadRowDatas
 * fetches complete rows for given keys through convert2TO and fillFields, which map each column id
 * to a CatalogVariantTO getter.
 */
package com.drasalor.webservices.common.lfc.projectvariant;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.filter.CatalogVariantFilterSQL;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.filter.WhereClauseGenerator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.fields.CatalogVariantFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.CatalogVariantTypeFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.types.UserfieldAdminLocalizedLfc;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.common.Converter;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DataSetEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.SqlCmdAutoCloseableIterator;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.CatalogVariantTO;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;
import com.drasalor.webservices.common.transfers.objects.structureddata.CatVariantTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.utils.LagoFieldUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CatVariantDataLoader implements IDataLoader<StructuredDataTO> {

	private CMCursorFactory cursorFactory;
	private IMasterDataAccessor masterDataAccessor;
	private Locale locale;
	private CatVariantTableInitializationTO tableInitTO;
	private StructuredDataInfo structuredDataInfo;
	private CatalogType catalogType;
	private RightsChecker rightsChecker;
	/**
	 * Filled once by getVisibleColumns, which the constructor reaches through
	 * getStructuredDataInfo; KavFetcher gets this array as its row layout.
	 */
	private CatVariantTableColumn[] visibleColumns;
	/**
	 * Both translators are recreated on every getStructuredDataInfo call;
	 * getDefinedCatalogVariantTypesField reads kvt_t9n, so they must be set before it runs.
	 */
	private CatalogVariantFieldTranslator t9n;
	private CatalogVariantTypeFieldTranslator kvt_t9n;

	/**
	 * Explicitly requested variants; when empty, preloadRowDatas reads the whole catalog by SQL
	 * instead.
	 */
	private List<KavKeyObj> variantKeys = new ArrayList<>();

	/**
	 * Null until getInitialSorting supplies the Name default or setInitialSorting stores one.
	 */
	private SortKey sortKey;

	public CatVariantDataLoader(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor,
			RightsChecker rightChecker, Locale locale, CatVariantTableInitializationTO catVarTableInitializationTO) {
		this.cursorFactory = cursorFactory;
		this.masterDataAccessor = masterDataAccessor;
		this.locale = locale;
		this.tableInitTO = catVarTableInitializationTO;
		this.rightsChecker = rightChecker;

		try {
			// The catalog type must be resolved before getStructuredDataInfo, which reads its
			// field definitions and builds the translators from it.
			this.catalogType = this.masterDataAccessor.getCatalogType(new KtyKeyObj(this.tableInitTO.getCatalogTypeKey()));

			// A null or empty key array leaves variantKeys empty, which selects the SQL path in
			// preloadRowDatas.
			int[] varkeys = this.tableInitTO.getVariantKeys();
			if (varkeys != null && varkeys.length > 0) {
				for (int i = 0; i < varkeys.length; i++) {
					this.variantKeys.add(new KavKeyObj(varkeys[i]));
				}
			}

			this.structuredDataInfo = getStructuredDataInfo();
		} catch (ComoException e) {
			// Wrapping as unchecked makes a loader whose catalog type or userfields cannot be read
			// fail at construction.
			throw new RuntimeException(e);
		}
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		CatVariantTableColumn[] values = getVisibleColumns();

		// Prepare field names of userfields
		this.t9n = new CatalogVariantFieldTranslator(this.catalogType, this.locale);
		this.kvt_t9n = new CatalogVariantTypeFieldTranslator(this.catalogType, this.locale);

		List<CatVariantTableColumn> definedFields = new ArrayList<>();
		List<ILagoField> defFields = new ArrayList<>();
		// The three arrays are concatenated, so an index into definedOnes counts across catalog,
		// variant and variant-type fields in that order.
		defFields.addAll(Arrays.asList(this.catalogType.getCatalogFields().getDefinedFields()));
		defFields.addAll(Arrays.asList(this.catalogType.getCatalogVariantFields().getDefinedFields()));
		defFields.addAll(Arrays.asList(this.catalogType.getCatalogVariantTypeFields().getDefinedFields()));
		ILagoField[] definedOnes = defFields.toArray(new ILagoField[0]);

		for (int i = 0; i < values.length; i++) {
			// Variant-type userfields are skipped here and appended afterwards by
			// getDefinedCatalogVariantTypesField, which checks them against the variant-type field
			// list instead.
			if (CatVariantTableColumn.KVT_USERFIELDS.contains(values[i])) {
				continue;
			}
			// Only field indexes 9 to 18 are checked; for example index 10 is kept when the
			// combined array has more than 10 entries and entry 10 is non-null. Other columns,
			// such as base columns, are kept unconditionally.
			if(values[i].getFieldIndex() >= 9 && values[i].getFieldIndex() <= 18) {
				for (int fldIdx = 0; fldIdx < definedOnes.length; fldIdx++) {
					if (values[i].getFieldIndex() == fldIdx && definedOnes[fldIdx] != null) {
						definedFields.add(values[i]);
					}
				}
			} else {
				definedFields.add(values[i]);
			}
		}

		// Variant-type userfield columns end up after all other columns.
		List<CatVariantTableColumn> allDefinedFields = getDefinedCatalogVariantTypesField(definedFields, values);
		StructuredDataInfo info = new StructuredDataInfo(this.locale, allDefinedFields, false);
		ResourceMgr resourceMgr = ResourceMgr.getInstance(this.locale);

		// Set column names
		for (CatVariantTableColumn col : allDefinedFields) {
			// The resource text stays the name unless the column has a field index above -1.
			BlockTextId textId = col.getDefaultText();
			String defaultColumnName = resourceMgr.getText(textId);

			if (CatVariantTableColumn.KVT_USERFIELDS.contains(col)) {
				if (col.getFieldIndex() > -1) {
					String dbName = KvtData.getKvtFieldName(col.getFieldIndex());
					// The Lago name of a defined field wins; an empty Lago name or a non-Lago
					// field falls back to the translator, which receives the resource text as its
					// default.
					if (LagoFieldUtils.isLagoField(dbName, definedOnes)) {
						defaultColumnName = LagoFieldUtils.getLagoName(dbName, definedOnes);
						if (defaultColumnName.isEmpty()) {
							defaultColumnName = this.kvt_t9n.getFieldName(col.getFieldIndex(), defaultColumnName);
						}
					} else {
						defaultColumnName = this.kvt_t9n.getFieldName(col.getFieldIndex(), defaultColumnName);
					}
				}
			} else {
				if (col.getFieldIndex() > -1) {
					String dbName = KavData.getKavFieldName(col.getFieldIndex());
					if (LagoFieldUtils.isLagoField(dbName, definedOnes)) {
						defaultColumnName = LagoFieldUtils.getLagoName(dbName, definedOnes);
						if (defaultColumnName.isEmpty()) {
							defaultColumnName = this.t9n.getFieldName(col.getFieldIndex(), defaultColumnName);
						}
					} else {
						defaultColumnName = this.t9n.getFieldName(col.getFieldIndex(), defaultColumnName);
					}

					// Variant userfields get the localized variant word appended, so a field named
					// Color becomes Color followed by that word in parentheses.
					if (CatVariantTableColumn.USERFIELDS.contains(col))
						defaultColumnName = defaultColumnName + " (" + resourceMgr.getText(CommonStringsResId.CommonStrings_Variant) + ")";
				}
			}
			info.updateColumnName(col, defaultColumnName);
		}
		return info;
	}

	// In this method, if user-defined fields are saved, we add them as well!
	private List<CatVariantTableColumn> getDefinedCatalogVariantTypesField(List<CatVariantTableColumn> definedFields, CatVariantTableColumn[] values) {
		IFields fields = this.kvt_t9n.getFields();
		ILagoField[] definedOnes = fields.getFields();
		for (int i = 0; i < values.length; i++) {
			for (CatVariantTableColumn kvtColumn : CatVariantTableColumn.KVT_USERFIELDS) {
				CatVariantTableColumn column = values[i];
				if (column == kvtColumn) {
					for (int fldIdx = 0; fldIdx < definedOnes.length; fldIdx++) {
						if (column.getFieldIndex() == fldIdx && definedOnes[fldIdx] != null) {
							definedFields.add(column);
						}
					}
				}
			}
		}
		return definedFields;
	}

	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		// Uses the column ids of the info built in the constructor.
		return new StructuredDataTOColumnValueProvider(structuredDataInfo.getColumnIds(), this.locale);
	}

	@Override
	public int getRowKeyLength() {
		// Each row is identified by a single int, the variant key.
		return 1;
	}

	@Override
	public int[] getRowKey(StructuredDataTO rowData) {
		return StringTools.stringToIntArray(rowData.getKey());
	}

	/**
	 * Parses strings produced by getKeyRowFromKeyObject, both going through DataSetEntryKey.
	 */
	public static KavKeyObj getKeyObjectFromRowKey(String rowKey) {
		return DataSetEntryKey.fromString(rowKey, KavKeyObj.class);
	}

	public static String getKeyRowFromKeyObject(int kavKey) {
		return getKeyRowFromKeyObject(new KavKeyObj(kavKey));
	}

	public static String getKeyRowFromKeyObject(KavKeyObj kavKey) {
		return new DataSetEntryKey(kavKey).serialize();
	}

	@Override
	public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
		// The column id becomes a numeric sort field; for example Userfield3 gives 10 and
		// kvt_Userfield3 gives 24.
		CatVariantTableColumn tableColumn = CatVariantTableColumn.getEnum(sortColumnId);
		short sortColumn = translateEnum(tableColumn);

		try {
			if (this.variantKeys.isEmpty()) {
				String sqlCmd = getSqlCmd(sortColumn);
				// The iterator gets the cursor factory rather than an open cursor, since the
				// cursor used in getSqlCmd is closed when it returns.
				return new SqlCmdAutoCloseableIterator<>(new KavFetcher(tableColumn, this.visibleColumns), this.cursorFactory, sqlCmd);
			} else {
				try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
					// A LinkedHashSet keeps the order returned by the loader, and it merges rows
					// that compare equal.
					Set<StructuredDataTO> retval = new LinkedHashSet<>();

					// Non-positive keys are dropped and the field is replaced by the filtered
					// list, so later calls see only positive keys.
					this.variantKeys = this.variantKeys.stream().filter(kav -> kav.getKavkeyi() > 0).toList();
					if(this.variantKeys.isEmpty()) {
						return retval.iterator();
					}

					// Variants are loaded in one call, sorted by the translated sort field, then
					// converted to rows with all visible columns filled.
					CatalogVariantTO[] katVarTOs = new CatalogVariantsLoader(sqlAcc, this.masterDataAccessor, this.locale, this.rightsChecker).getCatalogVariants(this.variantKeys.toArray(new KavKeyObj[this.variantKeys.size()]), new int[] { sortColumn });

					if (katVarTOs != null && katVarTOs.length > 0) {
						for (CatalogVariantTO catVar : katVarTOs) {
							retval.add(convert2TO(catVar));
						}
					}
					return retval.iterator();
				}
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			// Failures here are logged and yield an empty iterator, whereas loadRowDatas rethrows
			// them.
			return Collections.<StructuredDataTO>emptyList().iterator();
		}
	}

	/**
	 * Maps a column to the sort field number used by the SQL builder and CatalogVariantsLoader.
	 * Kkz_Variant_Assignments, ID and any other unlisted column fall back to 1, the same as
	 * DefaultVariant.
	 */
	private short translateEnum(CatVariantTableColumn tableColumn) {
		switch (tableColumn) {
		case DefaultVariant:
			return 1;
		case Name:
			return 3;
		case OrderNo_Pre:
			return 18;
		case OrderNo_Post:
			return 19;
		case Status:
			return 6;
		case Userfield1:
			return 8;
		case Userfield2:
			return 9;
		case Userfield3:
			return 10;
		case Userfield4:
			return 11;
		case Userfield5:
			return 12;
		case Userfield6:
			return 13;
		case Userfield7:
			return 14;
		case Userfield8:
			return 15;
		case Userfield9:
			return 16;
		case Userfield10:
			return 17;
		case kvt_Userfield1:
			return 22;
		case kvt_Userfield2:
			return 23;
		case kvt_Userfield3:
			return 24;
		case kvt_Userfield4:
			return 25;
		case kvt_Userfield5:
			return 26;
		case kvt_Userfield6:
			return 27;
		case kvt_Userfield7:
			return 28;
		case kvt_Userfield8:
			return 29;
		case kvt_Userfield9:
			return 30;
		case kvt_Userfield10:
			return 31;
		default:
			return 1;
		}
	}

	private String getSqlCmd(short sortColumn) throws ComoException {
		// The cursor is only used to learn the database kind and its upper-case function; the
		// generated SQL runs later elsewhere.
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// Only variant types the rights checker allows for this catalog type go into the IN
			// clause on kavkvtkeyi.
			KvtKeyObj[] kvtKeys = this.rightsChecker.getAccessibleKvts(this.catalogType.getCatalogTypeDataKey());
			InClauseCreator in = new InClauseCreator("kavkvtkeyi");
			for (KvtKeyObj k : kvtKeys) {
				in.addkey(k.getKvtkeyi());
			}
			String visiKvtsStr = in.getClause();

			SortItemData additionalField = new SortItemData();
			additionalField.setField(sortColumn);

			CatalogVariantFilterSQL sqlCreator = new CatalogVariantFilterSQL(WhereClauseGenerator.isOracle(sqlAcc), sqlAcc.getDb().getUpperFunc());

			// The first item filters kav.kavkatkeyi by the catalog key, and the second appends the
			// IN clause as raw text joined with AND.
			SearchItemData[] searchItems = { SearchItemDataExt.create("kav", "kavkatkeyi", (short) 1, this.tableInitTO.getCatalogKey(), 0), SearchItemDataExt.create(" AND " + visiKvtsStr) };
			 SortItemData orderField = new SortItemData();
			 orderField.setField(sortColumn);
			// The same sort item is passed in both sort positions.
			return sqlCreator.getSQLString(orderField, searchItems, orderField);
		}
	}

	@Override
	public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
		List<KavKeyObj> kavKeys = new ArrayList<>();

		for (IEntryKey entryKey : entryKeys) {
			kavKeys.add(new KavKeyObj(entryKey.getKeyPart(0)));
		}

		try {
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
				CatalogVariantTO[] kavTOs = new CatalogVariantsLoader(sqlAcc, this.masterDataAccessor, this.locale, this.rightsChecker).getCatalogVariants(kavKeys.toArray(new KavKeyObj[0]), new int[]{});
				List<StructuredDataTO> structuredDataTOs = new ArrayList<>();
				for (CatalogVariantTO k : kavTOs)
					structuredDataTOs.add(convert2TO(k));
				return (structuredDataTOs);
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	private StructuredDataTO convert2TO(CatalogVariantTO kavTO) {
		StructuredDataTO to = new StructuredDataTO();
		to.setKey(getKeyRowFromKeyObject(kavTO.getKey()));

		// Columns come from a fresh getStructuredDataInfo, so each row has the same columns in the
		// same order as the header; each call also rebuilds the translators.
		StructuredDataInfoTO structuredDataInfoTO = getStructuredDataInfo().asTO();
		String[] columnIds = structuredDataInfoTO.getColumnIds();
		String[] columnData = new String[columnIds.length];
		for (int i = 0; i < columnData.length; ++i) {
			// valueOf resolves each column id by enum constant name and throws
			// IllegalArgumentException if none matches.
			fillFields(kavTO, CatVariantTableColumn.valueOf(columnIds[i]), columnData, i);
		}
		to.setColumnData(columnData);

		return to;
	}

	/**
	 * Columns without a case leave their slot untouched, which is null in a freshly created array.
	 */
	public static void fillFields(CatalogVariantTO kavTO, CatVariantTableColumn value, String[] columnData, int i) {
		switch (value) {
			case DefaultVariant:
				columnData[i] = kavTO.getDefVariant();
				break;
			case Name:
				columnData[i] = kavTO.getName();
				break;
			case OrderNo_Pre:
				columnData[i] = kavTO.getOrderNoPrefix();
				break;
			case OrderNo_Post:
				columnData[i] = kavTO.getOrderNoPostfix();
				break;
			case Status:
				columnData[i] = kavTO.getStatus();
				break;
			case Userfield1:
				columnData[i] = kavTO.getUserField1();
				break;
			case Userfield2:
				columnData[i] = kavTO.getUserField2();
				break;
			case Userfield3:
				columnData[i] = kavTO.getUserField3();
				break;
			case Userfield4:
				columnData[i] = kavTO.getUserField4();
				break;
			case Userfield5:
				columnData[i] = kavTO.getUserField5();
				break;
			case Userfield6:
				columnData[i] = kavTO.getUserField6();
				break;
			case Userfield7:
				columnData[i] = kavTO.getUserField7();
				break;
			case Userfield8:
				columnData[i] = kavTO.getUserField8();
				break;
			case Userfield9:
				columnData[i] = kavTO.getUserField9();
				break;
			case Userfield10:
				columnData[i] = kavTO.getUserField10();
				break;
			case kvt_Userfield1:
				columnData[i] = kavTO.getKvtUserField1();
				break;
			case kvt_Userfield2:
				columnData[i] = kavTO.getKvtUserField2();
				break;
			case kvt_Userfield3:
				columnData[i] = kavTO.getKvtUserField3();
				break;
			case kvt_Userfield4:
				columnData[i] = kavTO.getKvtUserField4();
				break;
			case kvt_Userfield5:
				columnData[i] = kavTO.getKvtUserField5();
				break;
			case kvt_Userfield6:
				columnData[i] = kavTO.getKvtUserField6();
				break;
			case kvt_Userfield7:
				columnData[i] = kavTO.getKvtUserField7();
				break;
			case kvt_Userfield8:
				columnData[i] = kavTO.getKvtUserField8();
				break;
			case kvt_Userfield9:
				columnData[i] = kavTO.getKvtUserField9();
				break;
			case kvt_Userfield10:
				columnData[i] = kavTO.getKvtUserField10();
				break;
			case Kkz_Variant_Assignments:
				columnData[i] = kavTO.getAssignedKKZVariants();
				break;
			case ID:
				// ID holds the string form of the key object.
				columnData[i] = kavTO.getKey()+"";
				break;
		}
	}

	@Override
	public IDataLoader.SortKey getInitialSorting() {
		// The default sort column is Name, with flag true.
		if (this.sortKey == null) {
			this.sortKey = new SortKey(CatVariantTableColumn.Name.getId(), true);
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

	/**
	 * Turns each result row of the SQL from getSqlCmd into a placeholder row; column 0 of the
	 * result is the variant key and column 1 is the sort value.
	 */
	private static class KavFetcher implements SqlCmdAutoCloseableIterator.IDataFetcher<StructuredDataTO> {
		private final IColumn sortColumn; //defines order of fetch
		private CatVariantTableColumn[] visibleCols;

		public KavFetcher(IColumn sortColumn, CatVariantTableColumn[] visibleCols) {
			this.sortColumn = sortColumn;
			this.visibleCols = visibleCols;
		}

		@Override
		public StructuredDataTO fetchData(SQLAccess sqlAccess) throws ComoException {
			// Returning null tells the iterator that the result set is exhausted.
			if (sqlAccess.fetch()) {
				int kavkeyi = sqlAccess.getLongValue(0);
				IEntryField<?> firstColumnValue = FieldTools.fetchEntryField(sqlAccess, 1);
				String sortValue = Converter.asString(firstColumnValue);
				return createRowObject(kavkeyi, sortValue);
			} else {
				return null;
			}
		}

		private StructuredDataTO createRowObject(int kavkeyi, String prevSortValue) {
			StructuredDataTO retval = new StructuredDataTO();
			retval.setKey(new DefaultEntryKey(new int[] { kavkeyi }).serialize());
			// The row layout follows the visible columns, and only the sort column gets a value
			// here; full column data is produced by loadRowDatas.
			ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(this.visibleCols)); //create ColumnStructure Object out of the visible columns

			columnStructure.setColumnValue(this.sortColumn, prevSortValue);
			retval.setColumnData(columnStructure.getColumnValues()); //The column values are handed to the TO object
			return retval;
		}
	}

	/**
	 * Builds the column list once and caches it: the six base columns first, then variant
	 * userfields, then variant-type userfields, each in the order of their descriptors.
	 */
	private CatVariantTableColumn[] getVisibleColumns() {
		try {
			if (this.visibleColumns != null) {
				return this.visibleColumns;
			}

			List<CatVariantTableColumn> visible = new ArrayList<>();

			visible.add(CatVariantTableColumn.DefaultVariant);
			visible.add(CatVariantTableColumn.Name);
			visible.add(CatVariantTableColumn.OrderNo_Post);
			visible.add(CatVariantTableColumn.OrderNo_Pre);
			visible.add(CatVariantTableColumn.Status);
			visible.add(CatVariantTableColumn.Kkz_Variant_Assignments);

			UserfieldAdminLocalizedLfc loader = new UserfieldAdminLocalizedLfc(this.cursorFactory, this.masterDataAccessor, this.locale, this.rightsChecker, new KtyKeyObj(this.tableInitTO.getCatalogTypeKey()), new KavData());
			List<UserfieldDescriptor> list = loader.getUserfields(this.tableInitTO.getCatalogTypeKey());
			if (list != null) {
				for (UserfieldDescriptor adminTO : list) {
					for (CatVariantTableColumn col : CatVariantTableColumn.USERFIELDS) {
						// A descriptor whose datatype is the unused marker adds no column;
						// otherwise the column with the same field index is added.
						if (adminTO.datatype != FieldTypesEnum.FIELDTYPE_UNUSED.value) {
							if (adminTO.dbFieldIndex == col.getFieldIndex()) {
								visible.add(col);
							}
						}
					}
				}
			}

			// A second pass with KvtData finds the variant-type userfields, matched against
			// KVT_USERFIELDS instead.
			UserfieldAdminLocalizedLfc loader2 = new UserfieldAdminLocalizedLfc(this.cursorFactory, this.masterDataAccessor, this.locale, this.rightsChecker, new KtyKeyObj(this.tableInitTO.getCatalogTypeKey()), new KvtData());
			List<UserfieldDescriptor> list2 = loader2.getUserfields(this.tableInitTO.getCatalogTypeKey());
			if (list2 != null) {
				for (UserfieldDescriptor adminTO : list2) {
					for (CatVariantTableColumn col : CatVariantTableColumn.KVT_USERFIELDS) {
						if (adminTO.datatype != FieldTypesEnum.FIELDTYPE_UNUSED.value) {
							if (adminTO.dbFieldIndex == col.getFieldIndex()) {
								visible.add(col);
							}
						}
					}
				}
			}

			this.visibleColumns = visible.toArray(new CatVariantTableColumn[visible.size()]);
			return this.visibleColumns;
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}

	}
}
