package com.drasalor.lago.lfc.workflow2.tools.job;

import com.drasalor.lago.lfc.workplan.model.WfJob;
import com.drasalor.lago.model.enums.JobStatusEnum;

/**
 * Provides a method for setting a job status of a workflow job.
 */
public class JobStatusSetter {
	/**
	 * Equality test of strings.
	 * 
	 * @param lhs
	 *            first string.
	 * @param rhs
	 *            second string.
	 * @return true if strings are equals, false if not.
	 */
	private static boolean equalsStrings(final String lhs, final String rhs) {
		// The identity check also covers both strings being null.
		if (lhs == rhs) {
			return true;
		}
		if ((lhs == null) || (rhs == null)) {
			return false;
		}
		return lhs.equals(rhs);
	}

	/**
	 * String emptiness test.
	 * 
	 * @param str
	 *            a string.
	 * @return true if the given string is null or an empty string, false if not.
	 */
	private static boolean isEmpty(final String str) {
		return (str == null) || (str.isEmpty());
	}

	/**
	 * Sets job status and related properties to default values (if required).
	 * 
	 * @param job
	 *            a workflow job (destination object).
	 * @param status
	 *            new status (source status).
	 * @param username
	 *            logon name of current user.
	 * @return true if something had been changed, false if nothing had been changed.
	 */
	public static boolean setStatus(final WfJob job, final JobStatusEnum status,
			final String username) {
		if ((job == null) || (status == null)) {
			return false;
		}
		
		// An unchanged status returns false and leaves the user fields alone.
		if (job.getStatus() == status) {
			return false;
		}

		// Every real status change reports true, except the move to None.
		boolean bChanged = true;

		switch (status) {
		case CMJobStateNone:
			// None sets nothing: the job keeps its previous status and the method returns false.
			bChanged = false;
			break;
		case CMJobStateNew:
			// An existing creator is kept; the current user fills in only a missing one.
			if(isEmpty(job.getCreationUser())) { 
				job.setCreationUser(username);
			}
			if(!isEmpty(job.getCompletionUser())) {
				// Moving back to New clears the completion user.
				job.setCompletionUser("");
			}
			job.setStatus(status);
			break;
		case CMJobStateInWork:			
			job.setStatus(status);
			break;
		case CMJobStateDone:		
			// Done records the current user as the completer, replacing any earlier one.
			if(!equalsStrings(job.getCompletionUser(), username)) {
				job.setCompletionUser(username);
			}
			job.setStatus(status);
			break;
		default:
			throw new IllegalArgumentException("Unknown job status '" + status
					+ ".");
		}

		return bChanged;
	}
}
