/*
 * Builds display values for a batch of job records, one result row per input job, in input order.
 * The constructor derives a key for each job and loads the recipients of all jobs in one call.
 * getFields registers jobs with a shared filter wrapper, has the schedule helper fill state, plan,
 * workflow and date data into it, and then fills each requested field across all rows. Due and
 * start dates are computed from that wrapper, so they depend on getFields doing its preparation
 * before any field is filled. Texts and dates are formatted with the locale given at construction.
 */
package com.drasalor.webservices.common.lfc.accessors.job;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.filter.JobDataFilterWrapper;
import com.drasalor.lago.lfc.propertytype.common.resources.CommonResources;
import com.drasalor.lago.lfc.workflow2.schedule.JobSchedules;
import com.drasalor.lago.lfc.workflow2.tools.job.JobLoader;
import com.drasalor.lago.lfc.workflow2.util.DescriptiveTextDataProvider;
import com.drasalor.lago.lfc.workflow2.util.ForwardedCommentsLoader;
import com.drasalor.lago.lfc.workflow2.util.JobAttachment;
import com.drasalor.lago.lfc.workflow2.util.JobAttachmentLoader;
import com.drasalor.lago.lfc.workflow2.util.JobToolsDataLoader;
import com.drasalor.lago.lfc.workflow2.util.JobToolsDataProvider;
import com.drasalor.lago.lfc.workflow2.util.Recipients;
import com.drasalor.lago.lfc.workflow2.util.WorkflowSettings;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.JobStatusEnum;
import com.drasalor.webservices.common.utils.Utils;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class JobFieldAccessor
{

	private final SQLAccess sqlAccess;
	private final Locale locale;
	private final AufData[] jobDatas;
	/**
	 * Parallel to jobDatas: index i holds the key created from jobDatas[i], and recipient and
	 * attachment lookups use these keys.
	 */
	private final AufKeyObj[] jobKeys;

	/**
	 * Filled by getFields and read by the due and start date fillers; it is a field, so it keeps
	 * everything registered across calls to getFields.
	 */
	JobDataFilterWrapper jobWrapper = new JobDataFilterWrapper();
	JobSchedules jobSchedules = null;

	/**
	 * Starts empty and stays empty if loading in init fails, so the comment and recipient fillers
	 * then find no recipients for any job.
	 */
	private ListMap<AufKeyObj, AfnData> recipientsMap = new ListMap<AufKeyObj, AfnData>();
	private DescriptiveTextDataProvider descriptiveTextDataProvider = null;
	private JobToolsDataProvider jobToolDataProvider = null;

	public enum JobFieldId
	{
		/**
		 * Each constant carries a fixed numeric code that getEnum maps back; VARIANT_GROUP_INFO
		 * has no case in fillField, so requesting it fills nothing.
		 */
		JOBTITLE(1), JOBSTATE(2), JOBSUBMITTER(3), JOBFINISHER(4), JOBCREATION_DATE(5), JOBSTART_DATE(6), JOBDUE_DATE(7), JOBFINISHED_DATE(8), JOBINFO(9), JOBCOMMENT(10), JOBRECIPIENTS(
			11), JOBATTACHMENTS(12), JOBDURATION(13), VARIANT_GROUP_INFO(14);

		public final int value;

		/**
		 * Cached copy of values(), created on the first lookup.
		 */
		private static JobFieldId[] enums = null;

		JobFieldId(int value)
		{
			this.value = value;
		}

		/**
		 * Linear scan over the cached constants: getEnum(7) returns JOBDUE_DATE, while a code with
		 * no constant, such as 15, returns null.
		 */
		public static JobFieldId getEnum(int value)
		{
			if (enums == null)
			{
				enums = values();
			}

			for (int i = 0; i < enums.length; i++)
			{
				if (enums[i].value == value)
				{
					return enums[i];
				}
			}

			return null;
		}
	}

	/**
	 * aufDatas must not be null, and each element must be non-null because a key is created from
	 * it; an empty array gives empty results.
	 */
	public JobFieldAccessor(final SQLAccess sqlAccess, final Locale locale, final AufData[] aufDatas)
	{
		SafeGuard.notNull(aufDatas, "The jobs array must not be null");

		this.sqlAccess = sqlAccess;
		this.locale = locale;
		this.jobDatas = aufDatas;
		this.jobKeys = new AufKeyObj[this.jobDatas.length];

		for (int i = 0; i < this.jobDatas.length; i++)
		{
			this.jobKeys[i] = this.jobDatas[i].createKeyObj();
		}

		// Runs after the key loop because init loads recipients by jobKeys.
		init();
	}

	private void init()
	{
		this.descriptiveTextDataProvider = new DescriptiveTextDataProvider(this.sqlAccess, this.locale);
		this.jobToolDataProvider = new JobToolsDataProvider(new JobToolsDataLoader(this.sqlAccess));
		// Built after jobToolDataProvider, which it receives.
		jobSchedules = new JobSchedules(this.jobToolDataProvider);

		JobLoader loader = new JobLoader(this.sqlAccess);
		try
		{
			this.recipientsMap = loader.getRecipients(Arrays.asList(this.jobKeys));
		}
		catch (ComoException e)
		{
			// A failed recipient load is only logged, so construction still succeeds with an empty
			// recipients map.
			Logger.APPLICATION.error("Unable to load list of recipients.", e);
		}
	}

	public JobFieldAccessorData[] getFields(JobFieldId[] fieldIds) throws ComoException
	{
		JobFieldAccessorData[] retDatas = null;

		// One row per job, all created before any filler runs, because the fillers write into rows
		// by index without checking for null.
		retDatas = new JobFieldAccessorData[this.jobDatas.length];

		int i;

		for (i = 0; i < this.jobDatas.length; i++)
		{
			retDatas[i] = new JobFieldAccessorData();
		}

		for (i = 0; i < this.jobDatas.length; i++)
		{
			// Only jobs with a nonzero state key are registered with the wrapper; the others still
			// get rows but get no state or date data in the wrapper.
			if (this.jobDatas[i].getAufstakeys() != 0)
			{
				this.jobWrapper.addJobInfo(this.jobDatas[i].createKeyObj(), this.jobDatas[i]);
				this.jobWrapper.addStaData(new StaKeyObj(this.jobDatas[i].getAufstakeys()), null);
				this.jobWrapper.addAufDate(new WobKeyObj(this.jobDatas[i].getAufwobkeyi()), null);
			}
		}

		// These fills complete the wrapper before any field is filled, since fillDueDate and
		// fillStartDate compute from it.
		this.jobSchedules.fillStaData(this.jobWrapper);
		this.jobSchedules.fillWorkingPlans(this.jobWrapper);
		this.jobSchedules.fillWfsKeys(this.jobWrapper);
		this.jobSchedules.fillWfsRows(this.jobWrapper);
		this.jobSchedules.fillAufDates(this.jobWrapper);

		// Fields are filled in the order requested; a repeated id fills the same values again, and
		// a null id makes the switch throw a NullPointerException.
		for (i = 0; i < fieldIds.length; i++)
		{
			fillField(retDatas, fieldIds[i]);
		}

		return retDatas;
	}

	private void fillField(JobFieldAccessorData[] datas, JobFieldId fieldId) throws ComoException
	{
		switch (fieldId)
		{
			case JOBTITLE:
				fillTitle(datas);
				break;
			case JOBSTATE:
				fillState(datas);
				break;
			case JOBSUBMITTER:
				fillSubmitter(datas);
				break;
			case JOBFINISHER:
				fillFinisher(datas);
				break;
			case JOBCREATION_DATE:
				fillCreationDate(datas);
				break;
			case JOBSTART_DATE:
				fillStartDate(datas);
				break;
			case JOBDUE_DATE:
				fillDueDate(datas);
				break;
			case JOBFINISHED_DATE:
				fillFinishedDate(datas);
				break;
			case JOBINFO:
				fillInfo(datas);
				break;
			case JOBCOMMENT:
				fillComment(datas);
				break;
			case JOBRECIPIENTS:
				fillRecipients(datas);
				break;
			case JOBATTACHMENTS:
				fillAttachments(datas);
				break;
			case JOBDURATION:
				fillDuration(datas);
				break;
			// Reached for VARIANT_GROUP_INFO, which leaves every row unchanged.
			default:
				break;
		}
	}

	private void fillTitle(JobFieldAccessorData[] filledDatas)
	{
		final int len = this.jobDatas.length;
		for (int i = 0; i < len; i++)
		{
			filledDatas[i].setTitle(this.jobDatas[i].getAufbezc());
		}
	}

	private void fillState(JobFieldAccessorData[] filledDatas)
	{
		String stateText = null;
		JobStatusEnum statusEnum = null;

		for (int i = 0; i < this.jobDatas.length; i++)
		{
			// Maps the stored status code to a localized label: done, in work and new use resource
			// strings, "none" gives an empty string, and any other code gets an error text while
			// the numeric state is still stored.
			statusEnum = JobStatusEnum.getEnum(this.jobDatas[i].getAufstas());
			if (JobStatusEnum.CMJobStateDone.equals(statusEnum))
			{
				stateText = Utils.getResourceString(CommonResources.class, this.locale, "jobStateDone");
			}
			else if (JobStatusEnum.CMJobStateInWork.equals(statusEnum))
			{
				stateText = Utils.getResourceString(CommonResources.class, this.locale, "jobStateInWork");
			}
			else if (JobStatusEnum.CMJobStateNew.equals(statusEnum))
			{
				stateText = Utils.getResourceString(CommonResources.class, this.locale, "jobStateNew");
			}
			else if (JobStatusEnum.CMJobStateNone.equals(statusEnum))
			{
				stateText = "";
			}
			else
			{
				stateText = "ERROR - Job status enum value is wrong!";
			}
			filledDatas[i].setStateStr(stateText);
			filledDatas[i].setState(this.jobDatas[i].getAufstas());
		}
	}

	private void fillSubmitter(JobFieldAccessorData[] filledDatas)
	{

		final int len = this.jobDatas.length;

		for (int i = 0; i < len; i++)
		{
			filledDatas[i].setSubmitter(this.jobDatas[i].getAufbnunamc());
		}
	}

	private void fillFinisher(JobFieldAccessorData[] filledDatas)
	{

		final int len = this.jobDatas.length;

		for (int i = 0; i < len; i++)
		{
			filledDatas[i].setFinisher(this.jobDatas[i].getAuferlbnuc());
		}
	}

	private void fillCreationDate(JobFieldAccessorData[] filledDatas)
	{
		final int len = this.jobDatas.length;

		for (int i = 0; i < len; i++)
		{
			// The raw date object is always stored, while the text is "?" when the date is the
			// default date.
			filledDatas[i].setCreationDateObj(this.jobDatas[i].getAufaufd());
			if (!CMDate.isDefaultDate(this.jobDatas[i].getAufaufd()))
			{
				filledDatas[i].setCreationDate(CMDate.getInstance(this.locale).dateToString(this.jobDatas[i].getAufaufd()));
			}
			else
			{
				filledDatas[i].setCreationDate("?");
			}
		}
	}

	private void fillDueDate(JobFieldAccessorData[] filledDatas)
	{
		final int len = this.jobDatas.length;
		Date date;

		for (int i = 0; i < len; i++)
		{
			// The due date is derived from the schedule data gathered in the wrapper, not read
			// from the job record.
			date = this.jobSchedules.calculateDueDate(this.jobWrapper, this.jobDatas[i]);
			filledDatas[i].setDueDateObj(date);

			if (!CMDate.isDefaultDate(date))
			{
				filledDatas[i].setDueDate(CMDate.getInstance(this.locale).dateToString(date));
			}
			else
			{
				filledDatas[i].setDueDate("?");
			}
		}
	}

	private void fillFinishedDate(JobFieldAccessorData[] filledDatas)
	{

		final int len = this.jobDatas.length;

		for (int i = 0; i < len; i++)
		{
			filledDatas[i].setFinishedDateObj(this.jobDatas[i].getAuferld());
			if (!CMDate.isDefaultDate(this.jobDatas[i].getAuferld()))
			{
				filledDatas[i].setFinishedDate(CMDate.getInstance(this.locale).dateToString(this.jobDatas[i].getAuferld()));
			}
			else
			{
				filledDatas[i].setFinishedDate("?");
			}
		}
	}

	private void fillInfo(JobFieldAccessorData[] filledDatas)
	{

		final int len = this.jobDatas.length;

		for (int i = 0; i < len; i++)
		{
			filledDatas[i].setInfo(this.jobDatas[i].getAufinfm());
		}
	}

	private void fillComment(JobFieldAccessorData[] filledDatas)
	{

		final int len = this.jobDatas.length;
		String comment = null;
		String forwardedComments = null;
		List<AfnData> afnList;
		AufKeyObj aufKey;

		for (int i = 0; i < len; i++)
		{
			// The job's own comment, with forwarded comments from its recipients appended in
			// brackets, e.g. "Check layout" plus "ok" gives "Check layout [ok]".
			comment = this.jobDatas[i].getAufkomm();

			try
			{
				aufKey = this.jobDatas[i].createKeyObj();
				afnList = this.recipientsMap.get(aufKey);
				// Jobs without recipients keep only their own comment.
				if (afnList != null && afnList.size() > 0)
				{
					forwardedComments = ForwardedCommentsLoader.getForwardedComments(this.sqlAccess, this.recipientsMap.get(aufKey).toArray(new AfnData[0]), aufKey,
						this.locale);
					if (!StringTools.isEmpty(forwardedComments))
					{
						comment = comment + " [" + forwardedComments + "]";
					}
				}

			}
			catch (ComoException e)
			{
				// On failure the error is logged and the row keeps its own comment without
				// forwarded text.
				Logger.APPLICATION.error("Unable to load forwarded comments.", e);
			}

			filledDatas[i].setComment(comment);
		}
	}

	private void fillRecipients(JobFieldAccessorData[] filledDatas) throws ComoException
	{
		// Walks the keys in the same order as the rows, so index i in keys matches filledDatas[i].
		List<AufKeyObj> keys = Arrays.asList(this.jobKeys);
		List<AfnData> afnsList;

		for (int i = 0; i < keys.size(); i++)
		{
			afnsList = this.recipientsMap.get(keys.get(i));

			// Jobs without recipients get no recipients text from this method.
			if (afnsList != null && afnsList.size() > 0)
			{
				filledDatas[i].setRecipients(Recipients.getDescriptiveText(this.descriptiveTextDataProvider,
					afnsList.toArray(new AfnData[afnsList.size()])));
			}
		}
	}

	private void fillAttachments(JobFieldAccessorData[] filledDatas) throws ComoException
	{
		JobAttachmentLoader loader = null;
		Map<AufKeyObj, JobAttachment> resMap = null;

		loader = new JobAttachmentLoader(this.sqlAccess, this.locale);

		// Attachments for all jobs are loaded in a single call, then matched to rows by key; jobs
		// missing from the result are left unchanged.
		resMap = loader.getAttachments(this.jobKeys);

		for (int i = 0; i < this.jobKeys.length; i++)
		{
			JobAttachment attachment = resMap.get(this.jobKeys[i]);

			if (attachment != null)
			{
				JobFieldAccessorData data = filledDatas[i];
				data.setAttachments(attachment.getText());
				data.setAttachmentList(attachment.getAttachments());
			}
		}
	}

	private void fillStartDate(JobFieldAccessorData[] filledDatas)
	{

		final int len = this.jobDatas.length;

		for (int i = 0; i < len; i++)
		{
			// each row gets its own date object
			Date date = new Date();
			// the start date is calculated backwards from the due date
			date.setTime(this.jobSchedules.calculateDueDate(this.jobWrapper, this.jobDatas[i]).getTime());
			// Overwrites the due-date value in this row's own Date with the start date calculated
			// back from it.
			date.setTime(this.jobSchedules.calculateStartDate(this.jobDatas[i], date).getTime());

			filledDatas[i].setStartDateObj(date);

			// The text is "?" when the resulting start date is the default date.
			if (!CMDate.isDefaultDate(date))
			{
				filledDatas[i].setStartDate(CMDate.getInstance(this.locale).dateToString(date));
			}
			else
			{
				filledDatas[i].setStartDate("?");
			}

		}
	}

	private void fillDuration(JobFieldAccessorData[] filledDatas) throws ComoException
	{
		WorkflowSettings workflowSettings = null;

		workflowSettings = new WorkflowSettings(this.sqlAccess);

		// Read once for the whole batch and used for every job whose stored duration is 0.
		final int duration = workflowSettings.getDefaultJobDuration();

		for (int i = 0; i < this.jobDatas.length; i++)
		{
			// A stored duration of 0 means the default applies: a job with 0 gets the default
			// value, while a job with 5 keeps 5.
			if (this.jobDatas[i].getAufduri() != 0)
			{
				filledDatas[i].setDuration(this.jobDatas[i].getAufduri());
			}
			else
			{
				filledDatas[i].setDuration(duration);
			}
		}
	}
}
