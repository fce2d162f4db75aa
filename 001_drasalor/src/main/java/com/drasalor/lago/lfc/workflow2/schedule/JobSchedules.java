package com.drasalor.lago.lfc.workflow2.schedule;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.filter.JobDataFilterWrapper;
import com.drasalor.lago.lfc.filter.JobSearchfilterData;
import com.drasalor.lago.lfc.workflow2.util.ISchedulesDataProvider;
import com.drasalor.lago.lfc.workflow2.util.WorkingPlan;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WfsKeyObj;

import java.util.ArrayList;
import java.util.Date;

/**
 * Utility class for handling schedules of jobs.
 * Knows the different ways of calculating due dates and actual start dates of jobs.
 * Uses cached data to prevent excessive DB access, unloading unnecessary DB access to ISchedulesDataProvider,
 * which provides a set of methods for retrieving whole chunks of schedules at once.
 */
public final class JobSchedules {

	private ISchedulesDataProvider dataProvider;
	private static final String defaultUsername = "_"; // schedule calculations use the default (system wide) work days
	/**
	 * 24 * 60 * 60 * 1000 milliseconds.
	 */
	public static final long oneDayMillis = 86400000;


	public JobSchedules(ISchedulesDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}

	/**
	 * Reads all available data from DB
	 *
	 * @param jobWrapper
	 */
	public void initLoading(JobDataFilterWrapper jobWrapper) {
		// Order matters: getPredecessor in fillWfsKeys needs the status data and working plans,
		// and fillWfsRows loads the wfs keys registered by fillWfsKeys.
		fillStaData(jobWrapper);
		fillWorkingPlans(jobWrapper);
		fillWfsKeys(jobWrapper);
		fillWfsRows(jobWrapper);
		fillAufDates(jobWrapper);
	}


	public Date getDueDate(JobDataFilterWrapper jobWrapper, AufData job) {
		return calculateDueDate(jobWrapper, job);
	}

	/**
	 * Never throws; any failure yields the default date.
	 */
	public Date getStartDate(JobDataFilterWrapper jobWrapper, AufData job) {
		try {
			Date dueDate = calculateDueDate(jobWrapper, job);
			return calculateStartDate(job, dueDate);
		}
		catch (Exception error) {
			return CMDate.getDefaultDate(); // default date in case of exception
		}
	}


	public void fillStaData(JobDataFilterWrapper jobWrapper) {
		jobWrapper.addStaDatas(dataProvider.getStaData(jobWrapper.getAllStaKeys()));
	}

	public void fillWorkingPlans(JobDataFilterWrapper jobWrapper) {
		jobWrapper.addWorkingPlans(dataProvider.getWorkingPlanStatuses(jobWrapper.getAllStaKeys()));
	}

	public void fillWfsKeys(JobDataFilterWrapper jobWrapper) {
		// Only registers keys with null values; the rows themselves are loaded later by
		// fillWfsRows. Jobs without a predecessor get no key.
		for (Object jobInfo : jobWrapper.getAllJobData()) {
			StaData predecessor = getPredecessor(jobWrapper, jobInfo);

			if (predecessor != null) {
				if (jobInfo instanceof AufData) {
					jobWrapper.addWfsData(
							new WfsKeyObj(((AufData) jobInfo).getAufwobkeyi(), predecessor.getStakeys()),
							null
					);
				}
				else if (jobInfo instanceof JobSearchfilterData) {
					jobWrapper.addWfsData(
							new WfsKeyObj(((JobSearchfilterData) jobInfo).aufwobkeyi, predecessor.getStakeys()),
							null);
				}
			}
		}
	}

	/**
	 * Returns null when the end status is 0, no status data or working plan is cached, or jobInfo
	 * is of another type. The plan is found through the end status, falling back to the current
	 * status, but the previous status is always searched relative to the end status.
	 */
	public StaData getPredecessor(JobDataFilterWrapper jobWrapper, Object jobInfo) {
		short aufendstas = 0;
		short aufstakeys = 0;

		if (jobInfo instanceof AufData) {
			aufstakeys = ((AufData) jobInfo).getAufstakeys();
			aufendstas = ((AufData) jobInfo).getAufendstas();
		}
		else if (jobInfo instanceof JobSearchfilterData) {
			aufstakeys = ((JobSearchfilterData) jobInfo).getAufstakeys();
			aufendstas = ((JobSearchfilterData) jobInfo).getAufendstas();
		}
		if (aufendstas != 0) {
			StaData sta = jobWrapper.getStaData(new StaKeyObj(aufendstas));
			if (sta == null) {
				sta = jobWrapper.getStaData(new StaKeyObj(aufstakeys));
			}
			if (sta != null) {
				AbpKeyObj abpKey = new AbpKeyObj(sta.getStaabpkeyi());
				ArrayList<StaData> workingPlans = jobWrapper.getWorkingPlanData(abpKey);
				if (workingPlans != null) {
					return WorkingPlan.findPreviousStatus(
							workingPlans.toArray(new StaData[workingPlans.size()]),
							new StaKeyObj(aufendstas)
					);
				}
			}
		}
		return null;
	}

	public void fillWfsRows(JobDataFilterWrapper jobWrapper) {
		ArrayList<WfsData> wfsRows = dataProvider.getDocumentSchedules(jobWrapper.getAllWfsKeys());
		// Cache ALL desired rows - those found and those which were not found
		for (WfsKeyObj key : jobWrapper.getAllWfsKeys()) {
			jobWrapper.addWfsData(
					key, null
			);
		}

		// Now populate cache with all found data (overwriting the emtpy/not found rows)
		for (WfsData data : wfsRows) {
			// Rows for keys that were not requested are dropped.
			if (jobWrapper.containsWfs(data.createKeyObj())) {
				jobWrapper.addWfsData(data.createKeyObj(), data);
			}
		}

	}

	public void fillAufDates(JobDataFilterWrapper jobWrapper) {
		jobWrapper.addAufDates(dataProvider.getStartDates(jobWrapper.getAllAufDateKeys()));
	}

	/**
	 * With a predecessor, the due date is that status's scheduled wfs date for this object; if
	 * that row is missing the default date is returned, not aufbisd. Never returns null.
	 */
	public Date calculateDueDate(JobDataFilterWrapper jobWrapper, Object jobInfo) {
		Date aufbisd = null;
		int aufwobkeyi = 0;
		Date date = null;

		if (jobInfo instanceof AufData) {
			aufbisd = ((AufData) jobInfo).getAufbisd();
			aufwobkeyi = ((AufData) jobInfo).getAufwobkeyi();
		}
		else if (jobInfo instanceof JobSearchfilterData) {
			aufbisd = ((JobSearchfilterData) jobInfo).getAufbisd();
			aufwobkeyi = ((JobSearchfilterData) jobInfo).aufwobkeyi;
		}

		try {
			StaData predecessor = getPredecessor(jobWrapper, jobInfo);
			if (predecessor != null) {
				WfsKeyObj wfsKey = new WfsKeyObj(aufwobkeyi, predecessor.getStakeys());
				WfsData wfsRow = jobWrapper.getWfsData(wfsKey);
				if (wfsRow != null) {
					date = wfsRow.getWfsetsd();
				}
			} else {
				date = aufbisd;
			}
		}
		catch (Exception error) {
			Logger.APPLICATION.error(error);
		}

		return date != null ? date : CMDate.getDefaultDate();
	}


	/**
	 * aufvivi 0 gives the creation date aufaufd. Otherwise the due date moves back aufvivi - 1
	 * work days, but not before aufaufd. With weekdays as working days, aufvivi 3 and a Wednesday
	 * due date give Monday; aufvivi 1 gives the due date itself.
	 */
	public Date calculateStartDate(Object jobInfo, Date dueDate) {
		int aufvivi = 0;
		Date aufaufd = null;
		Date date = null;

		if (jobInfo instanceof AufData) {
			aufvivi = ((AufData) jobInfo).getAufvivi();
			aufaufd = ((AufData) jobInfo).getAufaufd();
		}
		else if (jobInfo instanceof JobSearchfilterData) {
			aufvivi = ((JobSearchfilterData) jobInfo).getAufviv();
			aufaufd = ((JobSearchfilterData) jobInfo).getAufaufd();
		}

		try {
			// no regular plan: assign start date as job start job
			if (aufvivi == 0) {
				date = aufaufd;
			} else if (dueDate != null  && !CMDate.isDefaultDate(dueDate)) {
				// have and due-date: move start date backwards and use
				// either the calculated date (if after job creation date)
				// or the job creation date

				// work on a copy so the caller's (possibly cached) due date stays untouched
				date = new Date(dueDate.getTime());
				for (int daysToSubtract = aufvivi - 1; daysToSubtract > 0; daysToSubtract--) {
					do {
						// Work days are those of the system-wide default user, not the job's
						// owner.
						date.setTime(date.getTime() - oneDayMillis);

					} while (!dataProvider.isWorkingDay(date, defaultUsername));
				}

				if (date.before(aufaufd)) {
					date = aufaufd;
				}
			} // else have no set dates at all => no start date
		}
		catch (Exception e) {
			// Exceptions should never happen and should never kill job listing at the very least!
		}

		// make sure we have at least the default date and not something random like modifiable null value
		return date != null ? new Date(date.getTime()) : CMDate.getDefaultDate();
	}

}
