package com.drasalor.lago.lfc.workflow2.schedule;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.freedays.FreeDaysChecker;
import com.drasalor.lago.model.datasets.FrdData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StdData;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Class for calculating schedule dates (due dates & job start date).
 */
public class DatesCalculator {

	private FreeDaysChecker daysChecker;
	/**
	 * calcDuration and moveStatusDueDate both reset and move this one Calendar, so an instance
	 * cannot serve several threads at once.
	 */
	private Calendar calendar;

	public DatesCalculator(boolean workSaturday, boolean workSunday) {
		daysChecker = new FreeDaysChecker(workSaturday, workSunday);
		calendar = Calendar.getInstance();
	}

	/**
	 * calculate the number of days between two dates. To get the due-date of a status, status-duration has to be
	 * subtracted!
	 */
	public short calcDuration(Date fromDate, Date toDate, FrdData[] freeDays) throws ComoException {
		// Counts the work days after fromDate up to and including toDate; time of day is ignored.
		// With weekends free, Friday to Monday gives 1, the same day gives 0 and a later fromDate
		// gives -1.
		short duration = 0;
		Date fromDateNoTime = CMDate.removeTime(fromDate);
		Date toDateNoTime = CMDate.removeTime(toDate);

		int compareResult = fromDateNoTime.compareTo(toDateNoTime);
		if (compareResult > 0) {
			// inverse dates are not acceptable here!
			duration = -1;
		} else if (compareResult < 0) {
			// iterate days
			Date date = fromDateNoTime;
			do {
				calendar.setTime(date);
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				date = calendar.getTime();
				// is the date free?
				if (daysChecker.isWorkDay(date, freeDays)) {
					duration++;
				}
			} while (date.before(toDateNoTime));
		} // else nothing to do, duration is 0 in all other cases!
		return duration;
	}

	public Date calcStatusDueDate(Date startDate, short duration, FrdData[] freeDays) throws ComoException {
		// The start date counts as the first day, so duration 3 moves 2 work days. Duration 0
		// returns a copy that keeps the time of day; every other duration strips it.
		if (duration != 0) {
			// the start-date has to be included in the calculation, so duration = start-date + (duration - startdate)!
			return moveStatusDueDate(startDate, (short) (duration - 1), freeDays);
		} else {
			return new Date(startDate.getTime());
		}
	}

	/**
	 * Each step skips free days, so for days != 0 the result is always a work day: Friday +1 with
	 * weekends free gives Monday. With days 0 the date only loses its time, even on a free day.
	 */
	public Date moveStatusDueDate(Date date, short days, FrdData[] freeDays) throws ComoException {
		// start position is a completion date of a previous status - so we need to
		// remove time - to avoid problems with repeatedly adding the same day
		Date originDate = CMDate.removeTime(date);
		calendar.setTime(originDate);
		// needs time moved?
		for (short i = 0; i < Math.abs(days); i++) {
			do {
				// depending on who calls this method, moving forward or backwards is relevant
				calendar.add(Calendar.DAY_OF_MONTH, days > 0 ? 1 : -1);
			} while (!daysChecker.isWorkDay(calendar.getTime(), freeDays));
		}
		return calendar.getTime();
	}

	/**
	 * Calculate all due-dates entire object-changeStatus pro job, starting from the job start.
	 *
	 * @param objStartingDate
	 *            starting date - the date, which is, according to business process description, the starting date - job
	 *            must be done the same day, but regular will be done tommorow
	 * @param statuses
	 *            StaData - sorted in ascended order
	 * @param durations
	 *            StdData - elements not included in statuses will be ignored (the only relevant info is the number of
	 *            days for StdData.Stddaus)
	 * @param freeDays
	 *            FrdData array
	 * @return map with calculated dates
	 * @throws ComoException
	 */
	public LinkedHashMap<StaKeyObj, Date> calcDueDates(Date objStartingDate, StaData[] statuses, StdData[] durations,
			FrdData[] freeDays) throws ComoException {
		// identifies first regular status (first point with non-zero duration!
		boolean hasReachedRegularStatus = false;
		// Statuses with stastakeys != 0 never move this date; they get the date of the regular
		// status before them, or the start date if none came yet.
		Date curDate = CMDate.removeTime(objStartingDate);
		LinkedHashMap<StaKeyObj, Date> dueDates = new LinkedHashMap<StaKeyObj, Date>();
		ObjectStatusArray statusesArr = new ObjectStatusArray(statuses);
		// With null or empty durations no status is processed and the map stays empty.
		for (int curStaPos = 0; curStaPos < statusesArr.size() && durations != null && durations.length != 0; curStaPos++) {
			StaData staData = statusesArr.get(curStaPos);
			short staKeys = staData.getStakeys();

			// prepare the due date
			if (staData.getStastakeys() == 0) {
				StdData stdData = null;
				// find duration for current status
				for (int i = 0; i < durations.length; i++) {
					// On duplicate status keys in durations, the first match wins.
					if (durations[i].getStdstakeys() == staKeys) {
						stdData = durations[i];
						break;
					}
				}
				short dayCount;
				// check if this one is the first regular status
				if (stdData != null) {
					// The first regular status moves stddaus - 1 work days; each later one moves
					// stddaus, so it always lands after its predecessor. Start Monday, durations 1
					// then 2: Monday, then Wednesday.
					dayCount = stdData.getStddaus();
					if (hasReachedRegularStatus) {
						// duration is additional to the first requlra status duration (extra-statuses do not count.
						dayCount++;
					}
				} else {
					// duration for current status is not required, but date has still to be generated -
					// => simply set to the current date
					dayCount = 1; // not zero - otherwise the date will not move!
					// A status without a duration keeps the current date when it is first,
					// otherwise it moves one work day.
					if (hasReachedRegularStatus) {
						dayCount++;
					}
				}

				curDate = calcStatusDueDate(curDate, dayCount, freeDays);

				// next status has to always have its own calendar date
				hasReachedRegularStatus = true;
			}

			// save this date in the map
			dueDates.put(new StaKeyObj(staKeys), curDate);
		}
		return dueDates;
	}

}
