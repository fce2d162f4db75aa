/*
 * Navigates a working plan, an ordered array of status rows. Entries whose stastakeys is 0 count
 * as main steps; entries with a nonzero value are milestones. getStatusPos finds a status by its
 * stakeys, and the search for the previous or next step starts from that position.
 */
package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;

public final class WorkingPlan {

	private WorkingPlan() {
		// this is a utility class
	}

	public static int getStatusPos(StaData[] workingPlan, StaKeyObj statusKey) {
		if (null != workingPlan) {
			for (int i = 0; i < workingPlan.length; i++) {
				// The first matching entry wins; -1 is returned for a null plan or no match.
				if (workingPlan[i].getStakeys() == statusKey.getStakeys()) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Example with plan [A, B, m1, C] where m1 is a milestone: for C (position 3) the entry just
	 * before it, m1, is returned, even though it is a milestone. For m1 the loop goes back to B,
	 * then steps one further to A. For A there is nothing before it, so null is returned.
	 */
	public static StaData findPreviousStatus(StaData[] workingPlan, StaKeyObj rStaKey) {
		if (workingPlan == null || workingPlan.length == 0) {
			return null;
		}
		int pos = getStatusPos(workingPlan, rStaKey);
		StaData pNextStaRow = null;

		boolean found = false;

		if (pos != -1) {

			StaData curStatus = workingPlan[pos];

			// current status is no milestone: take the entry before it
			if (curStatus.getStastakeys() == 0) {

				if (pos > 0) {
					pos--;
					found = true;
				}
			} else {

				// milestone: loop backward until the owning step is found
				while (pos > 0 && !found) {
					pos--;
					curStatus = workingPlan[pos];
					if (curStatus.getStastakeys() == 0)
					{
						found = true;
					}
				}

				// then take the entry before that step
				if (found) {
					// The owning step was found; now it must also have an entry before it,
					// otherwise the result is null.
					found = false;
					if (pos > 0) {
						pos--;
						found = true;
					}
				}

			}

			if (found) {
				pNextStaRow = workingPlan[pos];

			} else {
				pNextStaRow = null;
			}
		}

		return pNextStaRow;
	}

	public static StaKeyObj findNextStatus(StaData[] workingPlan, StaKeyObj rStaKey) {
		int pos = getStatusPos(workingPlan, rStaKey);

		if (pos != -1) {
			/*
			 * Sub-Status ignorieren
			 */
			StaData pNextStaRow;
			// Milestone entries are skipped. Example: for B in [A, B, m1, C] the result is the key
			// of C; for the last main step, or an unknown status, the result is null.
			for (int i = pos + 1; i < workingPlan.length; i++) {
				pNextStaRow = workingPlan[i];
				if (pNextStaRow.getStastakeys() == 0) {
					return pNextStaRow.createKeyObj();
				}
			}
		}

		return null;
	}

	public static StaData[] removeMilestones(StaData[] statuses) {

		// count milestones
		int milestoneCount = 0;
		int i;
		for (i = 0; i < statuses.length; i++) {
			if (statuses[i].getStastakeys() != 0) {
				milestoneCount++;
			}
		}

		// With no milestones the same array instance is returned, not a copy.
		if (milestoneCount == 0) {
			return statuses;
		}

		int pos = 0;
		// The new array is sized to hold exactly the main steps, which keep their original order.
		StaData[] result = new StaData[statuses.length - milestoneCount];
		for (i = 0; i < statuses.length; i++) {
			if (statuses[i].getStastakeys() == 0) {
				result[pos++] = statuses[i];
			}
		}

		return result;
	}

}
