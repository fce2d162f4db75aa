/*
 * Holds the planning data of one status: its key, order number, finished and milestone flags, and
 * its duration, including whether that duration counts calendar days. It also keeps one start and
 * one due date. The constructor can preset the due date from workflow step rows for the same
 * status. The detect methods derive one date from the other by counting days through the parent's
 * getValidDate, while the public setters store one date and clear the other.
 */
package com.drasalor.lago.lfc.workflow2.schedule;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.model.datasets.KplData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StdData;
import com.drasalor.lago.model.datasets.WfsData;

import java.util.Calendar;
import java.util.Date;

/**
 * This is a helper class for calculating the Timeplans
 */
class TimeplanStatusInfoEntryPlain {
	private Date startDate;
	private Date dueDate;
	private final TimeplanStatusInfo helper;
	final public StaKeyObj stakey;
	final public String stabezc;
	final public boolean isFinished;
	final public boolean isMilestone;

	final short stanums;
	final short stddaus;
	final boolean stddausIsCalendays;

	TimeplanStatusInfoEntryPlain(TimeplanStatusInfo parent, final StaData sta, final boolean isClosed, final StdData std) {
		this(parent, sta, isClosed, std, null, 0);
	}
	TimeplanStatusInfoEntryPlain(TimeplanStatusInfo parent, final StaData sta, final boolean isClosed, final StdData std, WfsData[] wfsdata, final int objCount) {
		helper = parent;
		stakey = sta.createKeyObj();
		stabezc = sta.getStabezc();
		stanums = sta.getStanums();
		isFinished = isClosed;
		// A status linked to another status (non-zero stastakeys) is a milestone. Without a
		// duration row, milestones last 0 days and other statuses 1 day.
		isMilestone = (0 != sta.getStastakeys());
		stddaus = (null == std) ? isMilestone ? (short)0 : (short)1 : std.getStddaus();
		stddausIsCalendays = (new Rights(sta)).isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_STADURA_ISPURECALENDAYS);
		SafeGuard.isTrue(( (0 == sta.getStastakeys()) || (0 == stddaus) ), "error: a milestone has a duration != 0"); // safety net
		// Every matching row is counted, including rows whose date is null or default. So when a
		// first row has no date, a later dated row counts as a disagreement.
		int foundWfsetsd = 0;
		if(null != wfsdata) {
			for(int i=0; i< wfsdata.length; i++) {
				if(wfsdata[i].getWfsstakeys() == stakey.getStakeys()) {
					foundWfsetsd++;
					Date etsd = wfsdata[i].getWfsetsd();
					if((null != etsd) &&  ! CMDate.isDefaultDate(etsd)) {
						readWfsDate(foundWfsetsd, objCount, etsd);
					}
				}
			}
		}
	}
	/**
	 * The first matching row sets the due date. A later row with the same date keeps it; any other
	 * date clears it and returns true, meaning the rows disagree.
	 */
	protected boolean readWfsDate(final int foundWfsetsd, final int objCount, final Date etsd) {
		if(1 == foundWfsetsd) {
			dueDate = etsd;
			return false;
		}
		if((null == etsd) && ((null == dueDate))) {
			return false;
		}
		if((null != etsd) && etsd.equals(dueDate)) {
			return false;
		}
		dueDate = null;
		return true;
	}

	public final Date getStartDate() {
		return startDate;
	}
	public final Date getDueDate() {
		return dueDate;
	}
	/**
	 * Default dates are stored as null. Setting one date clears the other, so callers set one end
	 * and then derive the other with a detect method.
	 */
	public void setStartDate(Date date) {
		if(null != date && CMDate.isDefaultDate(date)) {
			date = null;
		}
		startDate = date;
		dueDate = null;
	}
	public void setDueDate(Date date) {
		if(null != date && CMDate.isDefaultDate(date)) {
			date = null;
		}
		dueDate = date;
		startDate = null;
	}
	public boolean isDateMissing() {
		return (null == dueDate && null == startDate);
	}
	/**
	 * Only an open milestone that has a due date can conflict, and only if that date is after the
	 * catalog date. A missing or default catalog date means no conflict.
	 */
	public boolean isMilestoneConflict(final KplData kpldata) {
		if(isFinished) {
			return false;
		}
		if( ! isMilestone || (null == getDueDate()) ) {
			return false;
		}
		Date kpletsd = (null == kpldata) ? null : kpldata.getKpletsd();
		if(CMDate.isDefaultDate(kpletsd)) {
			kpletsd = null;
		}
		if(null != kpletsd && getDueDate().after(kpletsd)) {
			return true;
		}
		return false;
	}
	/**
	 * Counts stddaus days, including the due date itself. For calendar days the start is the due
	 * date minus (stddaus-1). For working days it steps back one day stddaus-1 times and skips
	 * non-working days after each step. Example with weekends off, due Tuesday, 3 days: Monday,
	 * then Sunday, which moves to Friday. A duration of 0 or 1 gives the due date itself. The
	 * field is written directly, so the due date is kept.
	 */
	public void detectStartDate_byDueDate() throws ComoException {
		Date date = getDueDate();
		if(null == date) {
			startDate = null;
			return;
		}
		date = CMDate.removeTime(date);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		if(stddausIsCalendays) {
			if(1 < stddaus) {
				calendar.add(Calendar.DATE, 1-stddaus);
			}
			date = calendar.getTime();
		} else {
			short daysToGoBack = stddaus;
			daysToGoBack--;
			while(0 < daysToGoBack) {
				calendar.add(Calendar.DATE, -1);
				daysToGoBack--;
				helper.getValidDate(calendar, false, stddausIsCalendays);
			}
			date = calendar.getTime();
		}
		startDate = date;
	}
	/**
	 * Mirrors detectStartDate_byDueDate but counts forward. Example with weekends off, start
	 * Thursday, 3 working days: Friday, then Saturday, which moves to Monday. The due date is
	 * written directly, so the start date is kept.
	 */
	public void detectDueDate_byStartDate() throws ComoException {
		Date date = getStartDate();
		if(null == date) {
			dueDate = null;
			return;
		}
		date = CMDate.removeTime(date);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		if(stddausIsCalendays) {
			if(1 < stddaus) {
				calendar.add(Calendar.DATE, stddaus-1);
			}
			date = calendar.getTime();
		} else {
			short daysToGoForward = stddaus;
			daysToGoForward--;
			while(0 < daysToGoForward) {
				calendar.add(Calendar.DATE, 1);
				daysToGoForward--;
				helper.getValidDate(calendar, true, stddausIsCalendays);
			}
			date = calendar.getTime();
		}
		dueDate = date;
	}
}
