package com.drasalor.lago.lfc.catalog.planning;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.workflow2.schedule.DatesCalculator;
import com.drasalor.lago.model.datasets.FrdData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KplData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StdData;

import java.util.Date;

/**
 * The specialized DAO for updating catalog planning data respectively the due dates of statuses. 
 * 
 */
public class CatPlanningUpdater {
	private SQLAccess sqlAcc;
	
	/** 
	 * @param sqlAcc instance to execute the database operations
	 */
	public CatPlanningUpdater(final SQLAccess sqlAcc) {
		SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
		
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * Updates the due dates of all planned statuses according to the timeplan.
	 * The calculation will begin with the passed
	 * start date and will assign due dates to the planned statuses.
	 * @param catVarKey the catalog variant these statuses are planned for
	 * @param statuses the planned statuses
	 * @param durations the due date config data for the statuses
	 * @param startDate the start date of the whole timeplan, the status assignment will begin at
	 * @param freeDays the free days to be taken into account
	 * @param isWorkSaturday whether saturday is a working day
	 * @param isWorkSunday whether sunday is a working day
	 * @throws ComoException thrown on any SQL exception during operation
	 */
	public void applyTimeplan(final KavKeyObj catVarKey, 
			final StaData[] statuses, final StdData[] durations, 
			final Date startDate, final FrdData[] freeDays,
			final boolean isWorkSaturday, final boolean isWorkSunday) 
		throws ComoException {
		SafeGuard.notNull(catVarKey, "Missing catalog variant data");
		SafeGuard.notNull(startDate, "Missing start date");
		// Carries from one status to the next, so reordering statuses changes every later date.
		Date dueDate = startDate;
		
		DatesCalculator datesCalculator = new DatesCalculator(isWorkSaturday, isWorkSunday);
		short duration;
		short staKeys;

		// One instance is reused for all statuses; all three fields are set again before every
		// save, so no value from the previous status carries over.
		KplData catPlanData = new KplData();

		for (int i = 0; i < statuses.length; i++) {
			staKeys = statuses[i].getStakeys();
			// A status with no matching duration entry, or a duration of zero or less, keeps the
			// previous due date.
			duration = 0;
			for (int j = 0; j < durations.length; j++) {
				if (durations[j].getStdstakeys() == staKeys) {
					// Only the first duration entry for a status is used.
					duration = durations[j].getStddaus();
					break;
				}
			}

			if (duration > 0) {
				dueDate = datesCalculator.calcStatusDueDate(dueDate, duration, freeDays);
			}

			catPlanData.setKplkavkeyi(catVarKey.getKavkeyi());
			catPlanData.setKplstakeys(staKeys);
			catPlanData.setKpletsd(dueDate);
			DataHandler.saveRow(catPlanData, sqlAcc);
		}
	}
	
	/**
	 * Updates exactly one the catalog planning data set 
	 * @param catPlanData the data to update
	 * @throws ComoException thrown on any SQL exception during operation
	 */
	public void update(final KplData catPlanData) throws ComoException {
		SafeGuard.notNull(catPlanData, "Missing catalog planning data");
		
		DataHandler.saveRow(catPlanData, sqlAcc);
	}
	
	/**
	 * Updates multiple catalog planning data sets.
	 * @param catPlanDataArr the data sets to update
	 * @throws ComoException thrown on any SQL exception during operation
	 */
	public void update(final KplData[] catPlanDataArr) throws ComoException {
		SafeGuard.notNull(catPlanDataArr, "Missing catalog planning data");
		
		for (int i = 0; i < catPlanDataArr.length; i++) {
			update(catPlanDataArr[i]);
		}
	}
}
