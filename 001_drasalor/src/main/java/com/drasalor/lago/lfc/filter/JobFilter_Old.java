/*
 * Builds an SQL select for jobs from search items and a sort field, runs it on a second cursor,
 * and turns each row into a JobSearchfilterData holding the job key, fixed helper columns and any
 * requested extra values. Due and start dates are not read from the database: they are computed
 * lazily through JobSchedules and JobDataFilterWrapper, which getJobData sets up at the start of
 * each call. The due-date and start-offset filters then run in memory, and so do the due-date,
 * start-date and attachment sorts. Other sort fields are pushed into the SQL ORDER BY clause.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.Types;
import com.drasalor.lago.lfc.workflow2.filter.JobSearchItemTools;
import com.drasalor.lago.lfc.workflow2.schedule.JobSchedules;
import com.drasalor.lago.lfc.workflow2.util.IJobToolsDataProvider;
import com.drasalor.lago.lfc.workflow2.util.JobAttachment;
import com.drasalor.lago.lfc.workflow2.util.JobAttachmentLoader;
import com.drasalor.lago.lfc.workflow2.util.JobToolsDataLoader;
import com.drasalor.lago.lfc.workflow2.util.JobToolsDataProvider;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.extenders.JobSortItemDataExt;
import com.drasalor.lago.model.enums.JobDueEnum;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Creates a SQLAccess command for reading all job keys given a specific search
 * filter and order.
 * 
 */
public class JobFilter_Old
{
	static final String startdated = "startdated";
	static final String duedated = "duedated";
	static final String aufkeyi = "aufkeyi";
	static final String calculated_date_x = "calculated_date_x";

	/**
	 * Passed unchanged to JobFilterSQLStatementWrapper along with upperFunc and the two workflow
	 * flags.
	 */
	private final boolean isOracle;
	private final String upperFunc;
	private final boolean isElementWorkflowJobsEnabled;
	private final boolean isImageWorkflowJobsEnabled;

	/**
	 * Used only to decide when to write progress log lines; it never caps the number of jobs
	 * returned.
	 */
	private final static int maximumJobCount = 1000;

	/**
	 * These five fields are overwritten at the start of each getJobData call, and the comparators
	 * and date setters read them afterwards, so an instance must serve one getJobData call at a
	 * time.
	 */
	private JobSchedules jobSchedules;
	private IJobToolsDataProvider jobScheduleDataProvider;
	/**
	 * Midnight of the database's current date; the working-day neighbours are the nearest working
	 * days strictly before and after it.
	 */
	private Date today;
	private Date formerWorkingDay;
	private Date nextWorkingDay;
	private JobDataFilterWrapper jobWrapper;
	

	public JobFilter_Old(boolean isOracle, String upperFunc, final boolean isElementWorkflowJobsEnabled,
			final boolean isImageWorkflowJobsEnabled) throws ComoException
	{
		this.isOracle = isOracle;
		this.upperFunc = upperFunc;
		this.isElementWorkflowJobsEnabled = isElementWorkflowJobsEnabled;
		this.isImageWorkflowJobsEnabled = isImageWorkflowJobsEnabled;
	}

	/**
	 * Column layout of the statement: index 0 is aufkeyi, indexes 1 to n mirror additionalFields
	 * one to one, and the helper fields follow, each aliased with a "default_" prefix.
	 * JobSearchfilterDataCreator depends on exactly this layout.
	 */
	protected String createSQLString(final JobFilterField[] additionalFields, final SearchItemData[] searchItems, final SortItemData orderField) throws ComoException,
			JobFilterSQLStatementWrapper.EmptyResultSetException
			{
		JobFilterSQLStatementWrapper generator = new JobFilterSQLStatementWrapper(isOracle, upperFunc, isElementWorkflowJobsEnabled,
				isImageWorkflowJobsEnabled);

		generator.addField("aufkeyi");

		//fieldOrd is only set when ordering of jobs is specified
		JobSortItemDataExt fieldOrd = JobSortItemDataExt.NONE;
		if (null != orderField)
		{
			// DATE_TO and DATE_START are sorted in memory after the query, so they add no ORDER BY
			// columns below.
			fieldOrd = JobSortItemDataExt.getEnum(orderField.getField());
		}

		//include fields selected in searchItems for retrieval
		if (null != additionalFields)
		{
			for (int i = 0; i < additionalFields.length; i++)
			{	

				if(JobFilterField.aufkeyi.equals(additionalFields[i]))
				{
                    //don't retrieve aufkeyi twice so add an irrelevant
					//work around field name to use as a name in the rs
					generator.addField("aufkeyi AS auxilary_aufkeyi");
				}
				else if(JobFilterField.startdated.equals(additionalFields[i]))
				{
					// just add something here to keep the array sizes and orders same
					generator.addField("aufkeyi AS nix1");
				}
				else if(JobFilterField.duedated.equals(additionalFields[i]))
				{
					// just add something here to keep the array sizes and orders same
					generator.addField("aufkeyi AS nix2");
				}else{
					generator.addField(additionalFields[i].fieldName);
				}
			}
		}

		String[] helperFields = JobSearchfilterData.getHelperFields();
		for (int i = 0; i < helperFields.length; i++)
		{
			// The helper columns start at index n+1, and create() reads them in a fixed order:
			// work-object key, end status, date, aufvivi, status key, then a second date.
			// getHelperFields must therefore return them in that order.
			generator.addField(helperFields[i]+" AS default_"+ helperFields[i]);
		}

		//specify sorting of jobs
		if (fieldOrd != JobSortItemDataExt.DATE_TO
				&& fieldOrd != JobSortItemDataExt.DATE_START && fieldOrd!= JobSortItemDataExt.NONE)
		{
			// Every column mapped to the sort key becomes an ORDER BY term, in array order.
			JobFilterField[] fieldNames = JobFilterSQLStatementWrapper.getJobFilterFields(fieldOrd);
			for (int i = 0; i < fieldNames.length; i++)
			{
				generator.addOrderBy(fieldNames[i].fieldName);
			}
		}

		//runs through search filters
		generator.appendJobWhereClause(searchItems);
		return generator.getSql();
			}

	/**
	 * The first type is always aufkeyi's, followed by the types of the columns mapped to the given
	 * sort item. A null item is treated as JobSortItemDataExt.NONE.
	 */
	public static Types.DbType[] getResultFieldTypes(final SortItemData additionalField)
	{
		JobSortItemDataExt fieldKey = JobSortItemDataExt.NONE;
		if (null != additionalField)
		{
			fieldKey = JobSortItemDataExt.getEnum(additionalField.getField());
		}
		JobFilterField[] addFields = JobFilterSQLStatementWrapper.getJobFilterFields(fieldKey);
		Types.DbType[] types = new Types.DbType[1 + addFields.length];

		types[0] = JobFilterField.aufkeyi.type;
		for (int i = 0; i < addFields.length; i++)
		{
			types[i + 1] = addFields[i].type;
		}

		return types;
	}

	public AufKeyObj[] getJobKeys(final SQLAccess acc, final Locale locale, final String username, final SearchItemData[] searchItems, final SortItemData orderField) throws ComoException
	{
		// With no additional fields the rows hold only aufkeyi and the helper columns; filtering
		// and date sorting still apply before the keys are extracted.
		JobSearchfilterData[] tmp = this.getJobData(acc, locale, username, (JobFilterField[]) null, searchItems, orderField);
		AufKeyObj[] keys = new AufKeyObj[tmp.length];

		for (int i = 0; i < tmp.length; i++)
		{
			keys[i] = tmp[i].key;
		}
		return keys;
	}

	public JobSearchfilterData[] getJobData(final SQLAccess acc, final Locale locale, final String username, final SortItemData additionalField,
			final SearchItemData[] searchItems, final SortItemData orderField) throws ComoException
	{
		// Expands a single sort item into the filter columns it maps to, so the caller gets those
		// values in additionalValues.
		return getJobData(acc, locale, username, null == additionalField ? null : JobFilterSQLStatementWrapper.getJobFilterFields(JobSortItemDataExt
				.getEnum(additionalField.getField())), searchItems, orderField);
	}

	/**
	 * Runs the query, drops duplicate job keys, applies the due and start-offset filters, computes
	 * any pending start and due dates for the jobs that pass, then sorts in memory when the sort
	 * field is a date or attachments.
	 */
	public JobSearchfilterData[] getJobData(final SQLAccess acc, final Locale locale, final String username, final JobFilterField[] additionalFields, final SearchItemData[] searchItems,
			final SortItemData orderField) throws ComoException
	{
		// Setting up all necessary data for the calculation of job dates here:
		jobWrapper = new JobDataFilterWrapper();
		jobScheduleDataProvider = new JobToolsDataProvider(new JobToolsDataLoader(acc));
		jobSchedules = new JobSchedules(jobScheduleDataProvider);

		// 86400000 ms is one day; both loops step at least one day and continue until the schedule
		// provider reports a working day for this user. For example, if today is a Friday and the
		// provider treats weekends as non-working, nextWorkingDay becomes Monday and
		// formerWorkingDay becomes Thursday.
		today = CMDate.removeTime(acc.getCurrentDate());
		formerWorkingDay = new Date(today.getTime());
		nextWorkingDay = new Date(today.getTime());
		do
		{
			nextWorkingDay.setTime(nextWorkingDay.getTime() + 86400000L);
		}
		while (!jobScheduleDataProvider.isWorkingDay(nextWorkingDay, username));
		do
		{
			formerWorkingDay.setTime(formerWorkingDay.getTime() - 86400000L);
		}
		while (!jobScheduleDataProvider.isWorkingDay(formerWorkingDay, username));

		String cmd; 

		// at first we create the statement
		try
		{
			cmd = createSQLString(additionalFields, searchItems, orderField);
		}
		catch (JobFilterSQLStatementWrapper.EmptyResultSetException exc)
		{
			// The statement builder signals that no row can match, so no query is run.
			return new JobSearchfilterData[0];
		}

		Set<AufKeyObj> fetchedJobKeys = new HashSet<AufKeyObj>();
		List<JobSearchfilterData> sortedJobs = new ArrayList<JobSearchfilterData>();

		// Now we perform the statement. We fetch all jobs without
		// evaluation first, and then only evaluate those, selected by
		// user.

		SQLAccess acc2 = null;
		try
		{
			JobSearchfilterDataCreator fetcher = new JobSearchfilterDataCreator(additionalFields);

			// Now we get some search filter options
			// Specify if there is a due date selected
			JobDueEnum dueMode = JobSearchItemTools.getDueDate(searchItems);
			// Get the check box requirement
			Boolean startDateFilter = JobSearchItemTools.getObjectStatusStartDateHasReachedJobStartDate(searchItems);

			// The select runs on a second cursor
			acc2 = acc.getDb().getCursor();
			// acc2 is released in the finally block; the attachment comparator below still uses it
			// after endSelect.
			acc2.compile(cmd);
			acc2.execute();

			while (acc2.fetch())
			{
				// The log line is written only when the key set holds exactly 1001 entries at the
				// start of an iteration, so it appears at most once per query.
				if (1001 == fetchedJobKeys.size())
				{ // we have more than 1000 jobs fetched
					Logger.APPLICATION.log("Currently loading jobs, more than " + maximumJobCount + " already fetched ...");
				}

				JobSearchfilterData jobInfo = fetcher.create(acc2);

				//add fetched jobs to jobWrapper and gather statusKeys to load them separately

				if (!fetchedJobKeys.contains(jobInfo.key))
				{
					jobWrapper.addJobInfo(jobInfo.key, jobInfo);
					jobWrapper.addStaData(new StaKeyObj(jobInfo.aufendstas), null);

					fetchedJobKeys.add(jobInfo.key);
				}
			}
			acc2.endSelect();
			// Filtering must come before fillDates, because filterJobInfos calls
			// jobSchedules.initLoading and the date calculation relies on it; dates are then
			// computed only for the jobs that survived.
			filterJobInfos(dueMode, username, startDateFilter, sortedJobs);
			fetcher.fillDates(sortedJobs);
			if (maximumJobCount < sortedJobs.size())
			{ // we have more than 1000 jobs in result
				Logger.APPLICATION.log("Finished loading jobs and their details, " + sortedJobs.size() + " jobs in result.");
			}
			if (orderField != null)
			{
				// When none of these three branches applies, the list keeps the order returned by
				// jobWrapper.getAllJobData().
				if (orderField.getField() == JobSortItemDataExt.DATE_TO.value)
				{
					DueDateComparator comparator = new DueDateComparator();
					Collections.sort(sortedJobs, comparator);
				}
				else if (orderField.getField() == JobSortItemDataExt.DATE_START.value)
				{
					StartDateComparator comparator = new StartDateComparator();
					Collections.sort(sortedJobs, comparator);
				}
				else if (orderField.getField() == JobSortItemDataExt.ATTACHMENTS.value)
				{
					// Attachments are loaded for every fetched key, including jobs the filters
					// removed.
					AufKeyObj[] jobkeys = fetchedJobKeys.toArray(new AufKeyObj[fetchedJobKeys.size()]);
					if (maximumJobCount < jobkeys.length)
					{
						Logger.APPLICATION.log("Loading attachments for " + jobkeys.length + " jobs to order jobs.");
					}
					AttachmentComparator comparator = new AttachmentComparator(acc2, locale);
					comparator.loadAttachments(jobkeys);
					Collections.sort(sortedJobs, comparator);
				}
			}


			return sortedJobs.toArray(new JobSearchfilterData[sortedJobs.size()]);
		}
		finally
		{
			if (acc2 != null)
			{
				acc2.close();
			}
		}
	}

	/**
	 * Keeps a job when it passes the due filter (skipped for a null mode or CURRENT_OPEN_JOBS)
	 * and, if startDateFilter is non-null, the start-offset check. Only the presence of
	 * startDateFilter matters, not its value. A checked ComoException from the date calculation is
	 * rethrown unchecked.
	 */
	private void filterJobInfos(final JobDueEnum dueMode, final String username, final Boolean startDateFilter, final List<JobSearchfilterData> sortedJobs)
	{
		jobSchedules.initLoading(jobWrapper);
		for(Object jobInfo: jobWrapper.getAllJobData())
		{
			try
			{
				if((dueMode == null || dueMode == JobDueEnum.CURRENT_OPEN_JOBS || matchesDueFilter(dueMode, (JobSearchfilterData) jobInfo))
					&& (startDateFilter == null || matchesStartDateOffsetFilter(username, (JobSearchfilterData) jobInfo)))
				{
					sortedJobs.add((JobSearchfilterData) jobInfo);
				}
			}
			catch(ComoException e)
			{
				throw new RuntimeException(e);
			}
		}
	}
	
	private final class JobSearchfilterDataCreator
	{
		private final int aufwobkeyiOffset;
		private final JobFilterField[] additionalFields;
		/**
		 * Keyed by object identity so each row object maps to its own value array; both date
		 * fields of a row put the same array, so a repeated put is harmless.
		 */
		private final Map<JobSearchfilterData, Object[]> pendingDates = new IdentityHashMap<JobSearchfilterData, Object[]>();
		
		JobSearchfilterDataCreator(final JobFilterField[] additionalFields)
		{
			this.additionalFields = additionalFields;
			// The helper columns begin right after aufkeyi and the n additional columns.
			this.aufwobkeyiOffset = (null == additionalFields ? 0 : additionalFields.length) + 1;
		}

		JobSearchfilterData create(SQLAccess acc) throws ComoException
		{
			int aufkeyi = acc.getLongValue(0);
			int aufwobkeyi = acc.getLongValue(aufwobkeyiOffset + 0);
			short aufendstas = acc.getShortValue(aufwobkeyiOffset + 1);

			Date aufbisd = acc.getDateValue(aufwobkeyiOffset + 2);
			int aufvivi = acc.getLongValue(aufwobkeyiOffset + 3);
			short aufstakeys = acc.getShortValue(aufwobkeyiOffset + 4);
			Date aufaufd = acc.getDateValue(aufwobkeyiOffset + 5);

			Object[] additionalValues = new Object[(null == additionalFields ? 0 : additionalFields.length)];
			JobSearchfilterData data = new JobSearchfilterData(aufkeyi, aufwobkeyi, aufendstas, aufbisd, aufvivi, aufstakeys, aufaufd, additionalValues);

			for (int i = 0; i < additionalValues.length; i++)
			{
				if(additionalFields[i].equals(JobFilterField.startdated))
				{
					// calculated in fillDates() once loading is initialised
					pendingDates.put(data, additionalValues);
				}
				else if(additionalFields[i].equals(JobFilterField.duedated))
				{
					// calculated in fillDates() once loading is initialised
					pendingDates.put(data, additionalValues);
				}
				else if (Types.DbType.LONG.equals(additionalFields[i].type))
				{
					// Additional field i sits at column i+1 because column 0 is aufkeyi.
					additionalValues[i] = acc.getLongValue(i + 1);
				}
				else if (Types.DbType.SHORT.equals(additionalFields[i].type))
				{
					additionalValues[i] = acc.getShortValue(i + 1);
				}
				else if (Types.DbType.DATETIME.equals(additionalFields[i].type))
				{
					additionalValues[i] = acc.getDateValue(i + 1);
				}
				else if (Types.DbType.DATE.equals(additionalFields[i].type))
				{
					additionalValues[i] = acc.getDateValue(i + 1);
				}
				else if (Types.DbType.WSTRING.equals(additionalFields[i].type) || Types.DbType.STRING.equals(additionalFields[i].type))
				{
					additionalValues[i] = acc.getStringValue(i + 1);
				}
				else if (Types.DbType.DOUBLE.equals(additionalFields[i].type))
				{
					additionalValues[i] = acc.getDoubleValue(i + 1);
				}
				else if (Types.DbType.FLOAT.equals(additionalFields[i].type))
				{
					additionalValues[i] = acc.getFloatValue(i + 1);
				}
				else
				{
					throw new IllegalStateException("unknown data type " + additionalFields[i].type);
				}
			}

			return data;
		}

		/**
		 * Writes computed dates into the slots of startdated and duedated columns that create()
		 * left empty. Jobs without such columns have no entry and are skipped.
		 */
		void fillDates(final List<JobSearchfilterData> jobs)
		{
			for (JobSearchfilterData job : jobs)
			{
				Object[] values = pendingDates.get(job);
				for (int i = 0; values != null && i < values.length; i++)
				{
					if(additionalFields[i].equals(JobFilterField.startdated))
					{
						setStartDate(job);
						values[i] = job.getStartDate();
					}
					else if(additionalFields[i].equals(JobFilterField.duedated))
					{
						setDueDate(job);
						values[i] = job.getDueDate();
					}
				}
			}
		}
	};

	/**
	 * aufvivi is the number of working days before the due date at which the job becomes current;
	 * 0 always matches. A default due date never matches.
	 */
	private boolean matchesStartDateOffsetFilter(String username, JobSearchfilterData jobInfo) throws ComoException
	{
		if (jobInfo.aufvivi == 0)
		{
			return true;
		}

		boolean bMatches = false;
		setDueDate(jobInfo);
		Date date = jobInfo.getDueDate();
		if (CMDate.isDefaultDate(date))
		{
			bMatches = false;
		}
		else
		{
			// The due date is copied first, because the loop below mutates its Date and would
			// otherwise alter the cached due date.
			date = new Date(date.getTime());
			// Steps back aufvivi-1 working days. For example, with aufvivi 3, a Wednesday due date
			// and every weekday a working day, this gives Monday, so the job matches once today is
			// Monday or later; with aufvivi 1 it matches when the due date is today or earlier.
			for (int i = 1; i < jobInfo.aufvivi; i++)
			{
				do
				{
				 date.setTime(date.getTime() - 86400000L);   
				}
				while (!jobScheduleDataProvider.isWorkingDay(date, username));
			}
			if (date.getTime() <= today.getTime())
			{
				bMatches = true;
			}
		}
		return bMatches;
	}

	private boolean matchesDueFilter(JobDueEnum dueMode, JobSearchfilterData jobInfo) throws ComoException
	{
		if(dueMode == null)
		{
			return true;
		}
		
		boolean matches = false;
		
		setDueDate(jobInfo);

		Date dueDate = jobInfo.getDueDate();
		if (CMDate.isDefaultDate(dueDate))
		{
			matches = false;
		}
		else
		{
			// Dates carry no time part, so nextWorkingDay minus one day is the last day before the
			// next working day. If today is Friday and the next working day is Monday, this
			// accepts due dates up to Saturday, for both overdue and due-today modes.
			if ((dueMode == JobDueEnum.JOBS_DUE_TODAY || dueMode == JobDueEnum.OVERDUE_JOBS) && dueDate.getTime() < nextWorkingDay.getTime() - 86400000L)
			{
				matches = true;
			}
			
			// Due-today additionally accepts the span from the day after formerWorkingDay through
			// the day before nextWorkingDay. In the Friday example that is Friday through Sunday,
			// which adds Sunday.
			if (!matches && dueMode == JobDueEnum.JOBS_DUE_TODAY &&
					dueDate.getTime() >= formerWorkingDay.getTime() + 86400000L &&
					dueDate.getTime() <= nextWorkingDay.getTime() - 86400000L)
			{
				matches = true;
			}
		}
		return matches;
		}	
	
	
	

	/**
	 * Sorts jobs by their attachment text using a locale collator. Jobs without attachments go
	 * last, and ties fall back to ascending aufkeyi. loadAttachments must be called before
	 * sorting.
	 */
	private static class AttachmentComparator implements Comparator<JobSearchfilterData>
	{
		private final CMComparator comparator;
		private final JobAttachmentLoader attachmentLoader;
		private Map<AufKeyObj, JobAttachment> attachmentsStringLookup;

		AttachmentComparator(final SQLAccess acc, final Locale locale)
		{
			this.comparator = new CMComparator(Collator.getInstance(locale));
			this.attachmentLoader = new JobAttachmentLoader(acc, locale);
		}

		public void loadAttachments(final AufKeyObj[] jobkeys) throws ComoException
		{
			attachmentsStringLookup = attachmentLoader.getAttachments(jobkeys);
		}

		private String getAttachmentsString(final AufKeyObj key)
		{
			JobAttachment aatstr = attachmentsStringLookup.get(key);
			// A missing entry and an entry with an empty attachment list are treated alike, as
			// having no attachments.
			if (aatstr == null || aatstr.getAttachments().isEmpty())
			{
				return null;
			}
			return aatstr.getText();
		}

		public int compare(final JobSearchfilterData info1, final JobSearchfilterData info2)
		{
			String aatstr1 = getAttachmentsString(info1.key);
			String aatstr2 = getAttachmentsString(info2.key);
			int tmp;
			if (null == aatstr1)
			{
				if (null == aatstr2)
				{
					tmp = 0;
				}
				else
				{
					tmp = 1;
				}
			}
			else
			{
				if (null == aatstr2)
				{
					tmp = -1;
				}
				else
				{
					tmp = comparator.compare(aatstr1, aatstr2);
				}
			}
			if (0 == tmp)
			{
				int key1 = info1.key.getAufkeyi();
				int key2 = info2.key.getAufkeyi();
				tmp = key1 - key2;
			}
			return tmp;
		}
	}

	/**
	 * Computes due dates on demand while sorting, because filtering only computes them for some
	 * modes. Ties are broken by aufkeyi so the order is repeatable.
	 */
	private class DueDateComparator implements Comparator<JobSearchfilterData>
	{
		DueDateComparator()
		{}

		public int compare(final JobSearchfilterData info1, final JobSearchfilterData info2)
		{
			setDueDate(info1);
			setDueDate(info2);
			int tmp = info1.getDueDate().compareTo(info2.getDueDate());
			if (0 == tmp)
			{
				int key1 = info1.key.getAufkeyi();
				int key2 = info2.key.getAufkeyi();
				return key1 - key2;
			}
			return tmp;
		}
	}

	/**
	 * Start dates are computed on demand while sorting, with ties broken by aufkeyi.
	 */
	private class StartDateComparator implements Comparator<JobSearchfilterData>
	{
		public StartDateComparator()
		{}

		public int compare(final JobSearchfilterData info1, final JobSearchfilterData info2)
		{
			setStartDate(info1);
			setStartDate(info2);
			int tmp = info1.getStartDate().compareTo(info2.getStartDate());
			if (0 == tmp)
			{
				int key1 = info1.key.getAufkeyi();
				int key2 = info2.key.getAufkeyi();
				return key1 - key2;
			}
			return tmp;
		}
	}
	
	/**
	 * Computes the due date once per job and caches it on the job; later calls return at once.
	 * Time is stripped so that comparisons against today work by whole days.
	 */
	void setDueDate(final JobSearchfilterData jobInfo)
	{
		// Outside getJobData, no wrapper exists yet, so one is built for this single job's status
		// and work-object keys before loading.
		if(jobWrapper == null)
		{
			jobWrapper = new JobDataFilterWrapper();
			jobWrapper.addStaData(new StaKeyObj(jobInfo.getAufendstas()), null);
			jobWrapper.addAufDate(new WobKeyObj(jobInfo.aufwobkeyi), null);
			jobSchedules.initLoading(jobWrapper);
		}
		if (!jobInfo.isDueDate())
		{	
			Date dueDate = jobSchedules.calculateDueDate(jobWrapper, jobInfo);
			dueDate = CMDate.removeTime(dueDate);
			jobInfo.setDueDate(dueDate);
		}
	}

	void setStartDate(final JobSearchfilterData jobInfo)
	{
		if(jobWrapper == null)
		{
			jobWrapper = new JobDataFilterWrapper();
			jobWrapper.addStaData(new StaKeyObj(jobInfo.getAufendstas()), null);
			jobWrapper.addAufDate(new WobKeyObj(jobInfo.aufwobkeyi), null);
			jobSchedules.initLoading(jobWrapper);
		}
		// The start date is derived from the due date, so the due date is computed first if it is
		// not yet set.
		if (!jobInfo.isStartDate())
		{
			if (!jobInfo.isDueDate())
			{
				setDueDate(jobInfo);
			}
			Date startDate = jobSchedules.calculateStartDate(jobInfo, jobInfo.getDueDate());
			startDate = CMDate.removeTime(startDate);
			jobInfo.setStartDate(startDate);
		}
	}
}
