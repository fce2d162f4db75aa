/*
 * Adds a don't-care state to a plan entry whose workflow step rows carry differing dates. In that
 * state the entry has no start or due date of its own, and the earliest and latest of those row
 * dates take their place in getStartDateEarliest and getDueDateLatest. Setting either date ends
 * the state.
 */
package com.drasalor.lago.lfc.workflow2.schedule;

import com.drasalor.lago.model.datasets.KplData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StdData;
import com.drasalor.lago.model.datasets.WfsData;

import java.util.Date;

public class TimeplanStatusInfoEntry extends TimeplanStatusInfoEntryPlain {
	/**
	 * readWfsDate runs from the superclass constructor, before this class's field initializers.
	 * Any initializer on these fields would overwrite what it stored.
	 */
	private Date dateDontCareEarliest;
	private Date dateDontCareLatest;
	private boolean isDontCareAllowed;
	private boolean isDontCare;

	TimeplanStatusInfoEntry(final TimeplanStatusInfo parent, final StaData sta, final boolean isClosed, final StdData std) {
		super(parent, sta, isClosed, std, null, 0);
	}
	TimeplanStatusInfoEntry(final TimeplanStatusInfo parent, final StaData sta, final boolean isClosed, final StdData std, WfsData[] wfsdata, final int objCount) {
		super(parent, sta, isClosed, std, wfsdata, objCount);
	}

	@Override
	protected boolean readWfsDate(final int foundWfsetsd, final int objCount, final Date etsd) {
		// Once two rows differ, the base clears the due date and keeps returning true, so the flag
		// stays set for later rows. Earliest and latest cover every usable date, the first one
		// included.
		boolean isDontCareAllowed = super.readWfsDate(foundWfsetsd, objCount, etsd);
		this.isDontCareAllowed = isDontCareAllowed;
		isDontCare = isDontCareAllowed;
		if(null != etsd) {
			if((null == dateDontCareEarliest) || etsd.before(dateDontCareEarliest)) {
				dateDontCareEarliest = etsd;
			}
			if((null == dateDontCareLatest) || etsd.after(dateDontCareLatest)) {
				dateDontCareLatest = etsd;
			}
		}
		return isDontCareAllowed;
	}

	public Date getStartDateEarliest() {
		if( ! isDontCare()) {
			return getStartDate();
		}
		return dateDontCareEarliest;
	}
	public Date getDueDateLatest() {
		if( ! isDontCare()) {
			return getDueDate();
		}
		return dateDontCareLatest;
	}
	@Override
	public void setStartDate(Date date) {
		super.setStartDate(date);
		isDontCare = false;
	}
	@Override
	public void setDueDate(Date date) {
		super.setDueDate(date);
		isDontCare = false;
	}
	/**
	 * isDateMissing still reports false afterwards, so neighbouring statuses treat this one as
	 * dated.
	 */
	public void setDontCare() {
		super.setStartDate(null);
		super.setDueDate(null);
		isDontCare = true;
	}
	@Override
	public boolean isDateMissing() {
		if(isDontCare()) {
			return false;
		}
		return super.isDateMissing();
	}
	public boolean isDontCareAllowed() {
		return isDontCareAllowed;
	}
	public boolean isDontCare() {
		return isDontCare;
	}
	@Override
	public boolean isMilestoneConflict(final KplData kpldata) {
		return super.isMilestoneConflict(kpldata);
	}
}
