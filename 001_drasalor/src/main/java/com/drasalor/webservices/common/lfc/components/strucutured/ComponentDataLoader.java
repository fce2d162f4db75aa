/*
 * Supplies rows for a table of one element's components across catalog variants, and builds them
 * in two phases. preloadRowDatas runs one SQL query that returns only each row's key and its value
 * in the chosen sort column. A fetcher turns each result row into a lightweight row object.
 * loadRowDatas later loads full component data for selected keys through ComponentsLoader and
 * fills every column and the preview URLs. In compressed mode each component key gives one row
 * with variant part 0; in flat mode each row carries its own variant key. The last sort column per
 * user and table sits in a static map shared by all instances, so a later loader starts with the
 * same sorting.
 */
package com.drasalor.webservices.common.lfc.components.strucutured;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.interaction.assembly.PreviewStringEnum;
import com.drasalor.lago.lfc.preview.PreviewUrlBuilder;
import com.drasalor.lago.lfc.resources.fields.ComponentFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.CompSortItemDataExt;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.common.Converter;
import com.drasalor.webservices.common.lfc.components.ComponentTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.components.ComponentsLoader;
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
import com.drasalor.webservices.common.transfers.objects.ComponentTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ComponentTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ComponentDataLoader implements IDataLoader<StructuredDataTO> {
	private final CMCursorFactory cursorFactory;
	private final String userName;
	private final Locale locale;
	private final ComponentTableInitializationTO initializationTO;
	private final boolean compressed;
	private final PreviewUrlBuilder builder;

	/**
	 * Element whose components are listed; every query filters komprokeyi by it.
	 */
	private final int elementKey;
	/**
	 * Must hold at least one key: the constructor reads index 0 to find the catalog type, and flat
	 * mode queries only that first variant.
	 */
	private final int[] variantKeys;
	private StructuredDataInfo structureddataInfo;
	private KtyKeyObj catalogType;
    private SortKey sortKey;
    /**
     * Static, so its entries outlive each loader and are shared by all users and tables. The key
     * is user name, underscore and table id; user u with table 7 gives "u_7".
     */
    private static Map<String,ComponentTableColumn> mapSortColToUser = new HashMap<>();

    
	public ComponentDataLoader(String userName, CMCursorFactory cursorFactory, Locale locale,
			ComponentTableInitializationTO initialitationTO, boolean compressed) {
		this.cursorFactory = cursorFactory;
		this.userName = userName;
		this.locale = locale;
		this.initializationTO = initialitationTO;
		this.compressed = compressed;
		this.elementKey = initialitationTO.getElementKey();
		this.variantKeys = initialitationTO.getVariantKeys();
		// The catalog type comes from the record of the first variant and later selects field
		// names in getStructuredDataInfo. A ComoException is rethrown unchecked.
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			KavData kavData = (KavData) DataSetTools.getRow(sqlAcc, new KavKeyObj(this.variantKeys[0]));
			catalogType = new KtyKeyObj(kavData.getKavkvtkeyi());
			builder = PreviewUrlBuilder.getInstance(locale);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		// Built once and then cached. Each column name starts from the column's resource text and
		// is replaced by the catalog-type field name when the column's field index is 0 or more.
		if (structureddataInfo == null) {
			ComponentTableColumn[] values = ComponentTableColumn.values();
			StructuredDataInfo info = new StructuredDataInfo(locale, Arrays.asList(values), compressed);

			ComponentFieldTranslator t9n = new ComponentFieldTranslator(catalogType, locale); 
			ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
			for (ComponentTableColumn tableEnum : values) {
				BlockTextId textId = tableEnum.getDefaultText();
				String defaultColumnName = resourceMgr.getText(textId);
				if (tableEnum.getFieldIndex()>-1) {
					defaultColumnName = t9n.getFieldName(tableEnum.getFieldIndex(), defaultColumnName);
				}
				info.updateColumnName(tableEnum, defaultColumnName);
				this.structureddataInfo = info;
			}
			return info;
		}
		return structureddataInfo;
	}

	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		// Reads the cached field directly, so getStructuredDataInfo must have run before this
		// call.
		return new StructuredDataTOColumnValueProvider(structureddataInfo.getColumnIds(), locale);
	}

	@Override
	public int getRowKeyLength() {
		// Every row key has two parts: component key first, variant key second.
		return 2;
	}

	@Override
	public int[] getRowKey(StructuredDataTO rowData) {
		String key = rowData.getKey();
		if (key == null) {
			throw new ComoRuntimeException("Key in rowdata not found." + rowData);
		}
		return StringTools.stringToIntArray(key);
	}

	@Override
	public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
		ComponentTableColumn sortTableColumn = ComponentTableColumn.getEnum(sortColumnId);
		// Remembers the chosen column, so getInitialSorting of a later loader for the same user
		// and table starts with it.
		mapSortColToUser.put(userName + "_" + initializationTO.getTableID(), sortTableColumn);
        ComponentTableRowFieldsEnum sortColumn = translateEnum(sortTableColumn);
		List<String> sqlCommands = getSqlCmd(sortColumn);
		// The iterator runs the first generated statement. The compressed flag picks the fetcher
		// that turns each result row into a row object.
		return new SqlCmdAutoCloseableIterator<StructuredDataTO>(
				this.compressed
				? new CompressedComponentFetcher(sortTableColumn, ComponentTableColumn.values())
				: new FlatComponentFetcher(sortTableColumn, ComponentTableColumn.values())
		, cursorFactory, sqlCommands.get(0));
	}

	private List<String> getSqlCmd(ComponentTableRowFieldsEnum sortColumn) {
		SortItemData additionalField = new SortItemData();
		additionalField.setField(ComponentTableRowFieldsEnum.CompSortKeyId.sortFieldId);
		String addField = CompSortItemDataExt.GetSortFieldName(sortColumn.sortFieldId);
		// The key column is already selected first, so when the sort field is the key itself it
		// gets an alias to keep the two result columns apart. The alias also makes the startsWith
		// test below skip the extra GROUP BY term.
		if (addField.equals("komkeyi")) {
			addField = addField + " AS PLUS_komkeyi";
		}
		List<String> statements = new ArrayList<>();
		if (this.compressed) {
			// $VARIANTS$ is a placeholder, replaced for each chunk by an IN clause on komkavkeyi.
			String command = "SELECT komkeyi, "+ addField+" FROM kom"
					+ " WHERE komprokeyi = " + this.elementKey + " AND $VARIANTS$ GROUP BY komkeyi";
			// A sort field other than the key must also appear in GROUP BY. For a sort field X the
			// tail becomes "GROUP BY komkeyi, X ORDER BY komkeyi".
			if (!addField.startsWith("komkeyi")) {
				command = command + ", " + addField + " ORDER BY komkeyi";
			}
			// Variant keys are split into IN clauses of at most 500 keys each. For 1200 keys, i
			// takes 0, 500 and 1000, giving chunks of 500, 500 and 200 and so three statements.
			int stepSize = 500;
			boolean added0 = true; 
			for (int i=0; i<this.variantKeys.length; i+=stepSize) {
				int toIdx = i+stepSize;
				if (toIdx>this.variantKeys.length){
					toIdx = this.variantKeys.length;
				}
				int[] currVariants = Arrays.copyOfRange(this.variantKeys,i,toIdx);
				InClauseCreator inCl = new InClauseCreator("komkavkeyi");
				if (!added0) {
					inCl.addkey(0);
				}
				for (int j=0; j<currVariants.length; j++) {
					inCl.addkey(currVariants[j]);
				}
				String clause = inCl.getClause();
				// A statement is added only when the clause creator returns a clause.
				if (clause != null) {
					statements.add(StringTools.searchAndReplace(command, "$VARIANTS$", clause));					
				}
			} 
		}
		else {
			// Flat mode lists the rows of the first variant plus the rows stored under variant 0;
			// a first variant 42 gives "IN (42, 0 )".
			String variantsStr = "(" +this.variantKeys[0] + ", 0 )";

			statements.add(
				"SELECT komkeyi, komkavkeyi, "+addField+" FROM kom" +
					" WHERE komprokeyi = " + this.elementKey + " AND komkavkeyi IN " + variantsStr);
		}
		return statements;
	}

	/**
	 * Reads flat result rows: column 0 holds the component key, column 1 the variant key and
	 * column 2 the sort value. It returns null once the cursor has no more rows.
	 */
	private static class FlatComponentFetcher implements SqlCmdAutoCloseableIterator.IDataFetcher<StructuredDataTO> {

		private final IColumn sortColumn;
		private final ComponentTableColumn[] visiCols;
		
		public FlatComponentFetcher(IColumn sortColumn, ComponentTableColumn[] componentTableColumns) {
			this.sortColumn = sortColumn;
			this.visiCols = componentTableColumns;
		}
		@Override
		public StructuredDataTO fetchData(SQLAccess sqlAccess) throws ComoException {
			if (sqlAccess.fetch()) {
				int komkeyi = sqlAccess.getLongValue(0);
				int komkavkeyi = sqlAccess.getLongValue(1);
				IEntryField<?> firstColumnValue = FieldTools.fetchEntryField(sqlAccess, 2);
				String sortValue = Converter.asString(firstColumnValue);
				return createRowObject(komkeyi, komkavkeyi, sortValue);
			}
			return null;
		}
		private StructuredDataTO createRowObject(int komkeyi, int komkavkeyi, String prevSortValue) {
			StructuredDataTO retval = new StructuredDataTO();
			retval.setKey(new DefaultEntryKey(new int[] {komkeyi, komkavkeyi}).serialize());
			ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(this.visiCols));
			// Only the sort column gets a value here; the other cells stay as ColumnStructure
			// created them until loadRowDatas supplies full data.
			columnStructure.setColumnValue(this.sortColumn, prevSortValue);
			retval.setColumnData(columnStructure.getColumnValues());
			return retval;
		}
	}

	/**
	 * Reads grouped result rows, with the component key in column 0 and the sort value in column
	 * 1. The variant part of the key is fixed at 0 because one row stands for the component across
	 * all queried variants.
	 */
	private static class CompressedComponentFetcher implements SqlCmdAutoCloseableIterator.IDataFetcher<StructuredDataTO> {
		private final IColumn sortColumn;
		private final ComponentTableColumn[] visiCols;
		public CompressedComponentFetcher(IColumn sortColumn, ComponentTableColumn[] componentTableColumns) {
			this.sortColumn = sortColumn;
			this.visiCols = componentTableColumns;
		}
		@Override
		public StructuredDataTO fetchData(SQLAccess sqlAccess) throws ComoException {
			if (sqlAccess.fetch()) {
				int komkeyi = sqlAccess.getLongValue(0);
				IEntryField<?> firstColumnValue = FieldTools.fetchEntryField(sqlAccess, 1);	
				String sortValue = Converter.asString(firstColumnValue);
				return createRowObject(komkeyi, sortValue);
			}
			return null;
		}
		private StructuredDataTO createRowObject(int komkeyi, String prevSortValue) {
			StructuredDataTO retval = new StructuredDataTO();
			retval.setKey(new DefaultEntryKey(new int[] {komkeyi, 0}).serialize());
			ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(this.visiCols));
			columnStructure.setColumnValue(this.sortColumn, prevSortValue);
			retval.setColumnData(columnStructure.getColumnValues());
			return retval;
		}
	}

	/**
	 * Maps a table column to the sort field used in the SQL. KOM_ID, and the columns with no case
	 * of their own (ELEMENT_NAME, ELEMENT_ID, PAGE), sort by the component-key field.
	 */
	private ComponentTableRowFieldsEnum translateEnum(ComponentTableColumn tableColumn) {
		ComponentTableRowFieldsEnum ctrfe;
		switch (tableColumn){
		case CATALOGVARIANT:
			ctrfe = ComponentTableRowFieldsEnum.CompSortKeyVariantKey;
			break;
		case CATEGORY:
			ctrfe = ComponentTableRowFieldsEnum.CompSortKeyCategory;
			break;
		case CHANGED_BY:
			ctrfe = ComponentTableRowFieldsEnum.CompSortKeyLastUser;
			break;
		case LAST_CHANGE:
			ctrfe = ComponentTableRowFieldsEnum.CompSortKeyLastChange;
			break;
		case NAME:
			ctrfe = ComponentTableRowFieldsEnum.CompSortKeyName;
			break;
		case PLACED:
			ctrfe = ComponentTableRowFieldsEnum.CompSortKeyPlacementFlag;
			break;
		case TEMPLATE:
			ctrfe = ComponentTableRowFieldsEnum.CompSortKeyKyp;
			break;
		case TYPE:
			ctrfe = ComponentTableRowFieldsEnum.CompSortKeyType;
			break;
		case KOM_ID:
		default:
			ctrfe = ComponentTableRowFieldsEnum.CompSortKeyId;
		}		
		return ctrfe;
	}

	@Override
	public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
		// Builds component keys from the first two parts of each entry key, in the order given,
		// and loads them all in one call.
		List<KomKeyObj> komKeys = new ArrayList<>();
		for (IEntryKey entryKey : entryKeys) {
			int komkavkeyi = entryKey.getKeyPart(1);
			komkavkeyi = komkavkeyi == -1 ? 0 : komkavkeyi;	// workaround for components with variant key == -1
			komKeys.add(new KomKeyObj(entryKey.getKeyPart(0), komkavkeyi));
		}
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			ComponentsLoader loader = new ComponentsLoader(sqlAcc, this.locale);
			ComponentTO[] components = loader.getComponents(komKeys.toArray(new KomKeyObj[komKeys.size()]));
			List<StructuredDataTO> structuredDataTOs = new ArrayList<>();
			for (ComponentTO p : components) {
				structuredDataTOs.add(convert2TO(p, ComponentTableColumn.values()));
			}
			return structuredDataTOs;
		} catch (ComoException e) {
			// A failure is logged and rethrown unchecked, so callers get no partial list.
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	private StructuredDataTO convert2TO(ComponentTO componentTO, ComponentTableColumn[] componentTableColumns) {
		StructuredDataTO to = new StructuredDataTO();
		// The row key is rebuilt from the loaded component's own component and variant keys.
		to.setKey(new DataSetEntryKey(new KomKeyObj(componentTO.getComponentKey(), componentTO.getVariantKey())).serialize());
		String[] columnData = new String[componentTableColumns.length];
		for (int i = 0; i < columnData.length; i++) {
			// Cells follow the order of the given column array. Int values become text through
			// string concatenation, e.g. component key 15 becomes "15".
			switch (componentTableColumns[i]) {
			case CATALOGVARIANT:
				columnData[i] = "" + componentTO.getVariantName();
				break;
			case CATEGORY:
				columnData[i] = componentTO.getCategoryName();
				break;
			case CHANGED_BY:
				columnData[i] = componentTO.getLastUser();
				break;
			case LAST_CHANGE:
				columnData[i] = componentTO.getChangeDateStr();
				break;
			case NAME:
				columnData[i] = componentTO.getName();
				break;
			case PLACED:
				columnData[i] = componentTO.getPlacementFlagStr();
				break;
			case TEMPLATE:
				columnData[i] = componentTO.getTemplateName();
				break;
			case TYPE:
				columnData[i] = componentTO.getComponentTypeStr();
				break;
			case KOM_ID:
				columnData[i] = "" + componentTO.getComponentKey();
				break;
			case ELEMENT_ID:
				columnData[i] = "" + componentTO.getElementKey();
				break;
			case ELEMENT_NAME:
				columnData[i] = componentTO.getElementName();
				break;
			case PAGE:
				columnData[i] = "" + componentTO.getPage();
				break;
			default: // no assignment (should not be reachable)
				break;
			}
		}
		to.setColumnData(columnData);
		// The full ComponentTO travels with the row as its attachment.
		to.setAttachment(componentTO);
		// Height -1 goes unchanged to the preview builder, and the same URL fills both image slots
		// of the row.
		String url = getPreviewUrl(componentTO.getComponentKey(), componentTO.getVariantKey(),
				PreviewStringEnum.PREVIEW_KOM, -1, componentTO.getKomVersionNumber());
		to.setColumnImages(new String[] { url, url });
		return to;
	}

	private String getPreviewUrl(int objKey, int varKey, PreviewStringEnum type, int height, short version) {
		return builder.getPreviewUrl(objKey, varKey, type, height, version);
	}

	@Override
	public SortKey getInitialSorting() {
		if (this.sortKey==null) {
			// Takes the column last stored by preloadRowDatas for this user and table, falls back
			// to KOM_ID, and caches the resulting SortKey.
			ComponentTableColumn sortCol = mapSortColToUser.get(this.userName + "_" + this.initializationTO.getTableID());
			if (sortCol==null) {
				sortCol = ComponentTableColumn.KOM_ID;
			}
			ComponentTableColumn[] cols = ComponentTableColumn.values();
			boolean found = false;
			for (ComponentTableColumn c : cols) {
				if (c==sortCol) {
					found = true;
					break;
				}
			}
			if (!found) {
				// If the column is not among the enum values, the first declared constant,
				// currently NAME, is used.
				sortCol = cols[0];
			}
			this.sortKey = new SortKey(sortCol.getId(), false);
		}
		return this.sortKey;
	}

	@Override
	public void setInitialSorting(SortKey sortKey) {
		// Replaces the cached sorting, so getInitialSorting returns this value instead of building
		// one.
		this.sortKey = sortKey;
	}

	@Override
	public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
		return null;
	}
}
