/*
 * Loads a user's job rows from the database and hands them to StartSort, which sorts them into a
 * per-request directory; the result is the number of rows loaded. The four preloadJobs overloads
 * differ in where the rows come from: a named filter with context keys, a user criterium, a search
 * or thread folder configuration (which is only counted), or typed keys of workflow objects. Every
 * stored path ends in sortJobs. For a fixed set of fields, sortJobs relies on the database's
 * ordering; for all other fields it sorts with a locale-aware comparator.
 * getPreloadedEntryLocationInfos later finds entries in the same directory, so it must be given
 * the same request id.
 */
package com.drasalor.webservices.common.lfc.job;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.centralconfig.enums.IgnoreCaseBySearchEnum;
import com.drasalor.lago.lfc.filter.JobFilter;
import com.drasalor.lago.lfc.filter.JobFilter_Old;
import com.drasalor.lago.lfc.filter.JobSearchfilterData;
import com.drasalor.lago.lfc.filter.WhereClauseGenerator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchfolderSerialisation;
import com.drasalor.lago.lfc.workflow2.filter.FilterCriteriaBuilder;
import com.drasalor.lago.lfc.workflow2.filter.FilterDataProvider;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.JobSortItemDataExt;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.JobsFilterEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.webservices.base.PreloadedDataLocationInfo;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.comparators.EntryNullComparator;
import com.drasalor.webservices.common.lfc.filtersort.entry.comparators.EntryStandardComparator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.sort.StartSort;
import com.drasalor.webservices.common.model.job.JobUserCriterium;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.special.TypedKeyTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.JobsOfWobsTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class JobsPreLoader {

	private final SQLAccess sqlAccess;
	/**
	 * When non-null, this one directory replaces the per-request temp directory for both
	 * preloading and lookup.
	 */
	private String path;
	private final IMasterDataAccessor masterAccessor;
	private final RightsChecker checker;
	private final String userName;
	private final Locale locale;
	private final String userTempDir;
	
	/**
	 * Without a path, each preload creates its own temp directory, derived from userTempDir and
	 * the request id.
	 */
	public JobsPreLoader(final SQLAccess sqlAccess, final IMasterDataAccessor masterAccessor, final RightsChecker checker, final String userName, final Locale locale, final String userTempDir) {
		this(sqlAccess, masterAccessor, checker, userName, locale, userTempDir, null);
	}

	public JobsPreLoader(final SQLAccess sqlAccess, final IMasterDataAccessor masterAccessor, final RightsChecker checker, final String userName, final Locale locale, final String userTempDir, final String path) {
		this.sqlAccess = sqlAccess;
		this.masterAccessor = masterAccessor;
		this.checker = checker;
		this.userTempDir = userTempDir;
		this.userName = userName;
		this.locale = locale;
		this.path = path;
	}

	/**
	 * 
	 * @param selectionItem
	 * @param contextObjectsKeys
	 * @param sortJobFieldId
	 * @param completedJobsToo
	 * @return Count of preloaded data
	 * @throws ComoException
	 */
	public int preloadJobs(final int requestUID, final JobsFilterEnum selectionItem, final List<TypedKey> contextObjectsKeys, final JobTableRowFieldsEnum sortJobFieldId, final boolean completedJobsToo, final boolean descending) throws ComoException {

		// A context-sensitive filter with no context keys returns 0 at once, so no directory is
		// created and no query runs.
		if (JobsFilterEnum.isContextSensitive(selectionItem) && (contextObjectsKeys == null || contextObjectsKeys.isEmpty())) {
			return 0;
		}
		// This local path shadows the field; it is the field when that is set, otherwise a new
		// temp directory.
		final String path = getPreloadDirectoryImpl(requestUID);
		return fetchJobs(path, selectionItem, contextObjectsKeys, sortJobFieldId, completedJobsToo, descending);
	}
	
	/**
	 * Unlike the filter overload, this one has no guard for empty input, so the directory is
	 * always created before querying.
	 */
	public int preloadJobs(final int requestUID, final JobUserCriterium criterium, final JobTableRowFieldsEnum sortJobFieldId, boolean completedJobsToo, boolean descending) throws ComoException {
		final String fetchPath = getPreloadDirectoryImpl(requestUID);
		return fetchJobs(fetchPath, criterium, sortJobFieldId, completedJobsToo, descending);
	}

	/**
	 * 
	 * @param configTO
	 * @param sortJobFieldId
	 * @return Count of preloaded data
	 * @throws ComoException
	 */
	public int preloadJobs(final SearchAndThreadFolderConfigTO configTO, final JobTableRowFieldsEnum sortJobFieldId, final boolean descending) throws ComoException {
		// Needs no request id, because nothing is written to a directory for folder
		// configurations.
		return fetchJobs(configTO, sortJobFieldId, descending);
	}
	
	/**
	 * 
	 * @param initializationTO
	 * @param sortJobFieldId
	 * @return Count of preloaded data
	 * @throws ComoException
	 */
	public int preloadJobs(final int requestUID, final JobsOfWobsTableInitializationTO initializationTO, final JobTableRowFieldsEnum sortJobFieldId, final boolean descending) throws ComoException {
		String dirName = getPreloadDirectoryImpl(requestUID);
		return fetchJobs(dirName, initializationTO, sortJobFieldId, descending);
	}
	
	/**
	 * With a fixed path, every requestUID returns that same directory, so all requests share it.
	 * Otherwise a failure to create the directory is wrapped in a ComoException, logged and
	 * rethrown.
	 */
	private String getPreloadDirectoryImpl(final int requestUID) throws ComoException {
		if (path != null) {
			return path;
		}
		try {
			final String result = LoaderTools.createTempDirectory(userTempDir, requestUID, "All_jobs");
			return result;
		} catch (final Exception exc) {
			final ComoException exc2 = new ComoException("Not possible to create a temp directory", ErrorType.UNDEFINED, exc);
			Logger.APPLICATION.error(exc2);
			throw exc2;
		}
	}
	
	/**
	 * The criterium is turned into SearchItemData and built as USER_DEFINED_FILTER; the provider
	 * receives null context keys because no context objects apply here.
	 */
	private int fetchJobs(final String dirName, final JobUserCriterium criterium, final JobTableRowFieldsEnum sortJobFieldId, boolean completedJobsToo, boolean descending) throws ComoException {
		SortItemData additionalField = null;
		SortItemData orderField = null;
		JobFilter_Old filter = null;
		SearchItemData[] searchItems = null;
		JobSearchfilterData[] retDatas = null;
		FilterDataProvider dp = null;
		FilterCriteriaBuilder criteriaBuilder = null;
		SearchItemData[] userDatas = null;
		// The sort field is always requested as an additional column, so each entry carries its
		// sort value even when sortJobs does the sorting.
		additionalField = new SortItemData();
		additionalField.setField(sortJobFieldId.sortJobFieldId.value);
		final IAccessor centralConfigAccessor = masterAccessor.getGlobalCentralConfigAccessor();
		// The filter is configured from the database dialect (the Oracle check and the upper
		// function) and from the central config flags for element and image workflow jobs.
		filter = new JobFilter_Old(WhereClauseGenerator.isOracle(sqlAccess), sqlAccess.getDb().getUpperFunc(), CentralConfigAggregator.isElementWorkflowJobsEnabled(centralConfigAccessor), CentralConfigAggregator.isImageWorkflowJobsEnabled(centralConfigAccessor));
		dp = new FilterDataProvider(sqlAccess, checker, new BnuKeyObj(userName), null);
		criteriaBuilder = new FilterCriteriaBuilder(dp);
		
		userDatas = FilterCriteriaBuilderTools.create(criterium);
		searchItems = criteriaBuilder.create(JobsFilterEnum.USER_DEFINED_FILTER, userDatas, completedJobsToo);
		// orderField is set only for DB-sortable fields; for other fields null is passed and the
		// ordering is left to sortJobs.
		if (useDBSort(sortJobFieldId)) {
			orderField = additionalField;
		}
		retDatas = filter.getJobData(sqlAccess, locale, userName, additionalField, searchItems, orderField);
		return sortJobs(retDatas, dirName, sortJobFieldId, descending);
	}
	
	/**
	 * Same flow as the criterium overload, except that the selection item drives the criteria and
	 * the context keys go to the data provider.
	 */
	private int fetchJobs(final String dirName, final JobsFilterEnum selectionItem, final List<TypedKey> contextObjectsKeys, final JobTableRowFieldsEnum sortJobFieldId, final boolean completedJobsToo, final boolean descending) throws ComoException {
		SortItemData additionalField = null;
		SortItemData orderField = null;
		JobFilter_Old filter = null;
		SearchItemData[] searchItems = null;
		JobSearchfilterData[] retDatas = null;
		FilterDataProvider dp = null;
		FilterCriteriaBuilder criteriaBuilder = null;
		
		additionalField = new SortItemData();
		additionalField.setField(sortJobFieldId.sortJobFieldId.value);
		
		final IAccessor centralConfigAccessor = masterAccessor.getGlobalCentralConfigAccessor();
		filter = new JobFilter_Old(WhereClauseGenerator.isOracle(sqlAccess), sqlAccess.getDb().getUpperFunc(), CentralConfigAggregator.isElementWorkflowJobsEnabled(centralConfigAccessor), CentralConfigAggregator.isImageWorkflowJobsEnabled(centralConfigAccessor));
		
		// The context keys reach the query only through this provider; criteriaBuilder gets null
		// user data.
		dp = new FilterDataProvider(sqlAccess, checker, new BnuKeyObj(userName), contextObjectsKeys);
		criteriaBuilder = new FilterCriteriaBuilder(dp);
		searchItems = criteriaBuilder.create(selectionItem, null, completedJobsToo);
		if (useDBSort(sortJobFieldId)) {
			orderField = additionalField;
		}
		retDatas = filter.getJobData(sqlAccess, locale, userName, additionalField, searchItems, orderField);
		return sortJobs(retDatas, dirName, sortJobFieldId, descending);
	}
	
	private int fetchJobs(final SearchAndThreadFolderConfigTO configTO, final JobTableRowFieldsEnum sortJobFieldId, final boolean descending) throws ComoException {
		
		//search and thread folders are not preloaded - only the count of the fetched jobs is returned
		final StructuredDataTO[] retDatas = fetchJobsAsArray(configTO, sortJobFieldId, descending);
		// A null result counts as 0 jobs.
		return retDatas != null ? retDatas.length : 0;
	}
	
	/**
	 * Decodes the folder configuration and applies the central config's wildcard and case rules
	 * before running the query. It returns the rows directly instead of preloading them.
	 */
	public StructuredDataTO[] fetchJobsAsArray(final SearchAndThreadFolderConfigTO configTO, final JobTableRowFieldsEnum sortJobFieldId, final boolean descending) throws ComoException {
		
		final JobFilter filter = new JobFilter(sqlAccess, locale);
		filter.setDescending(descending);

		final SearchConfig searchConfig = SearchfolderSerialisation.decode(configTO);
		// When underscore or percent-sign wildcards are blacklisted, these flags ask the search to
		// escape those characters.
		searchConfig.escapeUnderscore = CentralConfigAggregator.isUnderscoreWildcardBlacklisted(masterAccessor.getGlobalCentralConfigAccessor());
		searchConfig.escapePercentSign = CentralConfigAggregator.isPercentSignWildcardBlacklisted(masterAccessor.getGlobalCentralConfigAccessor());
		
		// Case is ignored only when the override equals the IGNORE_CASE value; every other value
		// leaves ignorecase false.
		searchConfig.ignorecase = IgnoreCaseBySearchEnum.IGNORE_CASE.value == CentralConfigAggregator.getCaseSensivityOverwrite(masterAccessor.getGlobalCentralConfigAccessor());
		
		// A ktykey below 1, such as 0, passes null, meaning no key restriction; 5 would pass new
		// KtyKeyObj(5).
		return filter.getJobStructuredDataTO(checker,
				searchConfig,
				configTO.getQuickSearchLoaderColumn(),
				sortJobFieldId.sortJobFieldId,
				false,
				(configTO.ktykey < 1) ? null : new KtyKeyObj(configTO.ktykey));
	}
	
	/**
	 * Loads jobs for the given typed keys of workflow objects, using a job-folder SearchConfig.
	 */
	private int fetchJobs(final String dirName, final JobsOfWobsTableInitializationTO initializationTO, final JobTableRowFieldsEnum sortJobFieldId, final boolean descending) throws ComoException {
		final JobFilter filter = new JobFilter(sqlAccess, locale);
		filter.setDescending(descending);
		JobSortItemDataExt additionalField = null;
		// additionalField stays null unless the field is DB-sortable, in which case the sort field
		// goes to the query.
		if (useDBSort(sortJobFieldId)) {
			additionalField = sortJobFieldId.sortJobFieldId;
		}
		final TypedKeyTO[] typedKeyTOs = initializationTO.getTypedKeyTOs();
		final TypedKey[] typedKeys = new TypedKey[typedKeyTOs.length];
		for (int i=0; i<typedKeys.length; i++) {
			final TypedKeyTO keyTO = typedKeyTOs[i];
			// The type of each transfer key is narrowed to short for TypedKey.
			typedKeys[i] = new TypedKey(keyTO.getObjectKey(), keyTO.getVarKey(), (short)keyTO.getType());
		}
		final JobSearchfilterData[] retDatas = filter.getJobData(checker,
				additionalField,
				typedKeys,
				new SearchConfig(HirDestinationTypeEnum.DEST_JOB_FOLDER),
				sortJobFieldId.sortJobFieldId,
				false,
				null);
		// The descending flag has already gone to the filter. For DB-sortable fields false is
		// passed here, so sortJobs does not reverse the rows; for other fields the flag reaches
		// the comparator.
		return sortJobs(retDatas, dirName, sortJobFieldId, descending && !useDBSort(sortJobFieldId));
	}
	
	/**
	 * Turns each row into an Entry, keyed by its job key and holding its additional values, feeds
	 * the entries to StartSort and returns how many rows there were. The return equals
	 * jobs.length, or 0 when jobs is null.
	 */
	private int sortJobs(JobSearchfilterData[] jobs, final String dirName, final JobTableRowFieldsEnum sortJobFieldId, final boolean descending) throws ComoException {
		JobEntryCreator jobEntryCreator = null;
		StartSort startSort = null;
		List<Entry> entries = null;
		Entry entry = null;
		int count = 0;
		JobSearchfilterData job = null;
		int key = 0;
		IEntryField<?>[] fields = null;
		final boolean isDBSort = useDBSort(sortJobFieldId);
		Comparator<Entry> comparator = null;
		// Rows already ordered by the database are reversed for a descending sort.
		// Collections.reverse over Arrays.asList also reverses the caller's array in place.
		if (isDBSort && descending && jobs != null) {
			final List<JobSearchfilterData> jobList = Arrays.asList(jobs);
			Collections.reverse(jobList);
			jobs = jobList.toArray(new JobSearchfilterData[0]);
		}
		
		
		// The first row's additional values give the field layout; the values are cleared so the
		// creator holds only templates. With no rows, the default creator is used.
		if (jobs != null && jobs.length > 0) {
			final IEntryField<?>[] entryFields = FieldTools.createFields(jobs[0].additionalValues);
			for (final IEntryField<?> entryField : entryFields) {
				entryField.setValue(null);
			}
			jobEntryCreator = new JobEntryCreator(entryFields);
		} else {
			jobEntryCreator = new JobEntryCreator();
		}
		// 5000 is only the list's starting capacity, not a limit.
		entries = new ArrayList<Entry>(5000);
		// DB-sorted rows are already in their final order, so EntryNullComparator is chosen
		// instead of the locale-aware comparator, which takes the descending flag.
		if (!isDBSort) {
			comparator = new EntryStandardComparator(descending, locale);
		} else {
			comparator = new EntryNullComparator();
		}
		
		startSort = new StartSort(dirName, false, jobEntryCreator, comparator);
		try {
			if (jobs != null) {
				for (int i=0; i<jobs.length; i++) {
					count++;
					job = jobs[i];
					key = job.key.getAufkeyi();
					fields = FieldTools.createFields(job.additionalValues);
					entry = jobEntryCreator.createInstance(key, fields);
					entries.add(entry);
				}
			}
			// Adding is skipped for an empty list, but sort still runs, so an empty result is
			// still processed by StartSort.
			if (!entries.isEmpty()) {
				startSort.addEntries(entries.toArray(new Entry[entries.size()]));
			}
			startSort.sort();
			return count;
		} catch (final Exception exc) {
			final ComoException ex = new ComoException("Not possible to load jobs", ErrorType.UNDEFINED, exc);
			Logger.APPLICATION.error(ex);
			throw ex;
		}
	}
	
	/**
	 * These ten fields are ordered by the database query; every other field is sorted through
	 * EntryStandardComparator.
	 */
	private static Set<JobTableRowFieldsEnum> dbSortableFields = EnumSet.of(
			JobTableRowFieldsEnum.JobSortKey_ObjWorkingpages,
			JobTableRowFieldsEnum.JobSortKey_DocPagina,
			JobTableRowFieldsEnum.JobSortKey_Attachments,
			JobTableRowFieldsEnum.JobSortKey_DueDate,
			JobTableRowFieldsEnum.JobSortKey_StartDate,
			JobTableRowFieldsEnum.JobSortKey_ObjFollowstate,
			JobTableRowFieldsEnum.JobSortKey_CreationDate,
			JobTableRowFieldsEnum.JobSortKey_FinishedDate,
			JobTableRowFieldsEnum.JobSortKey_Duration,
			JobTableRowFieldsEnum.JobSortKey_ObjType
			);
	
	private boolean useDBSort(final JobTableRowFieldsEnum sortJobFieldId) {
		return dbSortableFields.contains(sortJobFieldId);
	}

	
	/**
	 * A shared creator without field templates, used only to look up locations of entries already
	 * stored.
	 */
	private static final JobEntryCreator JOB_ENTRY_CREATOR = new JobEntryCreator();

	/**
	 * Finds where each key's entry is stored, copying the found locations into a new map.
	 */
	public <T extends IEntryKey> Map<T, PreloadedDataLocationInfo> getPreloadedEntryLocationInfos(final int requestUID, final List<T> keys) {
		 final Map<T, PreloadedDataLocationInfo> retval = new HashMap<T, PreloadedDataLocationInfo>();
		// A null key list gives an empty map, and an empty list gives an empty map too.
		if (keys == null || keys.isEmpty()) {
			return unknownLocations(keys);
		}
		// The lookup reads from the constructor path, or else from the request's temp directory; 50 is passed through unchanged.
		final Map<T, PreloadedDataLocationInfo> locationInfos = LoaderTools.getPreloadedEntryLocationInfos(keys, JOB_ENTRY_CREATOR, path != null ? path : LoaderTools.getTempDirectory(userTempDir, requestUID, "All_jobs"), 50);
		final Set<T> keySet = locationInfos.keySet();
		for (final T entryKey : keySet) {
			retval.put(entryKey, locationInfos.get(entryKey));
		}
		return retval;
	}
	
	/**
	 * Maps each given key to PreloadedDataLocationInfo.UNKNOWN, and duplicate keys collapse into
	 * one entry. A null list yields an empty map.
	 */
	private static <T extends IEntryKey> Map<T, PreloadedDataLocationInfo> unknownLocations(final List<T> objects) {
		final Map<T, PreloadedDataLocationInfo> retval = new HashMap<T, PreloadedDataLocationInfo>();
		if (objects == null) {
			return retval;
		}
		for (final T object : objects) {
			retval.put(object, PreloadedDataLocationInfo.UNKNOWN);
		}
		return retval;
	}
}
