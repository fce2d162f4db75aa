/*
 * Plans start and due dates for the ordered statuses of one time plan, holding one entry per
 * status in statusInfoArr. The constructor builds the entries, marks every status before the
 * current one as finished and attaches each status's duration row, and init rejects empty or
 * out-of-order status lists. applyTimeplan runs forward from the object's start date: each start
 * date comes from the previous status and each due date from that start. applyTimeplanByStatus
 * runs backward from a given final due date. Both then check the result against the finished
 * statuses and, if asked, against catalog milestone dates, and throw on the first conflict. The
 * entries call back into getValidDate to skip non-working days.
 */
package com.drasalor.lago.lfc.workflow2.schedule;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.freedays.FreeDaysChecker;
import com.drasalor.lago.model.datasets.FrdData;
import com.drasalor.lago.model.datasets.KplData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StdData;
import com.drasalor.lago.model.datasets.StdKeyObj;
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WobData;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This is a helper class for calculating the time plans
 */
public class TimeplanStatusInfo {
	/**
	 * Decides working days from the weekend flags; getValidDate uses it together with freeDays.
	 */
	final private FreeDaysChecker daysChecker;
	final private FrdData[] freeDays;
	/**
	 * Every duration row must carry this key, and it is the first part of each duration lookup
	 * key.
	 */
	final private int zplkeyi;
	/**
	 * Holds one entry per status in the order given, and stanums must rise strictly along it.
	 */
	final public TimeplanStatusInfoEntry[] statusInfoArr;

	public TimeplanStatusInfo(final int zplkeyi, final StaKeyObj currentStatus, final StaData[] statuses, final StdData[] durations, final boolean isWorkSaturday, final boolean isWorkSunday, FrdData[] freeDays) throws ComoException {
		// Without workflow step rows, no entry gets a preset due date.
		this(zplkeyi, currentStatus, statuses, durations, null, 1, isWorkSaturday, isWorkSunday, freeDays);
	}
	public TimeplanStatusInfo(final int zplkeyi, final StaKeyObj currentStatus, final StaData[] statuses, final StdData[] durations, WfsData[] wfsdata, int objCount, final boolean isWorkSaturday, final boolean isWorkSunday, FrdData[] freeDays) throws ComoException {
		daysChecker = new FreeDaysChecker(isWorkSaturday, isWorkSunday);
		this.freeDays = freeDays;
		this.zplkeyi = zplkeyi;
		statusInfoArr = new TimeplanStatusInfoEntry[statuses.length];
		init(currentStatus, statuses, durations, wfsdata, objCount);
	}
	private void init(final StaKeyObj currentStatus, final StaData[] statuses, final StdData[] durations, WfsData[] wfsdata, int objCount) throws ComoException {
		Map<StdKeyObj, StdData> durationLookup;
		// Durations are keyed by time plan and status key. A null array leaves every status at its
		// default duration: 1 day, or 0 for milestones.
		if(null != durations) {
			durationLookup = new HashMap<StdKeyObj, StdData>();
			for(int i=0; i < durations.length; i++) {
				SafeGuard.isTrue(durations[i].getStdzplkeyi() == zplkeyi, "StdData for wrong time plan");
				durationLookup.put(durations[i].createKeyObj(), durations[i]);
			}
		} else {
			durationLookup = null;
		}
		if(1 > statuses.length) {
			throw new ComoException("Working plan doesn't have any statuses", ErrorType.WORKPLAN_NO_STATUSES);
		}
		short lastStanums = -1;
		// Statuses before the current one count as finished. With no current status none is
		// closed; if the current status is not in the list, all of them stay closed.
		boolean staClosed = (null != currentStatus);
		// One key object is reused for every lookup, and only its status part changes.
		StdKeyObj tmp = new StdKeyObj(zplkeyi, (short)-1);
		for(int i=0; i < statuses.length; i++) {
			final StaData sta = statuses[i];
			if(sta.createKeyObj().equals(currentStatus)) {
				staClosed = false;
			}
			tmp.setStdstakeys(sta.getStakeys());
			StdData std = (null == durationLookup) ? null : durationLookup.get(tmp);
			statusInfoArr[i] = new TimeplanStatusInfoEntry(this, sta, staClosed, std, wfsdata, objCount);
			// The comparison is strict, so equal stanums are rejected as well.
			SafeGuard.isTrue(lastStanums < statusInfoArr[i].stanums, "statuses passed in wrong order");
			lastStanums = statusInfoArr[i].stanums;
		}
	}

	/**
	 * Sets a status's due date to the day before the next status's earliest start, or to that same
	 * day when the next status has no duration. The last status only has its own due date stripped
	 * of time and moved back to a working day. Out-of-range indexes and null source dates change
	 * nothing. Example with weekends off: the next status starts Monday, so the due date is
	 * Sunday, which moves back to Friday.
	 */
	public void detectDueDate_byNextStatus(int index) throws ComoException {
		if( (statusInfoArr.length <= index) || (index < 0) ) {
			return;
		}
		Calendar calendar = Calendar.getInstance();
		final boolean lastStatus = (statusInfoArr.length-1 == index);
		Date date;
		if(lastStatus) {
			date = statusInfoArr[index].getDueDate();
		} else {
			date = statusInfoArr[index+1].getStartDateEarliest();
		}
		if(null != date) {
			date = CMDate.removeTime(date);
			calendar.setTime(date);
			if(!lastStatus && 0 < statusInfoArr[index+1].stddaus) {
				calendar.add(Calendar.DATE, -1);
			}
			getValidDate(calendar, false, statusInfoArr[index].stddausIsCalendays);
			date = calendar.getTime();
			statusInfoArr[index].setDueDate(date);
		}
	}
	/**
	 * Sets a status's start date to the day after the previous status's latest due date, or to
	 * that same day when this status has no duration. For the first status its own due date is
	 * used unchanged in day. Example with weekends off: the previous status is due Friday and this
	 * one lasts 2 days, so the start is Saturday, which moves forward to Monday.
	 */
	public void detectStartDate_byPreviousStatus(int index) throws ComoException {
		if( (statusInfoArr.length <= index) || (index < 0) ) {
			return;
		}
		Calendar calendar = Calendar.getInstance();
		final boolean firstStatus = (0 == index);
		Date date;
		if(firstStatus) {
			date = statusInfoArr[index].getDueDate();
		} else {
			date = statusInfoArr[index-1].getDueDateLatest();
		}
		if(null != date) {
			date = CMDate.removeTime(date);
			calendar.setTime(date);
			if(!firstStatus && 0 < statusInfoArr[index].stddaus) {
				calendar.add(Calendar.DATE, 1);
			}
			getValidDate(calendar, true, statusInfoArr[index].stddausIsCalendays);
			date = calendar.getTime();
			statusInfoArr[index].setStartDate(date);
		}
	}
	/**
	 * Moves the calendar in place one day at a time until daysChecker and freeDays report a
	 * working day. It moves forward for start dates and backward for due dates. Durations counted
	 * in calendar days skip this, so they keep weekend dates.
	 */
	void getValidDate(final Calendar calendar, final boolean moveForward, final boolean stddausIsCalendays) throws ComoException {
		if(stddausIsCalendays) {
			return;
		}
		while( ! daysChecker.isWorkDay(calendar.getTime(), freeDays)) {
			calendar.add(Calendar.DATE, (moveForward) ? 1 : -1);
		}
	}
	public int size() {
		return statusInfoArr.length;
	}
	public TimeplanStatusInfoEntry getLastState() {
		return statusInfoArr[statusInfoArr.length -1];
	}
	public TimeplanStatusInfoEntry getFirstState() {
		return statusInfoArr[0];
	}
	/**
	 * Decides on the first status that is not a milestone: true if it is still open. Leading
	 * milestones are skipped. If every status is a milestone, the first one decides.
	 */
	public boolean isCurrentStatusFirstStatus() {
		for(int i=0; i< statusInfoArr.length; i++) {
			if(statusInfoArr[i].isMilestone) {
				continue;
			}
			if(statusInfoArr[i].isFinished) {
				return false;
			}
			return true;
		}
		return ! statusInfoArr[0].isFinished;
	}
	/**
	 * Walks the finished statuses, remembering the latest due date of the last one, and stops at
	 * the first open status. It returns that status's index if its due date lies before the
	 * remembered date, else -1, so later open statuses are never checked. Example: a finished
	 * status due on the 10th and an open one due on the 8th give the open one's index.
	 */
	public int checkForDateConflicts() {
		Date lastClosedDueDate = null;
		for(int i=0; i< statusInfoArr.length; i++) {
			final TimeplanStatusInfoEntry status = statusInfoArr[i];
			if(status.isFinished) {
				lastClosedDueDate = status.getDueDateLatest();
				continue;
			}
			if(null != lastClosedDueDate && null != status.getDueDate()) {
				if(lastClosedDueDate.after(status.getDueDate())) {
					lastClosedDueDate = status.getDueDateLatest();
					return i;
				}
			}
			lastClosedDueDate = status.getDueDateLatest();
			break;
		}
		return -1;
	}
	/**
	 * A null catalog list means no conflict. Only rows of catalog variant kavkeyi count; for a
	 * repeated status key, the later catalog row wins.
	 */
	public int checkForMilestoneConflicts(final KplData[] kpldata, final int kavkeyi) {
		if(null == kpldata) {
			return -1;
		}
		Map<StaKeyObj, KplData> kplLookup = new HashMap<StaKeyObj, KplData>();
		for(int i=0; i < kpldata.length; i++) {
			if(kavkeyi == kpldata[i].getKplkavkeyi()) {
				kplLookup.put(new StaKeyObj(kpldata[i].getKplstakeys()), kpldata[i]);
			}
		}
		return checkForMilestoneConflictsImpl(kplLookup);
	}
	/**
	 * A status without a catalog row passes null, which the entry treats as no catalog date; the
	 * first conflicting index wins.
	 */
	private int checkForMilestoneConflictsImpl(final Map<StaKeyObj, KplData> kplLookup) {
		if(kplLookup.isEmpty()) {
			return -1;
		}
		for(int i=0; i< statusInfoArr.length; i++) {
			final TimeplanStatusInfoEntry status = statusInfoArr[i];
			if(status.isMilestoneConflict(kplLookup.get(status.stakey))) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * Uses the status's due date, or its earliest start when it has none. It compares this only
	 * with the nearest status above that has a date, skipping statuses without one, and is true if
	 * that status's latest due date is later.
	 */
	public boolean isConflictingWithDateAbove(int index) {
		Date ownDate = statusInfoArr[index].getDueDate();
		if(null == ownDate) {
			ownDate = statusInfoArr[index].getStartDateEarliest();
		}
		if(null == ownDate) {
			return false;
		}
		for(int i=index-1; 0 <= i; i--) {
			if(statusInfoArr[i].isDateMissing()) {
				continue;
			}
			Date dateAbove = statusInfoArr[i].getDueDateLatest();
			if(null != dateAbove && dateAbove.after(ownDate)) {
				return true;
			} else {
				break;
			}
		}
		return false;
	}
	/**
	 * From startStatus on, or from the top when it is null, each milestone takes the latest due
	 * date of the last dated status above it. If that status is don't-care, the milestone becomes
	 * don't-care instead. Statuses before startStatus are neither changed nor used as a source.
	 */
	public void detectMileStoneDates(final StaKeyObj startStatus) {
		boolean startStatusReached = (null == startStatus);
		Date lastDate = null;
		boolean lastDontCare = false;
		for(int i=0; i< statusInfoArr.length; i++) {
			if( ! startStatusReached && statusInfoArr[i].stakey.equals(startStatus)) {
				startStatusReached = true;
			}
			if(startStatusReached) {
				if(statusInfoArr[i].isMilestone) {
					if(lastDontCare) {
						statusInfoArr[i].setDontCare();
					} else if(null != lastDate){
						statusInfoArr[i].setDueDate(lastDate);
					}
				}
				// A milestone that was just filled in passes its date on, so consecutive
				// milestones share one date.
				if( ! statusInfoArr[i].isDateMissing()) {
					lastDontCare = statusInfoArr[i].isDontCare();
					lastDate = statusInfoArr[i].getDueDateLatest();
				}
			}
		}
	}

	public void applyTimeplan(final WobData objData, final KplData[] catDueDates, final boolean isCheckMilestones) throws ComoException {
		SafeGuard.notNull(objData, "Workflow object data missing");
		// forward run: detect all dates
		statusInfoArr[0].setStartDate(objData.getWobdstd());
		// For index 0 the due date was cleared by setStartDate, so the object start date stays.
		// Each later start needs the due date computed in the step before, so start then due must
		// be derived for each status in turn.
		for(int i=0; i< statusInfoArr.length; i++) {
			detectStartDate_byPreviousStatus(i);
			statusInfoArr[i].detectDueDate_byStartDate();
		}
		// Both checks run only after all dates are set; the messages count statuses from 1.
		int conflictingStatusIndex = checkForDateConflicts();
		if(-1 < conflictingStatusIndex) {
			throw new ComoException("The " + (conflictingStatusIndex +1) + ". status due date conflicts with the last closed status", ErrorType.DOCSTA_DUEDATE_INVALID);
		}
		if(isCheckMilestones) {
			conflictingStatusIndex = checkForMilestoneConflicts(catDueDates, objData.getWobvarkeyi());
			if(-1 < conflictingStatusIndex) {
				throw new ComoException("The " + (conflictingStatusIndex +1) + ". status is a milestone and the due date is conflicting with the catalog planning", ErrorType.DOCMILESTONE_DUEDATE_INVALID);
			}
		}
	}
	public void applyTimeplanByStatus(final WobData objData, final Date dueDate, final KplData[] catDueDates, final boolean isCheckMilestones) throws ComoException {
		SafeGuard.notNull(objData, "Workflow object data missing");
		SafeGuard.notNull(objData, "Status key missing");
		SafeGuard.notNull(dueDate, "Due date missing");
		getLastState().setDueDate(dueDate);
		// Walks from the end: each due date comes from the next status's start, and each start
		// from its own due date and duration.
		for(int i=statusInfoArr.length-1; i >= 0; i--) {
			detectDueDate_byNextStatus(i);
			statusInfoArr[i].detectStartDate_byDueDate();
		}
		int conflictingStatusIndex = checkForDateConflicts();
		if(-1 < conflictingStatusIndex) {
			throw new ComoException("The " + (conflictingStatusIndex +1) + ". status due date conflicts with the last closed status", ErrorType.DOCSTA_DUEDATE_INVALID);
		}
		if(isCheckMilestones) {
			conflictingStatusIndex = checkForMilestoneConflicts(catDueDates, objData.getWobvarkeyi());
			if(-1 < conflictingStatusIndex) {
				throw new ComoException("The " + (conflictingStatusIndex +1) + ". status is a milestone and the due date is conflicting with the catalog planning", ErrorType.DOCMILESTONE_DUEDATE_INVALID);
			}
		}
	}
}
