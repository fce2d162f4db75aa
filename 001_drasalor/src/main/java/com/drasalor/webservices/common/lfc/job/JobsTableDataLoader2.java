/*
 * Supplies a sortable jobs table to the structured-data framework: the column layout, a full
 * preload of rows for one sort column, and loading of single rows by key. getStructuredDataInfo
 * builds the column set once from the global central config and, when the config carries a
 * positive catalog key, renames or drops the user-field columns to match that catalog's page and
 * document fields. preloadRowDatas stores the chosen sort column in a static map keyed by user
 * name and configTO.hirkey, and getInitialSorting reads it back unless setInitialSorting has given
 * a key. setDescending must be called before preloadRowDatas to change the fetch order.
 */
package com.drasalor.webservices.common.lfc.job;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.filter.JobFilter;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DataSetEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.ISortOrder;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.JobTO;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class JobsTableDataLoader2 implements IDataLoader<StructuredDataTO>, ISortOrder {


	private final SearchAndThreadFolderConfigTO configTO;
	private final Locale locale;
	private final RightsChecker checker;
	private CMCursorFactory cursorFactory;
	/**
	 * Built lazily by getStructuredDataInfo and then reused for every later call on this loader.
	 */
	private StructuredDataInfo structuredDataInfo;
	private final IMasterDataAccessor masterAccessor;
	private final String tempDir;
	private final String userName;

	/**
	 * Static, so it is shared by all loader instances; keys have the form userName + "_" + hirkey,
	 * e.g. user "u1" in folder 7 gives "u1_7", and a later preload for the same pair replaces the
	 * stored column.
	 */
	private static Map<String, JobTableRowFieldsEnum> mapSortColToUser = new HashMap<>();
	/**
	 * Stays false until setDescending is called; only preloadRowDatas reads it.
	 */
	private boolean descending = false;
	private final IPlaceholderDataProvider placeholderDataProvider;
	/**
	 * When set, getInitialSorting returns it as is and ignores the remembered column.
	 */
	private IDataLoader.SortKey sortKey;


	public JobsTableDataLoader2(CMCursorFactory cursorFactory, SearchAndThreadFolderConfigTO configTO, RightsChecker checker, Locale locale,
			IMasterDataAccessor masterAccessor, String tempDir, String userName) {
		this.configTO = configTO;
		this.cursorFactory = cursorFactory;
		this.locale = locale;
		this.checker = checker;
		this.masterAccessor = masterAccessor;
		this.tempDir = tempDir;
		this.userName = userName;
		// One provider with its own new Cache is created per loader, and every loadRowDatas call
		// reuses it.
		this.placeholderDataProvider = new PlaceholderDataProviderCursorFactory(masterAccessor, cursorFactory, new Cache());
	}


	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		// The first result is cached, so any change to configTO after that point has no effect on
		// the columns.
		if (this.structuredDataInfo == null) {
			// A null config or a catalog key of 0 or below gives the generic columns, with every
			// user-field column kept under its default name.
			if (this.configTO != null && this.configTO.ktykey > 0) {
				this.structuredDataInfo = getStructuredDataInfo(this.locale, this.masterAccessor, new KtyKeyObj(this.configTO.ktykey));
			} else {
				this.structuredDataInfo = new StructuredDataInfo(this.locale, Arrays.asList(getColumns(this.masterAccessor.getGlobalCentralConfigAccessor())), false);
			}
		}
		return this.structuredDataInfo;
	}

	/**
	 * Starts from the full column list, then adjusts fifteen catalog-dependent columns: page
	 * fields 21 to 25 map to DocDpgField1 to 5, and document fields 14 to 23 map to ObjUserField1
	 * to 10. A ComoException from the catalog lookup is rethrown as ComoRuntimeException, so
	 * callers need not handle the checked type.
	 */
	public static StructuredDataInfo getStructuredDataInfo(Locale locale, IMasterDataAccessor masterAccessor, KtyKeyObj ktyKey) {
		try {
			StructuredDataInfo structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(getColumns(masterAccessor.getGlobalCentralConfigAccessor())), false);
			CatalogType catalogType = masterAccessor.getCatalogType(ktyKey);
			IFields pageFields = catalogType.getPageFields();
			configureFieldAsColumn(structuredDataInfo, pageFields.getField(21), JobTableRowFieldsEnum.JobSortKey_DocDpgField1);
			configureFieldAsColumn(structuredDataInfo, pageFields.getField(22), JobTableRowFieldsEnum.JobSortKey_DocDpgField2);
			configureFieldAsColumn(structuredDataInfo, pageFields.getField(23), JobTableRowFieldsEnum.JobSortKey_DocDpgField3);
			configureFieldAsColumn(structuredDataInfo, pageFields.getField(24), JobTableRowFieldsEnum.JobSortKey_DocDpgField4);
			configureFieldAsColumn(structuredDataInfo, pageFields.getField(25), JobTableRowFieldsEnum.JobSortKey_DocDpgField5);
			IFields docFields = catalogType.getDocumentFields();
			configureFieldAsColumn(structuredDataInfo, docFields.getField(14), JobTableRowFieldsEnum.JobSortKey_ObjUserField1);
			configureFieldAsColumn(structuredDataInfo, docFields.getField(15), JobTableRowFieldsEnum.JobSortKey_ObjUserField2);
			configureFieldAsColumn(structuredDataInfo, docFields.getField(16), JobTableRowFieldsEnum.JobSortKey_ObjUserField3);
			configureFieldAsColumn(structuredDataInfo, docFields.getField(17), JobTableRowFieldsEnum.JobSortKey_ObjUserField4);
			configureFieldAsColumn(structuredDataInfo, docFields.getField(18), JobTableRowFieldsEnum.JobSortKey_ObjUserField5);
			configureFieldAsColumn(structuredDataInfo, docFields.getField(19), JobTableRowFieldsEnum.JobSortKey_ObjUserField6);
			configureFieldAsColumn(structuredDataInfo, docFields.getField(20), JobTableRowFieldsEnum.JobSortKey_ObjUserField7);
			configureFieldAsColumn(structuredDataInfo, docFields.getField(21), JobTableRowFieldsEnum.JobSortKey_ObjUserField8);
			configureFieldAsColumn(structuredDataInfo, docFields.getField(22), JobTableRowFieldsEnum.JobSortKey_ObjUserField9);
			configureFieldAsColumn(structuredDataInfo, docFields.getField(23), JobTableRowFieldsEnum.JobSortKey_ObjUserField10);
			return structuredDataInfo;
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * A field that the catalog does not define removes its column completely; a defined field
	 * keeps the column id and shows the field's catalog name as the header.
	 */
	private static void configureFieldAsColumn(StructuredDataInfo structuredDataInfo, ILagoField field, JobTableRowFieldsEnum columnId) {
		if (field == null) {
			structuredDataInfo.removeColumn(columnId);
		} else {
			structuredDataInfo.updateColumnName(columnId, field.getName());
		}
	}



	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		// A new provider is built on each call from the current column ids, so it reflects any
		// columns that were removed for the catalog.
		return new StructuredDataTOColumnValueProvider(getStructuredDataInfo().getColumnIds(), this.locale);
	}

	@Override
	public int getRowKeyLength() {
		// Rows are identified by a single int key part, the job key, which matches getRowKey and
		// the getKeyPart(0) call in loadRowDatas.
		return 1;
	}



	@Override
	public int[] getRowKey(StructuredDataTO rowData) {
		return StringTools.stringToIntArray(rowData.getKey());
	}



	@Override
	public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
		ArrayList<StructuredDataTO> tos = new ArrayList<>();

		// The cursor is closed by try-with-resources after the fetch, including when the fetch
		// fails.
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {

			// A null or empty id falls back to the job key column; any other id is parsed as an
			// int sort field, so text that is not a number raises NumberFormatException, which is
			// wrapped below.
			JobTableRowFieldsEnum sortColumn = (sortColumnId == null || sortColumnId.isEmpty()) ? JobTableRowFieldsEnum.JobSortKey_Key
					: JobTableRowFieldsEnum.getEnumBySortField(Integer.parseInt(sortColumnId));

			// Stored before the fetch, so getInitialSorting sees this column for the same user and
			// folder even if the fetch then fails.
			putToMapOfSortableColumnsForUser(sortColumn);

			JobsPreLoader preloader = new JobsPreLoader(sqlAcc, this.masterAccessor, this.checker, this.userName, this.locale, this.tempDir);
			StructuredDataTO[] jobsFilterDataArr = preloader.fetchJobsAsArray(this.configTO, sortColumn, this.descending);

			tos.addAll(Arrays.asList(jobsFilterDataArr));
		} catch (Exception e) {
			throw new ComoRuntimeException(e);
		}
		// The whole result is held in memory before iteration starts.
		return tos.iterator();
	}



	private void putToMapOfSortableColumnsForUser(JobTableRowFieldsEnum tableColumn) {
		mapSortColToUser.put(this.userName + "_" + this.configTO.hirkey, tableColumn);
	}



	@Override
	public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
		// Only the first key part of each entry is used as the job key; an empty list gives an
		// empty key array.
		AufKeyObj[] jobKeys = new AufKeyObj[entryKeys.size()];
		for (int i = 0; i < entryKeys.size(); i++) {
			jobKeys[i] = new AufKeyObj(entryKeys.get(i).getKeyPart(0));
		}
		try {
			JobsLoader jobsLoader = new JobsLoader(this.tempDir, this.placeholderDataProvider);
			// Jobs are loaded with the full column list, which includes the variant-group column
			// when it is enabled, while the conversion below uses the catalog-adjusted info.
			JobTO[] jobs = jobsLoader.getJobs(jobKeys, getColumns(this.masterAccessor.getGlobalCentralConfigAccessor()));

			return JobFilter.convertToStructuredDataTo(this.locale, getStructuredDataInfo(), jobs);
		} catch (Exception e) {
			throw new ComoRuntimeException(e);
		}
	}


	@Override
	public IDataLoader.SortKey getInitialSorting() {
		// Precedence: an explicitly set key first, then the column remembered for this user and
		// folder, then the job key column. The last two are always returned ascending.
		if (this.sortKey != null)
			return this.sortKey;
		JobTableRowFieldsEnum sortCol = mapSortColToUser.get(this.userName + "_" + this.configTO.hirkey);
		if (sortCol == null)
			sortCol = JobTableRowFieldsEnum.JobSortKey_Key;

		return new IDataLoader.SortKey(sortCol.getId(), false);
	}


	@Override
	public void setInitialSorting(IDataLoader.SortKey sortKey) {
		this.sortKey = sortKey;
	}


	@Override
	public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
		return null;
	}


	public static AufKeyObj getKeyObjectFromRowKey(String rowKey) {
		return DataSetEntryKey.fromString(rowKey, AufKeyObj.class);
	}


	/**
	 * The row key text is the decimal job key, e.g. aufkeyi 42 gives "42".
	 */
	public static String getRowKeyFromKeyObject(AufKeyObj key) {
		return String.valueOf(key.getAufkeyi());
	}



	@Override
	public void setDescending(boolean descending) {
		this.descending = descending;
	}

	/**
	 * When the central config cannot be read, the error is logged and the variant-group flag stays
	 * false, so the table is still built.
	 */
	public static JobTableRowFieldsEnum[] getColumns(IAccessor acessor) {
		boolean showVariantGroups = false;

		try {
			showVariantGroups = acessor.getBooleanValue("LAGO", "VariantGroups", "VariantGroupInfoEnabled", false);
		} catch (ComoException e) {
			Logger.APPLICATION.error("Unable to load settings from central config.", e);
		}

		// This array sets the column order: 45 entries, with the five InvisibleDataColumn entries
		// at the end.
		JobTableRowFieldsEnum[] cols = new JobTableRowFieldsEnum[] {
				JobTableRowFieldsEnum.JobSortKey_ObjCatalog, JobTableRowFieldsEnum.JobSortKey_ObjVariant, JobTableRowFieldsEnum.JobSortKey_ObjWorkingpages, JobTableRowFieldsEnum.JobSortKey_DocPagina,
				JobTableRowFieldsEnum.JobSortKey_Title, JobTableRowFieldsEnum.JobSortKey_State, JobTableRowFieldsEnum.JobSortKeyName_Submitter, JobTableRowFieldsEnum.JobSortKey_Recipients, JobTableRowFieldsEnum.JobSortKey_StartDate,
				JobTableRowFieldsEnum.JobSortKey_DueDate, JobTableRowFieldsEnum.JobSortKey_ObjUserField1, JobTableRowFieldsEnum.JobSortKey_ObjUserField2, JobTableRowFieldsEnum.JobSortKey_ObjUserField3,
				JobTableRowFieldsEnum.JobSortKey_ObjUserField4, JobTableRowFieldsEnum.JobSortKey_ObjUserField5, JobTableRowFieldsEnum.JobSortKey_ObjUserField6, JobTableRowFieldsEnum.JobSortKey_ObjUserField7,
				JobTableRowFieldsEnum.JobSortKey_ObjUserField8, JobTableRowFieldsEnum.JobSortKey_ObjUserField9, JobTableRowFieldsEnum.JobSortKey_ObjUserField10, JobTableRowFieldsEnum.JobSortKey_DocDpgField1,
				JobTableRowFieldsEnum.JobSortKey_DocDpgField2, JobTableRowFieldsEnum.JobSortKey_DocDpgField3, JobTableRowFieldsEnum.JobSortKey_DocDpgField4, JobTableRowFieldsEnum.JobSortKey_DocDpgField5,
				JobTableRowFieldsEnum.JobSortKey_Attachments, JobTableRowFieldsEnum.JobSortKey_ObjName, JobTableRowFieldsEnum.JobSortKey_ObjWorkplan, JobTableRowFieldsEnum.JobSortKey_ObjStatus,
				JobTableRowFieldsEnum.JobSortKey_Key, JobTableRowFieldsEnum.JobSortKey_Finisher, JobTableRowFieldsEnum.JobSortKey_CreationDate, JobTableRowFieldsEnum.JobSortKey_FinishedDate, JobTableRowFieldsEnum.JobSortKey_Duration,
				JobTableRowFieldsEnum.JobSortKey_Info, JobTableRowFieldsEnum.JobSortKey_Comment, JobTableRowFieldsEnum.JobSortKey_ObjType, JobTableRowFieldsEnum.JobSortKey_ObjFollowstate, JobTableRowFieldsEnum.JobSortKey_ElePosNumber,
				JobTableRowFieldsEnum.JobSortKey_EleType,
				JobTableRowFieldsEnum.InvisibleDataColumn_CatalogType,
				JobTableRowFieldsEnum.InvisibleDataColumn_ElementType, JobTableRowFieldsEnum.InvisibleDataColumn_HasCorrection, JobTableRowFieldsEnum.InvisibleDataColumn_JobState,
				JobTableRowFieldsEnum.InvisibleDataColumn_ObjectType };

		// Appended as the last column only when enabled, so the list grows from 45 to 46 entries.
		if (showVariantGroups) {
			cols = Arrays.copyOf(cols, cols.length + 1);
			cols[cols.length - 1] = JobTableRowFieldsEnum.JobSortKey_VariantGroupInfo;
		}

		return cols;
	}
}
