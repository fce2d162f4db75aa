/*
 * Supplies the rows of the export format list for one catalog type. preloadRowDatas reads every
 * export format of that catalog type through ExportFormatLoader, and loadRowDatas reloads chosen
 * rows by key through a data set loader. Both turn each IifData into a StructuredDataTO through
 * convert. A row's key is the export format's integer key written as a string, so getRowKey and
 * loadRowDatas can map a displayed row back to its record. Each load opens and closes its own
 * cursor, and database failures surface as WorkflowAdminException.
 */
package com.drasalor.lago.views.admin.exportformat;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.exportformat.ExportFormatLoader;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.model.datasets.IifData;
import com.drasalor.lago.model.datasets.IifKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.views.admin.workflow.WorkflowAdminException;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Data loader providing the data matching the values of the master property of the
 * {@link ExportFormatsView}.
 * 
 */
class ExportFormatsDataLoader extends AdminDataLoader implements IDataLoader<StructuredDataTO> {

	/**
	 * Built once from all ExportFormatColumnEnum values and shared by getStructuredDataInfo and
	 * getColumnValueProvider, so both describe the same column set.
	 */
	private final StructuredDataInfo structuredDataInfo;
	private final KtyKeyObj catalogType;
	/**
	 * Not final because setInitialSorting may replace it; it is null only until the constructor
	 * calls getInitialSorting.
	 */
	private SortKey sortKey;

	/**
	 * Creates a new instance of {@link ExportFormatsDataLoader}.
	 * 
	 * @param catalogType
	 *            the catalog type not null
	 * @param cursorFactory
	 *            the cursor factory not null
	 * @param locale
	 *            the locale not null
	 */
	public ExportFormatsDataLoader(KtyKeyObj catalogType, CMCursorFactory cursorFactory, Locale locale) {
		super(cursorFactory, locale);

		SafeGuard.notNull(catalogType, "catalogType may not be NULL");
		SafeGuard.notNull(cursorFactory, "cursorFactory may not be NULL");
		SafeGuard.notNull(locale, "Locale may not be NULL");

		this.catalogType = catalogType;
		structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(ExportFormatColumnEnum.values()), false);
		// The field is still null at this point, so getInitialSorting creates the default NAME
		// sort and stores it.
		sortKey = getInitialSorting();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.drasalor.webservices.common.lfc.structureddata.IDataLoader#getStructuredDataInfo()
	 */
	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return structuredDataInfo;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.drasalor.webservices.common.lfc.structureddata.IDataLoader#getColumnValueProvider()
	 */
	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		// Creates a new provider on each call; it reads values by the same column ids that convert
		// fills.
		return new StructuredDataTOColumnValueProvider(structuredDataInfo.getColumnIds(), locale);
	}

	/*
	 * (non-Javadoc)
	 * @see com.drasalor.webservices.common.lfc.structureddata.IDataLoader#getRowKeyLength()
	 */
	@Override
	public int getRowKeyLength() {
		// Each row has one key part, matching the single int that getRowKey returns.
		return 1;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.drasalor.webservices.common.lfc.structureddata.IDataLoader#getRowKey(com.drasalor.
	 * webservices.common.transfers.objects.structureddata.StructuredDataTO)
	 */
	@Override
	public int[] getRowKey(StructuredDataTO rowData) {
		// Reverses convert's key encoding: a row keyed "42" yields {42}, and a non-numeric key
		// throws NumberFormatException.
		return new int[] {Integer.parseInt(rowData.getKey())};
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.drasalor.webservices.common.lfc.structureddata.IDataLoader#preloadRowDatas(java.lang.String)
	 */
	@Override
	public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			IifData[] iifDatas = ExportFormatLoader.getExportFormats(sqlAccess, catalogType);
			// The rows are converted from an array that is already fully loaded, so the returned
			// iterator does not need the cursor, which closes when this block ends.
			return Stream.of(iifDatas).map(this::convert).iterator();
		} catch (ComoException e) {
			throw new WorkflowAdminException(e);
		}
	}

	private StructuredDataTO convert(IifData exportFormat) {
		StructuredDataTO retval = new StructuredDataTO();
		retval.setKey(String.valueOf(exportFormat.getIifkeyi()));
		// Builds a fresh structure per row over all columns; the loop fills each column from
		// getColumnValue before the values are copied into the row.
		ColumnStructure columnStructure = ColumnStructure
				.createCheckedStructure(Arrays.asList(ExportFormatColumnEnum.values()));
		for (ExportFormatColumnEnum column : ExportFormatColumnEnum.values()) {
			String columnValue = getColumnValue(exportFormat, column);
			columnStructure.setColumnValue(column, columnValue);
		}
		retval.setColumnData(columnStructure.getColumnValues());
		return retval;
	}

	private String getColumnValue(IifData exportFormat, ExportFormatColumnEnum column) {
		// Maps each column to its field, and NAME takes getIifbezc. An enum constant added without
		// a case here makes every conversion reach the exception below.
		switch (column) {
		case NAME:
			String columnValue = exportFormat.getIifbezc();
			return columnValue;
		}
		throw new WorkflowAdminException(String.format("The column %s is not supported", column));
	}

	/* (non-Javadoc)
	 * @see com.drasalor.webservices.common.lfc.structureddata.IDataLoader#loadRowDatas(java.util.List)
	 */
	@Override
	public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
		IDataSetLoader dataSetLoader = new LFCUncheckedDataSetLoader(cursorFactory);
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// Takes the first part of each entry key as the export format's integer key, so an
			// entry whose part 0 is 42 becomes IifKeyObj(42).
			IifKeyObj[] keys = entryKeys.stream().map(s -> new IifKeyObj(s.getKeyPart(0)))
					.toArray(IifKeyObj[]::new);
			// Reads all the requested records in one call, then converts them the same way as
			// preloaded rows.
			IifData[] iifDatas = dataSetLoader.loadSorted(keys, IifData.class);
			return Stream.of(iifDatas).map(this::convert).collect(Collectors.toList());
		} catch (ComoException e) {
			throw new WorkflowAdminException(e);
		}
	}

	@Override
	public SortKey getInitialSorting() {
		// Creates the default sort on NAME, with the flag false, only on the first call and keeps
		// it, so later calls return the same key until setInitialSorting replaces it.
		if (sortKey == null) {
			sortKey = new SortKey(ExportFormatColumnEnum.NAME.getId(), false);
		}
		return sortKey;
	}

	@Override
	public void setInitialSorting(SortKey sortKey) {
		// Also accepts null; in that case the next getInitialSorting call rebuilds the default.
		this.sortKey = sortKey;
	}
}
