package com.drasalor.lago.lfc.workflow2.schedule;

import com.drasalor.common.tools.database.DbServerDate;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.model.datasets.FrdData;
import com.drasalor.lago.model.datasets.KplData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StdData;
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/** Sets the due dates of a workflow.<br>Due dates are defined by using a working plan.
  */
public class ScheduleUpdater
{
	/**Constructor.
	  * @param sqlAcc
	    SQL access object.<br>The current statement state may be destroyed.
	*/
	public ScheduleUpdater(SQLAccess sqlAcc)
	{
		SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
		this.sqlAcc = sqlAcc;
	}

	/**Apply working plan to a workflow object.
	  * @param	wobData
	    Workflow object data.
	  * @param statuses
	    The statuses of the working plan.
	    The statuses must be in sequence order.
	    If a status has several sub statuses then the sub statuses must follow the status.
	  * @param durations
	    The durations of the statuses of the workflow.
	    The array must be in sequence order.
	  * @param catDueDates
	    The milestone due dates.
	    Date is ignored if it is set to the default date.
	  * @param freeDays
	    List of free days.
	  * @param isWorkSaturday
	    True to add Saturday as work day.
	  * @param isWorkSunday
	    True to add Sunday as work day.
	  * @param	isCheckMilestones
	    True to check the milestones.
	    If status date is after a milestone date the due date is set to the milestone date.
	  * @exception ComoException
	    Applying working plan failed.
	    The date can be saved for some statuses and fails for others.
	*/
	public void applyTimeplan(WobData wobData, StaData[] statuses, StdData[] durations, KplData[] catDueDates, FrdData[] freeDays, boolean isWorkSaturday, boolean isWorkSunday, boolean isCheckMilestones)
		throws ComoException
	{
		SafeGuard.notNull(wobData, "Workflow object data missing");
		SafeGuard.notNull(statuses, "Status list missing");
		SafeGuard.notNull(durations, "Duration list missing");
		SafeGuard.notNull(freeDays, "Free days list missing");
		// An empty plan is rejected before any status information is built.
		if (statuses.length == 0)
		{
			throw new ComoException("Working plan doesn't have any statuses", ErrorType.WORKPLAN_NO_STATUSES);
		}
		TimeplanStatusInfo statusInfo = new TimeplanStatusInfo(wobData.getWobzplkeyi(), new StaKeyObj(wobData.getWobstakeys()), statuses, durations, isWorkSaturday, isWorkSunday, freeDays);
		statusInfo.applyTimeplan(wobData, catDueDates, isCheckMilestones);
		boolean isFirstStatus = statusInfo.isCurrentStatusFirstStatus();
		WobKeyObj wobkey = wobData.createKeyObj();
		// errType follows the current phase (begin, save, commit), so the thrown exception names
		// the step that failed.
		ErrorType errType = ErrorType.DATABASE_BEGINWORK_FAILED;
		// Transaction handling applies only when the caller has none open; inside a caller's
		// transaction, failures are wrapped and rethrown, and rolling back is left to the caller.
		boolean isOwnTransact = !sqlAcc.isInTransaction();
		try
		{
			if (isOwnTransact)
			{
				sqlAcc.beginWork();
			}
			errType = ErrorType.CANNOT_SAVE_DOCSTA_DUE_DATE;
			List<WfsData> wfsDataList = new ArrayList<WfsData>();
			for (int i=0; i<statusInfo.statusInfoArr.length; i++)
			{
				TimeplanStatusInfoEntry status = statusInfo.statusInfoArr[i];
				if (!status.isDateMissing())
				{
					if (!status.isDontCare())
					{
						// When the object is at the first status, every status gets a due date,
						// including finished ones; otherwise finished statuses keep their stored
						// date.
						if (isFirstStatus || !status.isFinished)
						{
							wfsDataList.add(newWfsData(wobkey, status.stakey, status.getDueDate()));
						}
					}
				}
			}
			setDueDate(wfsDataList);
			errType = ErrorType.DATABASE_COMMIT_FAILED;
			if (isOwnTransact)
			{
				sqlAcc.commit();
			}
		}
		catch (Exception e)
		{
			// A failing rollback is ignored so that the original cause is the one reported.
			try
			{
				if (isOwnTransact)
				{
					sqlAcc.rollBack();
				}
			}
			catch (Exception e1)
			{}
			throw new ComoException("Could not set objects due dates", errType, e);
		}
	}

	/**Apply working plan to a workflow object when reverting to the original working plan
	 * but skipping already concluded status documents.
	 * 
	  * @param	wobData
	    Workflow object data.
	  * @param statusKey
	    Status key of the status that the object has been set to.
	  * @param dueDate
	    The due date of the status.
	  * @param statuses
	    The statuses of the working plan.
	    The statuses must be in sequence order.
	    If a status has several sub statuses then the sub statuses must follow the status.
	  * @param durations
	    The durations of the statuses of the workflow.
	    The array must be in sequence order.
	  * @param catDueDates
	    The milestone due dates.
	    Date is ignored if it is set to the default date.
	  * @param freeDays
	    List of free days.
	  * @param isWorkSaturday
	    True to add Saturday as work day.
	  * @param isWorkSunday
	    True to add Sunday as work day.
	  * @param	isCheckMilestones
	    True to check the milestones.
	    If status date is after a milestone date the due date is set to the milestone date.
	  * @exception ComoException
	    Applying working plan failed.
	    The date can be saved for some statuses and fails for others.
	*/
	public void applyTimeplanByStatus(WobData wobData, StaKeyObj statusKey, Date dueDate, StaData[] statuses, StdData[] durations, KplData[] catDueDates, FrdData[] freeDays, boolean isWorkSaturday, boolean isWorkSunday, boolean isCheckMilestones)
		throws ComoException
	{
		SafeGuard.notNull(wobData, "Workflow object data missing");
		SafeGuard.notNull(wobData, "Status key missing");
		SafeGuard.notNull(dueDate, "Due date missing");
		SafeGuard.notNull(statuses, "Status list missing");
		SafeGuard.notNull(durations, "Duration list missing");
		SafeGuard.notNull(freeDays, "Free days list missing");

		TimeplanStatusInfo statusInfo = new TimeplanStatusInfo(wobData.getWobzplkeyi(), new StaKeyObj(wobData.getWobstakeys()), statuses, durations, isWorkSaturday, isWorkSunday, freeDays);
		statusInfo.applyTimeplanByStatus(wobData, dueDate, catDueDates, isCheckMilestones);
		boolean isChangeDocDueDate = statusInfo.getLastState().stakey.equals(statusKey);
		boolean isFirstStatus = statusInfo.isCurrentStatusFirstStatus();
		// reset wobdfsd if the due date of the last status is changed
		if (isChangeDocDueDate)
		{
			wobData.setWobdfsd(new Date(0));
		}
		WobKeyObj wobkey = wobData.createKeyObj();
		
		// Relies on statusInfoArr having at least one entry.
		Date objStartDate = statusInfo.statusInfoArr[0].getStartDate();
		if (isFirstStatus)
		{
			// A missing start date is stored as the default date, not as null.
			wobData.setWobdstd(objStartDate != null ? objStartDate : CMDate.getDefaultDate());
		}
		
		ErrorType errType = ErrorType.DATABASE_BEGINWORK_FAILED;
		boolean isOwnTransact = !sqlAcc.isInTransaction();
		
		try
		{
			if (isOwnTransact)
			{
				sqlAcc.beginWork();
			}
			
			errType = ErrorType.CANNOT_SAVE_DOCSTA_DUE_DATE;
			List<WfsData> wfsDataList = new ArrayList<WfsData>();
			
			// update stdates (due dates)
			for (int i=0; i<statusInfo.statusInfoArr.length; i++)
			{
				TimeplanStatusInfoEntry status = statusInfo.statusInfoArr[i];
				if (!status.isDateMissing())
				{
					if (!status.isDontCare())
					{
						if (isFirstStatus || !status.isFinished)
						{
							wfsDataList.add(newWfsData(wobkey, status.stakey, status.getDueDate()));
						}
					}
				}
			}
			setDueDate(wfsDataList);
			
			// save start date and document due date
			if (isFirstStatus || isChangeDocDueDate)
			{
				DataHandler.updRow(wobData, sqlAcc);
			}
			
			errType = ErrorType.DATABASE_COMMIT_FAILED;
			if (isOwnTransact)
			{
				sqlAcc.commit();
			}
		}
		catch (Exception e)
		{
			try
			{
				if (isOwnTransact)
				{
					sqlAcc.rollBack();
				}
			}
			catch (Exception e1)
			{}
			throw new ComoException("Could not set objects due dates", errType, e);
		}
	}
	
	/** Set due date of a status document.
	  * @param	objKey
	    Workflow object key.
	  * @param	statusKey
	    Status key.
	  * @param dueDate
	    Due date.
	    Any time is removed.
	  * @exception ComoException
	    Could not save due date.
	*/
	public void setDueDate(WobKeyObj objKey, StaKeyObj statusKey, Date dueDate)
		throws ComoException
	{
		WfsData wfsData = newWfsData(objKey, statusKey, dueDate);
		// Wrapping one row in a list keeps setDueDate from opening a transaction of its own.
		setDueDate(Arrays.asList(wfsData));
	}
	
	private WfsData newWfsData(WobKeyObj objKey, StaKeyObj statusKey, Date dueDate)
	{
		WfsData wfsData = new WfsData();
		wfsData.setWfswobkeyi(objKey.getWobkeyi());
		wfsData.setWfsstakeys(statusKey.getStakeys());
		wfsData.setWfsetsd(dueDate);
		return wfsData;
	}
	
	/** Set due dates of status documents.
	  * @param	wfsData
	    Due dates.
	    Any time is removed.
	  * @exception ComoException
	    Could not save due date.
	*/
	public void setDueDate(WfsData[] wfsData)
		throws ComoException
	{
		setDueDate(Arrays.asList(wfsData));
	}
	
	/**Update wfsetid and wfsetad for all statuses between the previous and the current status.<br>
	  * Example: The status has been changed from status 35 to status 45.<br>
	  * Status 35, 40, 41, 42, 43 and 44 will be set done.
	  * @param	wobData
	    Workflow object data.
	  * @param prevStatusKey
	    The previous status of the workflow object.
	  * @param statuses
	    List of statuses of working plan.
	    Must be in sequence order.
	  * @exception ComoException
	    Could not update wfsdates.
	*/
	public void updateWobStatusDates(WobData wobData, StaKeyObj prevStatusKey, StaData[] statuses)
		throws ComoException
	{
		SafeGuard.notNull(wobData, "Workflow object key missing");
		SafeGuard.notNull(prevStatusKey, "Workflow object status key is missing");

		WobKeyObj wobkey = wobData.createKeyObj();
		
		// One pass finds both positions; the loop stops as soon as both are known.
		int staIdx = -1, prevStaIdx = -1, j = 0, i;
		short prevStaKey = prevStatusKey.getStakeys();
		short stakey = wobData.getWobstakeys();
		for (i=0; i<statuses.length; i++)
		{
			if (statuses[i].getStakeys() == stakey)
			{
				staIdx = i;
			}
			if (statuses[i].getStakeys() == prevStaKey)
			{
				prevStaIdx = i;
			}
			if (staIdx != -1 && prevStaIdx != -1)
			{
				break;
			}
		}

		// The range is from the previous status up to, not including, the current one: prevStaIdx
		// 2 and staIdx 5 give 3 entries, indices 2, 3 and 4. Equal indices change nothing.
		if (prevStaIdx != -1 && staIdx > prevStaIdx)	//the document has been forward
		{
			StaKeyObj[] touchedStatuses = new StaKeyObj[staIdx-prevStaIdx];	// statuses where the wfsetid is set
			for (i=prevStaIdx; i<staIdx; i++)
			{
				touchedStatuses[j] = statuses[i].createKeyObj();
				j++;
			}
			setDoneStatuses(wobkey, touchedStatuses);
		}
		else if (staIdx < prevStaIdx)	//the document has been backward
		{
			StaKeyObj[] touchedStatuses = new StaKeyObj[prevStaIdx-staIdx];
			for (i=staIdx; i<prevStaIdx; i++)
			{
				touchedStatuses[j] = statuses[i].createKeyObj();
				j++;
			}
			resetDoneStatuses(wobkey, touchedStatuses);
		}
	}

	/** 
	 * Update the due dates of the status documents.<br>
	 * The reference date starts with the document due date. 
	 * A status without parent status key that has a due date sets the reference date to its due date. 
	 * All other statuses take the reference date if their due date is missing or differs from it. 
	  * @param	wobData
	    Workflow object data.
	  * @param	statuses
	    Statuses of the workflow object.
	  * @param	dueDates
	    Current milestone due dates.
	    Some milestone dates may lie before object due date.
	  * @exception ComoException
	    Failed to update milestones.
	 */
	public void updatedMilestones(WobData wobData, StaData[] statuses, WfsData[] dueDates)
		throws ComoException
	{
		WobKeyObj docKey = wobData.createKeyObj();
		boolean isOwnTransact = !sqlAcc.isInTransaction();
		try
		{
			if (isOwnTransact)
			{
				sqlAcc.beginWork();
			}
			
			// The reference date starts as the document due date and is carried forward in the
			// order of statusesArr.
			Date date = wobData.getWobdfsd();
			StaData statusData;
			short staKeys;
			WfsData dueDate;
			ObjectStatusArray statusesArr = new ObjectStatusArray(statuses);
			for (int i=0; i<statusesArr.size(); i++)
			{
				statusData = statusesArr.get(i);
				staKeys = statusData.getStakeys();
				
				dueDate = null;
				// The first entry with a matching status key wins; later duplicates are ignored.
				for (int j=0; j<dueDates.length && dueDate == null; j++)
				{
					if (dueDates[j].getWfsstakeys() == staKeys)
					{
						dueDate = dueDates[j];
					}
				}
				
				// A milestone without a stored due date leaves the reference date unchanged.
				if (statusData.getStastakeys() == 0)	//status is a milestone
				{
					if (dueDate != null)
					{
						date = dueDate.getWfsetsd();
					}
				}
				else
				{
					// Rows are written only when missing or different, so unchanged dates cause no
					// update.
					if (dueDate == null || dueDate.getWfsetsd().compareTo(date) != 0)	//insert or update of status
					{
						// This single-row call opens no transaction of its own; it runs inside the
						// one above.
						setDueDate(docKey, new StaKeyObj(staKeys), date);
					}
				}
			}
	
			if (isOwnTransact)
			{
				sqlAcc.commit();
			}
		}
		catch (Exception e)
		{
			try
			{
				if (isOwnTransact)
				{
					sqlAcc.rollBack();
				}
			}
			catch (ComoException e1)
			{}
			// Every failure is reported as an execute error, whatever the phase.
			throw new ComoException("Could not update objects milestones", ErrorType.DATABASE_EXECUTE_FAILED, e);
		}
	}
	
	//resets the done statuses of a workflow backward
	//wobKey: Workflow object to update
	//staKeys: Statuses to reset
	private void resetDoneStatuses(WobKeyObj wobkey, StaKeyObj[] staKeys)
		throws ComoException
	{
		SafeGuard.notNull(wobkey, "Workflow object key missing");
		SafeGuard.notNull(staKeys, "Status key list missing");
		
		// The IN list is built from short values only; callers always pass at least one key, since
		// equal indices are skipped.
		String cmd = SQL_RESET_DONE_STATUSES;
		StringBuilder statuses = new StringBuilder();
		for (int i=0; i<staKeys.length; i++)
		{
			if (i > 0)
			{
				statuses.append(", ");
			}
			statuses.append(Short.toString(staKeys[i].getStakeys()));
		}
		cmd = cmd.replace("%STATUSES%", statuses.toString());
		sqlAcc.compile(cmd);
		// Bind positions are zero based: position 0 fills :1, position 1 fills :2.
		sqlAcc.bind(0, wobkey.getWobkeyi());
		// wfsetid is set back to the default date; the statement copies the old wfsetid into
		// wfsetad, since SQL evaluates the right-hand sides with the values from before the
		// update.
		sqlAcc.bind(1, CMDate.getDefaultDate());
		sqlAcc.execute();
	}
	
	//sets the done statuses of a workflow forward
	//wobKey: Workflow object to update
	//staKeys: Statuses to set to the current date
	private void setDoneStatuses(WobKeyObj wobkey, StaKeyObj[] stakeys)
		throws ComoException
	{
		SafeGuard.notNull(wobkey, "Workflow object key missing");
		SafeGuard.notNull(stakeys, "Status key list missing");

		// The database server's date, without time, is used, so all statuses set in one call share
		// the same day.
		Date curDate = new DbServerDate().getTime(sqlAcc);
		curDate = CMDate.removeTime(curDate);
		for (int i=0; i<stakeys.length; i++)
		{
			sqlAcc.compile(SQL_SET_DONE_STATUS);
			sqlAcc.bind(0, wobkey.getWobkeyi());
			sqlAcc.bind(1, stakeys[i].getStakeys());
			sqlAcc.bind(2, curDate);
			sqlAcc.execute();
			// No existing row: one is inserted with the done date and a count of 1, the count that
			// an update of a new row would give.
			if (sqlAcc.getCount() == 0)
			{
				WfsData wfsData = new WfsData();
				wfsData.setWfswobkeyi(wobkey.getWobkeyi());
				wfsData.setWfsstakeys(stakeys[i].getStakeys());
				wfsData.setWfsetid(curDate);
				wfsData.setWfswcns((short)1);
				DataHandler.insRow(wfsData, sqlAcc, false);
			}
		}
	}
	
	/** Checks if all relevant milestones are met.
	  * @param wobData
	    Workflow object.
	  * @param statuses
	    Category statuses
	    (not only statuses of working plan)
	  * @param dueDates
	    Validated due dates: 
	    key is the status and the value is the due date of this status.
	  * @param catDueDates
	    Milestone due dates of the object.
	  * @return
	    True if milestones are met.
	  * @throws ComoException
	    Could not check milestones.
	 */
	public boolean checkMilestones(WobData wobData, ObjectStatusArray statuses, LinkedHashMap<StaKeyObj, Date> dueDates, KplData[] catDueDates)
		throws ComoException
	{
		boolean isOk = true;
		
		// is status date after a milestone date?
		if (dueDates != null && !dueDates.isEmpty() && catDueDates != null && catDueDates.length > 0)
		{
			// A current status not in the list starts the check at the first status.
			int curStaIdx = statuses.indexOf(wobData.getWobstakeys());
			if (curStaIdx == -1)
			{
				curStaIdx = 0;
			}
			int count = statuses.size();
			for (int i=curStaIdx; i<count && isOk; i++)
			{
				// Only statuses with a parent status key are checked.
				if (statuses.get(i).getStastakeys() != 0)
				{
					short staKey = statuses.get(i).getStakeys();
					Date date = null;
	
					for (int j=0; j<catDueDates.length && date == null; j++)
					{
						if (catDueDates[j].getKplstakeys() == staKey)
						{
							date = catDueDates[j].getKpletsd();
						}
					}
					// A default date means that no milestone is set for this status.
					if (date != null && !CMDate.isDefaultDate(date))
					{
						date = CMDate.removeTime(date);
						// dueDates must hold an entry for each status checked here. The loop stops
						// at the first status due after its milestone date.
						isOk = dueDates.get(new StaKeyObj(staKey)).compareTo(date) <= 0;
					}
				}
			}
		}
		return isOk;
	}
	
	/** SQL for setting the finished date of a status. */
	private static final String SQL_SET_DONE_STATUS =
		"UPDATE wfs " +
		"SET wfsetad = wfsetid, wfswcns = wfswcns + 1, wfsetid = :3 " +
		"WHERE wfswobkeyi = :1 AND wfsstakeys = :2";
	/** SQL for resetting the finished statuses of a workflow. */
	private static final String SQL_RESET_DONE_STATUSES =
		"UPDATE wfs " +
		"SET wfsetid = :2, wfsetad = wfsetid  " +
		"WHERE wfswobkeyi = :1 AND wfsstakeys IN (%STATUSES%)";

	//SQL access object
	private SQLAccess sqlAcc;

	/**Sets the due date of multiple statuses.
	  * @param	wfsDataList
	    Workflow status data for insert/update.
	  * @exception ComoException
	    Could not set due dates.
	*/
	public void setDueDate(List<WfsData> wfsDataList)
		throws ComoException
	{
		// Without a transaction of its own, a failure leaves earlier rows written and rethrows the
		// exception unwrapped.
		boolean transact = false;
		boolean commit = false;
		try
		{
			// A transaction of its own is opened only for more than one row and only when none is
			// open; a single row is saved by one statement.
			if (wfsDataList.size() > 1 && !sqlAcc.isInTransaction())
			{
				sqlAcc.beginWork();
				transact = true;
			}
			// The empty list is immutable, so it is replaced by a new list when the first row is
			// missed.
			List<WfsData> insList = Collections.emptyList();
			
			if (wfsDataList.size() > 0)
			{
				int[] fields = wfsDataList.get(0).getKeyList(new int[] { 2 });
				// update statement; rows not found are inserted below
				DataHandler.compile(wfsDataList.get(0), sqlAcc, 4, null, fields, null, -1);

				// All rows reuse the statement compiled from the first row.
				for (WfsData wfsData : wfsDataList)
				{
					Date dueDate = wfsData.getWfsetsd();
					// The time is removed in the caller's object itself, so the inserts below
					// store the same date.
					dueDate = CMDate.removeTime(dueDate);
					wfsData.setWfsetsd(dueDate);
					DataHandler.bindFields(wfsData, sqlAcc, fields, 0, true);
					sqlAcc.execute();
					// Rows matched by no update are collected and inserted after all updates,
					// because the insert needs a statement of its own.
					if (sqlAcc.getCount() == 0)
					{
						if (insList.isEmpty())
						{
							insList = new ArrayList<WfsData>();
						}
						insList.add(wfsData);
					}
				}
			}
			
			if (insList.size() > 0)
			{
				// insert statement
				DataHandler.compile(insList.get(0), sqlAcc, 3, null, null, null, -1);
				for (WfsData wfsData : insList)
				{
					DataHandler.bindAll(wfsData, sqlAcc, false, -1);
					sqlAcc.execute();
				}
			}
			// Reaching this line means that every statement succeeded; any exception leaves commit
			// false and leads to a rollback of a transaction opened here.
			commit = true;
		}
		finally
		{
			if (transact)
			{
				if (commit)
				{
					sqlAcc.commit();
				}
				else
				{
					sqlAcc.rollBack();
				}
			}
		}
	}
}
