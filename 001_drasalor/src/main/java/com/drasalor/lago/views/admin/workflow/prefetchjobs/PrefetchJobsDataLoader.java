/*
 * Supplies the rows of the prefetch job admin table for one status. Jobs are read from the
 * database, converted to AdminPrefetchJobTO, and flattened into StructuredDataTO rows keyed by the
 * job key written as a decimal string. preloadRowDatas fills only the sort column of each row.
 * loadRowDatas reloads jobs by key and fills every column. Both paths go through convert and
 * getColumnValue. The initial sort order is created lazily, and the caller can replace it.
 */
package com.drasalor.lago.views.admin.workflow.prefetchjobs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.workflowadmin.AdminPrefetchJobTOUtil;
import com.drasalor.lago.lfc.workflowadmin.AdminWorkflowWeb;
import com.drasalor.lago.lfc.workflowadmin.StatusJobAssetsAdministration;
import com.drasalor.lago.model.datasets.FpjData;
import com.drasalor.lago.model.datasets.FpjKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.resources.enum2resource.PrefetchJobFileTypeEnum2Resource;
import com.drasalor.lago.views.admin.workflow.WorkflowAdminException;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPrefetchJobTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PrefetchJobsDataLoader extends AdminDataLoader implements IDataLoader<StructuredDataTO> {
	private final StructuredDataInfo structuredDataInfo;

	private final StaKeyObj status;

	private SortKey sortKey;

	public PrefetchJobsDataLoader(StaKeyObj status, IMasterDataAccessor masterDataAccessor,
			CMCursorFactory cursorFactory, Locale locale) {
		super(cursorFactory, locale);
		if (locale == null) {
			throw new IllegalArgumentException("Locale may not be NULL");
		}
		if (cursorFactory == null) {
			throw new IllegalArgumentException("cursorFactory may not be NULL");
		}
		if (masterDataAccessor == null) {
			throw new IllegalArgumentException("masterDataAccessor may not be NULL");
		}
		if (status == null) {
			throw new IllegalArgumentException("status may not be NULL");
		}
		this.status = status;
		// Column set and order come from PrefetchJobColumnEnum.values(), the same list convert
		// uses for each row's column structure.
		structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(PrefetchJobColumnEnum.values()), false);
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return structuredDataInfo;
	}

	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		return new StructuredDataTOColumnValueProvider(structuredDataInfo.getColumnIds(), locale);
	}

	@SuppressWarnings("null")
	@Override
	public int getRowKeyLength() {
		return 1;
	}

	@SuppressWarnings("null")
	@Override
	public int[] getRowKey(StructuredDataTO rowData) {
		// Row keys are one int long, the reverse of convert's String.valueOf. For example, row key
		// "42" becomes {42}, and a non-numeric key throws NumberFormatException.
		return new int[] { Integer.parseInt(rowData.getKey()) };
	}

	@Override
	public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			StatusJobAssetsAdministration reader = new StatusJobAssetsAdministration(sqlAccess);
			// The jobs are read into an array while the cursor is open. The returned iterator then
			// converts them lazily from that array after the cursor has closed.
			FpjData[] fpjDatas = reader.getPrefetchJobs(status);

			// Each preloaded row carries only the sort column's value, and loadRowDatas supplies
			// the full rows later.
			PrefetchJobColumnEnum sortColumn = PrefetchJobColumnEnum.getEnum(sortColumnId);
			return Stream.of(fpjDatas)
					.map(AdminWorkflowWeb::convert)
					.map(prefetchJob -> convert(prefetchJob, sortColumn))
					.iterator();

		} catch (ComoException e) {
			// This method declares no checked exceptions, so ComoException leaves wrapped in the
			// unchecked WorkflowAdminException.
			throw new WorkflowAdminException(e);
		}
	}

	private StructuredDataTO convertComplete(AdminPrefetchJobTO prefetchJob) {
		return convert(prefetchJob, PrefetchJobColumnEnum.values());
	}

	private StructuredDataTO convert(AdminPrefetchJobTO prefetchJob, PrefetchJobColumnEnum... columns) {
		StructuredDataTO retval = new StructuredDataTO();
		retval.setKey(String.valueOf(prefetchJob.key));

		// The structure always spans all columns, so a row built from a column subset keeps the
		// full layout and only the passed columns receive values.
		ColumnStructure columnStructure = ColumnStructure
				.createCheckedStructure(Arrays.asList(PrefetchJobColumnEnum.values()));
		for (PrefetchJobColumnEnum column : columns) {
			String columnValue = getColumnValue(prefetchJob, column);
			columnStructure.setColumnValue(column, columnValue);
		}

		retval.setColumnData(columnStructure.getColumnValues());
		return retval;
	}

	@SuppressWarnings("null")
	private String getColumnValue(AdminPrefetchJobTO prefetchJob, PrefetchJobColumnEnum column) {
		String columnValue;
		switch (column) {
		case TARGET_LOCATION:
			columnValue = prefetchJob.destination;
			break;
		case DOCUMENT_TYPES:
			// Returns the localized file-type names joined by a bare comma, and an empty string
			// when no type is configured.
			return getFileTypesText(prefetchJob);
		case TIME:
			// Hour and minute are zero-padded, so 7 and 5 give "07:05".
			columnValue = formatAsTwoDigitNumber(prefetchJob.time_hour) + ":"
					+ formatAsTwoDigitNumber(prefetchJob.time_minute);
			break;
		default:
			// A column added to PrefetchJobColumnEnum without a case here fails while rows are
			// built, not at startup.
			throw new WorkflowAdminException(String.format("The column %s is not supported", column));
		}
		return columnValue;
	}

	private String formatAsTwoDigitNumber(int number) {
		return String.format("%02d", number);
	}

	@Override
	public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
		IDataSetLoader dataSetLoader = new LFCUncheckedDataSetLoader(cursorFactory);
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// Only the first key part of each entry is used as the job key, matching the row key
			// length of one.
			FpjKeyObj[] keys = entryKeys.stream()
					.map(s -> new FpjKeyObj(s.getKeyPart(0)))
					.toArray(FpjKeyObj[]::new);
			FpjData[] fpjDatas = dataSetLoader.loadSorted(keys, FpjData.class);
			return Stream.of(fpjDatas)
					.map(AdminWorkflowWeb::convert)
					.map(this::convertComplete)
					.collect(Collectors.toList());

		} catch (ComoException e) {
			throw new WorkflowAdminException(e);
		}
	}

	@Override
	public SortKey getInitialSorting() {
		if (sortKey == null) {
			// The default sorts by target location and is kept until setInitialSorting replaces
			// it. Passing null there brings this default back on the next call.
			sortKey = new SortKey(PrefetchJobColumnEnum.TARGET_LOCATION.getId(), false);
		}
		return sortKey;
	}

	@Override
	public void setInitialSorting(SortKey sortKey) {
		this.sortKey = sortKey;
	}

	private String getFileTypesText(AdminPrefetchJobTO prefetchJob) {
		PrefetchJobFileTypeEnum2Resource enum2res = new PrefetchJobFileTypeEnum2Resource(locale);

		return AdminPrefetchJobTOUtil.getConfiguredFileTypes(prefetchJob).stream()
				.map(enum2res::getText)
				.collect(Collectors.joining(","));
	}
}
