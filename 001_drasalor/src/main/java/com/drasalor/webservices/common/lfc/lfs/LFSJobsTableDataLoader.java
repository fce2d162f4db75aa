/*
 * Loads LFS jobs from the database for a table viewer and turns them into LFSJobTO rows. The
 * constructor reads all servlets and file types once into key maps, so LFSJobConverter can turn
 * keys into names without further queries. The column value provider shares that converter.
 * preloadRowDatas streams filtered rows, sorted by one column, through
 * SqlCmdAutoCloseableIterator, and DataFetcher converts each fetched row. loadRowDatas reloads
 * jobs for given entry keys. Rows are identified by a single int, the job key.
 */
package com.drasalor.webservices.common.lfc.lfs;

import com.drasalor.common.resource.tools.LFSExceptionRes;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSJobTerminology;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.lfs.LFSJobsFilterSQL;
import com.drasalor.lago.lfc.lfs.LFSTools;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.model.datasets.LfjData;
import com.drasalor.lago.model.datasets.LfjKeyObj;
import com.drasalor.lago.model.datasets.LfsData;
import com.drasalor.lago.model.datasets.LfsKeyObj;
import com.drasalor.lago.model.datasets.LftData;
import com.drasalor.lago.model.datasets.LftKeyObj;
import com.drasalor.lago.resources.enums.LfsEnumsResId;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.SqlCmdAutoCloseableIterator;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.LFSJobFilterTO;
import com.drasalor.webservices.common.transfers.objects.LFSJobTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Data loader for LFS jobs viewer.
 */
public class LFSJobsTableDataLoader implements IDataLoader<LFSJobTO> {

/** Locale */
private final Locale locale;

/** Structured data info */
private final StructuredDataInfo structuredDataInfo;

/** Cursor factory */
private final CMCursorFactory cursorFactory;

/** Column value provider */
private ColumnValueProvider columnValueProvider;

/** Filter */
private final LFSJobFilterTO filter;

/** Initial sort key*/
private SortKey sortKey;

/**
 * Buffering LFS file types and servlets as they are used for JOB conversion.
 *
 * @param locale
 *            locale
 * @param cursorFactory
 *            cursorFactory
 * @param filter
 *            filter
 */
public LFSJobsTableDataLoader(Locale locale, CMCursorFactory cursorFactory, LFSJobFilterTO filter) {
	this.locale = locale;
	this.cursorFactory = cursorFactory;
	this.filter = filter;
	this.structuredDataInfo = new LFSJobsTableInfoProvider().getInfo(locale);

	try {
		// This cursor serves only these lookups and is closed by try-with-resources. Later queries
		// open their own cursors from cursorFactory.
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor();) {
			LFSTools tools = new LFSTools(sqlAcc);

			LfsData[] servlets = tools.getServlets();
			// A null result becomes an empty array, so getKeyMap gets an array. Servlet names then
			// resolve to "" in the converter.
			if (servlets == null) {
				servlets = new LfsData[0];
			}
			Map<LfsKeyObj, LfsData> servletsMap = DataSetHelper.getKeyMap(servlets);

			LftData[] lftDatas = tools.getAllTypes();
			if (lftDatas == null) {
				lftDatas = new LftData[0];
			}
			Map<LftKeyObj, LftData> fileTypesMap = DataSetHelper.getKeyMap(lftDatas);

			// Both maps are snapshots taken at construction. A servlet or file type added later
			// shows an empty name until a new loader is built.
			LFSJobConverter converter = new LFSJobConverter(this.locale, fileTypesMap, servletsMap);
			this.columnValueProvider = new ColumnValueProvider(this.locale, converter);
		}
	} catch (com.drasalor.common.tools.exceptions.ComoException e) {
		// ComoException is checked and the constructor declares none, so it is wrapped in an
		// unchecked exception and construction fails.
		throw new RuntimeException(e);
	}
}

/**
 * Rows are identified by the job key only.
 *
 * @return 1
 */
@Override
public int getRowKeyLength() {
	return 1;
}

@Override
public int[] getRowKey(LFSJobTO rowData) {
	// The job key is returned as a one-element array, matching getRowKeyLength of 1.
	return new int[] { rowData.getKey() };
}

@Override
public List<LFSJobTO> loadRowDatas(List<IEntryKey> entryKeys) {
	LfjKeyObj[] jobKeys = new LfjKeyObj[entryKeys.size()];
	for (int i = 0; i < jobKeys.length; i++) {
		// Only key part 0 of each entry key is read, consistent with the single-part row key.
		jobKeys[i] = new LfjKeyObj(entryKeys.get(i).getKeyPart(0));
	}

	try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
		DataSetLoader loader = new DataSetLoader(sqlAcc);
		LfjData[] lfjDatas = loader.loadSorted(jobKeys, LfjData.class);
		List<LFSJobTO> retval = new ArrayList<>();
		for (LfjData lfjData : lfjDatas) {
			retval.add(columnValueProvider.converter.convert2TO(lfjData));
		}
		return retval;
	} catch (ComoException e) {
		// A database error is logged and an empty list is returned, so callers see no rows rather
		// than an exception.
		Logger.APPLICATION.error(e);
	}
	return Collections.<LFSJobTO> emptyList();
}

@Override
public StructuredDataInfo getStructuredDataInfo() {
	return structuredDataInfo;
}

/**
 * Builds column metadata without any database access, so callers can get the column layout as a
 * transfer object without constructing a loader.
 */
public static class LFSJobsTableInfoProvider {
	StructuredDataInfo getInfo(Locale locale) {
		StructuredDataInfo retval = new StructuredDataInfo(locale, Arrays.asList(LFSJobTableColumnEnum.values()),
				false);
		return retval;
	}

	public StructuredDataInfoTO getStructuredDataInfo(Locale locale) {
		return getInfo(locale).asTO();
	}
}

private static final class ColumnValueProvider implements IColumnValueProvider<LFSJobTO> {

	private final MyDateFormatter DATE_FORMAT;
	final LFSJobConverter converter;

	ColumnValueProvider(Locale locale, LFSJobConverter converter) {
		this.converter = converter;
		this.DATE_FORMAT = new MyDateFormatter(locale);
	}

	@Override
	public String getValue(String columnId, LFSJobTO jobTO) {
		// columnId must be an enum constant name, for example "COLUMN_jobStatus".
		LFSJobTableColumnEnum tableColumn = LFSJobTableColumnEnum.getEnum(columnId);

		switch (tableColumn) {
		case COLUMN_dueDate:
			// The TO stores dates as epoch milliseconds. The due date and execution date are
			// formatted again here, while the start date uses the string preformatted by
			// convert2TO.
			return DATE_FORMAT.formatDateTime(new Date(jobTO.getDueDate()));
		case COLUMN_errorText:
			return jobTO.getErrorText();
		case COLUMN_executionDate:
			return DATE_FORMAT.formatDateTime(new Date(jobTO.getExecutionDate()));
		case COLUMN_info:
			return jobTO.getInfo();
		case COLUMN_jobId:
			return jobTO.getFormattedJobId();
		case COLUMN_jobStatus:
			return jobTO.getJobStatus();
		case COLUMN_jobType:
			return jobTO.getJobType();
		case COLUMN_repetionInterval:
			return String.valueOf(jobTO.getRepetionInterval());
		case COLUMN_servletName:
			return jobTO.getServletName();
		case COLUMN_userName:
			return jobTO.getUserName();
		case COLUMN_startDate:
			return jobTO.getFormattedStartDate();
		default:
			return "";
		}
	}

	@Override
	public DateFormat getDateFormat() {
		// Exposes the same MEDIUM/MEDIUM locale date-time format used for the displayed date
		// strings.
		return DATE_FORMAT.df;
	}

}

/**
 * Date formatter.
 */
private static class MyDateFormatter {
	private final DateFormat df;

	MyDateFormatter(Locale locale) {
		df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
	}

	public String formatDateTime(Date date) {
		if (null != date) {
			// Both a null date and a date that CMDate reports as its default date produce an empty
			// string instead of a formatted value.
			if (!CMDate.isDefaultDate(date)) {
				return df.format(date);
			}
		}
		return "";
	}

}

/**
 * Converter/translator between LFJ data and TO objects.
 */
public static class LFSJobConverter {

	/** LFS file type key to data */
	private final Map<LftKeyObj, LftData> fileTypesMap;
	/** LFS servlet key to data */
	private final Map<LfsKeyObj, LfsData> servletsMap;
	private final Locale locale;
	private final MyDateFormatter dateFormatter;

	public LFSJobConverter(Locale locale, Map<LftKeyObj, LftData> fileTypesMap, Map<LfsKeyObj, LfsData> servletsMap) {
		this.fileTypesMap = fileTypesMap;
		this.servletsMap = servletsMap;
		this.locale = locale;
		this.dateFormatter = new MyDateFormatter(locale);
	}

	/**
	 * Convert LFS job to data object.
	 *
	 * @param jobTO
	 *            jobTO
	 * @return LfjData
	 */
	public LfjData convert2Data(LFSJobTO jobTO) {
		// Only these fields are copied back. The execution date, error code and finish flag are
		// not set on the returned LfjData.
		LfjData retval = new LfjData();
		retval.setLfjkeyi(jobTO.getKey());
		retval.setLfjlfskeyi(jobTO.getServletKey());
		retval.setLfjcodi(jobTO.getJobTypeKey());
		retval.setLfjfidi(jobTO.getFileId());
		retval.setLfjlftkeyi(jobTO.getFileTypeKey());
		retval.setLfjrepi(jobTO.getRepetionInterval());
		retval.setLfjinfc(jobTO.getInfo());
		// The due and start dates are epoch milliseconds in the TO and become Date objects again
		// here.
		retval.setLfjdt1d(new java.util.Date(jobTO.getDueDate()));
		retval.setLfjusrc(jobTO.getUserName());
		retval.setLfjdt3d(new java.util.Date(jobTO.getStartDate()));
		return retval;
	}

	/**
	 * Convert LFS job to TO object.
	 *
	 * @param lfjData
	 *            lfjData
	 *
	 * @return LFSJobTO
	 */
	public LFSJobTO convert2TO(LfjData lfjData) {
		LFSJobTO retval = new LFSJobTO();
		retval.setKey(lfjData.getLfjkeyi());
		retval.setServletKey(lfjData.getLfjlfskeyi());
		retval.setServletName(getServletName(lfjData.getLfjlfskeyi()));
		retval.setFileTypeKey(lfjData.getLfjlftkeyi());
		retval.setFileType(getFileTypeName(lfjData.getLfjlftkeyi()));
		retval.setFileId(lfjData.getLfjfidi());
		// getTime() is called on all three dates, so lfjData must hold non-null due, execution and
		// start dates when it reaches this method.
		retval.setDueDate(lfjData.getLfjdt1d().getTime());
		retval.setFormattedDueDate(dateFormatter.formatDateTime(lfjData.getLfjdt1d()));
		retval.setExecutionDate(lfjData.getLfjdt2d().getTime());
		retval.setFormattedExecutionDate(dateFormatter.formatDateTime(lfjData.getLfjdt2d()));
		retval.setStartDate(lfjData.getLfjdt3d().getTime());
		retval.setFormattedStartDate(dateFormatter.formatDateTime(lfjData.getLfjdt3d()));
		retval.setUserName(lfjData.getLfjusrc());
		retval.setInfo(lfjData.getLfjinfc());
		retval.setErrorText(getErrorCodeText(lfjData.getLfjerrs()));
		// The job type key and name are set only for positive codes. Otherwise the TO keeps
		// whatever defaults LFSJobTO gives them.
		if (lfjData.getLfjcodi() > 0) {
			retval.setJobTypeKey(lfjData.getLfjcodi());
			retval.setJobType(LFSJobTerminology.getJobType(lfjData.getLfjcodi()));
		}
		retval.setRepetionInterval(lfjData.getLfjrepi());
		retval.setJobStatus(this.getStatusText(lfjData));

		// Combines the file ID with the resolved file type name. For example, file ID 42 with type
		// name "X" gives "42 / X". A file ID of 0 or less gives "".
		String jobId = "";
		if (lfjData.getLfjfidi() > 0) {
			jobId = lfjData.getLfjfidi() + " / " + retval.getFileType();
		}
		retval.setFormattedJobId(jobId);

		return retval;
	}

	private String getServletName(int servletKey) {
		LfsData lfsData = servletsMap.get(new LfsKeyObj(servletKey));
		if (lfsData != null) {
			return lfsData.getLfsnamc();
		}
		return "";
	}

	private String getFileTypeName(int fileTypeKey) {
		LftData lftData = fileTypesMap.get(new LftKeyObj(fileTypeKey));
		if (lftData != null) {
			return lftData.getLftnamc();
		}
		return "";
	}

	/**
	 * get text for LFS error code.
	 *
	 * @param errorCode
	 *            errorCode
	 * @return text of given error code.
	 */
	private String getErrorCodeText(int errorCode) {

		return LFSExceptionRes.getMessage(errorCode, locale);
	}

	/**
	 * Derives the status from the finish flag and the error code. A flag of 0 means pending,
	 * whatever the error code. A flag of 1 with error 0 means OK. A flag of 1 with a nonzero error
	 * means error. Any other flag value, such as 2, returns the literal "unknown status", which is
	 * not localized.
	 */
	private String getStatusText(LfjData lfjData) {
		if (lfjData == null) {
			return "";
		}

		ResourceMgr rm = ResourceMgr.getInstance(locale);

		if (lfjData.getLfjfins() == 0) {
			return rm.getText(LfsEnumsResId.LfsJobStatus_LFSJOBSTATE_PENDING);
		} else if (lfjData.getLfjfins() == 1 && lfjData.getLfjerrs() == 0) {
			return rm.getText(LfsEnumsResId.LfsJobStatus_LFSJOBSTATE_OK);
		} else if (lfjData.getLfjfins() == 1 && lfjData.getLfjerrs() != 0) {
			return rm.getText(LfsEnumsResId.LfsJobStatus_LFSJOBSTATE_ERROR);
		}

		return "unknown status";
	}

}

@Override
public IColumnValueProvider<LFSJobTO> getColumnValueProvider() {
	return this.columnValueProvider;
}

@Override
public Iterator<LFSJobTO> preloadRowDatas(String sortColumnId) {
	// Without a filter no query runs, and an empty iterator is returned.
	if (filter == null) {
		List<LFSJobTO> emptyList = Collections.emptyList();
		return emptyList.iterator();
	}

	final String user = filter.getUser() != null ? filter.getUser() : null;
	// A servlet key of 0 and a due date of 0 or less mean "no restriction" and are passed to the
	// SQL as null. jobType and jobStatus are passed unchanged.
	final LfsKeyObj servletKey = filter.getServletKey() != 0 ? new LfsKeyObj(filter.getServletKey()) : null;
	final int jobType = filter.getJobType();
	final int jobStatus = filter.getJobStatus();
	final Date dueDate = filter.getDueDate() > 0 ? new Date(filter.getDueDate()) : null;
	final LFSJobTableColumnEnum scolumn = LFSJobTableColumnEnum.getEnum(sortColumnId);
	// A null or unknown sort column falls back to the due date, the same column as the default
	// initial sorting.
	final LFSJobTableColumnEnum column = scolumn != null ? scolumn : LFSJobTableColumnEnum.COLUMN_dueDate;

	// The same lfjDataIndex goes to the SQL as the sort field and to DataFetcher. The lambda
	// prepares the statement on the cursor the iterator supplies. ComoException is wrapped because
	// the lambda cannot throw a checked exception.
	return new SqlCmdAutoCloseableIterator<LFSJobTO>(new DataFetcher(columnValueProvider.converter, column.lfjDataIndex), cursorFactory,
			(sqlAcc) -> {
				try {
					LFSJobsFilterSQL.prepareStatement(sqlAcc, user, servletKey, jobType, jobStatus, dueDate,
							new int[] { column.lfjDataIndex });
				} catch (ComoException e) {
					throw new RuntimeException(e);
				}
			});
}

@Override
public SortKey getInitialSorting() {
	if (sortKey == null) {
		// Created lazily on first request: the due date column with the flag set to true. A value
		// passed to setInitialSorting replaces it.
		sortKey = new SortKey(LFSJobTableColumnEnum.COLUMN_dueDate.id, true);
	}
	return sortKey;
}

@Override
public void setInitialSorting(SortKey sortKey) {
	this.sortKey = sortKey;
}

@Override
public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
	// Every column returns null here, so no column supplies its own comparator.
	return null;
}

/**
 * Data fetcher to fetch and convert data from SQL statement.
 */
private static class DataFetcher implements SqlCmdAutoCloseableIterator.IDataFetcher<LFSJobTO> {

	private final LFSJobConverter converter;
	private final int additionalFieldIndex;

	/**
	 * Constructor.
	 *
	 * @param converter
	 *            converter
	 * @param additionalFieldIndex
	 *            additionalFieldIndex
	 */
	DataFetcher(LFSJobConverter converter, int additionalFieldIndex) {
		this.converter = converter;
		this.additionalFieldIndex = additionalFieldIndex;
	}

	@Override
	public LFSJobTO fetchData(SQLAccess sqlAccess) {
		// Reads field 0 plus the sort column's field. For example, COLUMN_jobType gives {0, 4}.
		int[] fields = new int[] { 0, additionalFieldIndex };

		LfjData lfjData = new LfjData();

		try {
			boolean fetched = DataHandler.fetchRow(lfjData, sqlAccess, fields);
			if (!fetched) {
				// When fetchRow reports no row, null is returned in place of a converted job.
				return null;
			}
			return converter.convert2TO(lfjData);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			// Logged and then rethrown unchecked, so the failure reaches the caller of the
			// iterator.
			throw new RuntimeException(e);
		}
	}

}

}
