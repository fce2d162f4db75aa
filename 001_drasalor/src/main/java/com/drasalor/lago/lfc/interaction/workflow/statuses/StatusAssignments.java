/*
 * Holds the statuses that may be offered (StaData) together with the status keys currently
 * assigned (StaKeyObj), plus a display string returned by toString. The constructor rejects null
 * lists. Both valueOf factories turn null input into empty lists, so callers that may pass null
 * should use valueOf. Equality and hashing consider only the two lists.
 */
package com.drasalor.lago.lfc.interaction.workflow.statuses;

import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class StatusAssignments {
	private final List<StaData> availableStatuses;
	private final List<StaKeyObj> statuses;
	private final String representation;
	
	/**
	 * Stores the lists as given without copying, so later changes by the caller show through the
	 * getters and affect equals and hashCode.
	 */
	public StatusAssignments(List<StaData> availableStatuses, List<StaKeyObj> statuses,
			String representation) {
		if ( statuses == null ) {
			throw new IllegalArgumentException("The parameter statuses may not be NULL!");
		}
		if ( availableStatuses == null ) {
			throw new IllegalArgumentException("The parameter availableStatuses may not be NULL!");
		}
		this.availableStatuses = availableStatuses;
		this.statuses = statuses;
		this.representation = representation;
	}
	
	/**
	 * Arrays.asList wraps the arrays, so the resulting lists are fixed-size and write through to
	 * the caller's arrays; a null array becomes an empty list.
	 */
	public static StatusAssignments valueOf(StaData[] availableStatuses, StaKeyObj[] statuses,
				String representation) {
		return new StatusAssignments(Arrays.asList(availableStatuses != null ? availableStatuses : new StaData[0]),
					Arrays.asList( statuses != null ? statuses : new StaKeyObj[0] ),
					representation);
	}
	
	public static StatusAssignments valueOf(List<StaData> availableStatuses, List<StaKeyObj> statuses,
			String representation) {
		return new StatusAssignments(availableStatuses != null ? availableStatuses : new ArrayList<>(), 
					statuses != null ? statuses : new ArrayList<>(),
					representation);
	}

	/**
	 * @return the availableStatuses
	 */
	public List<StaData> getAvailableStatuses() {
		return availableStatuses;
	}

	/**
	 * @return the statuses
	 */
	public List<StaKeyObj> getStatuses() {
		return statuses;
	}
	
	@Override
	public String toString() {
		return representation;
	}

	/**
	 * The representation string is left out, so two instances with equal lists but different
	 * display text compare equal and share a hash code.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((statuses == null) ? 0 : statuses.hashCode());
		result = prime * result + ((availableStatuses == null) ? 0 : availableStatuses.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StatusAssignments other = (StatusAssignments) obj;
		if (statuses == null) {
			if (other.statuses != null)
				return false;
		} else if (!statuses.equals(other.statuses))
			return false;
		if (availableStatuses == null) {
			if (other.availableStatuses != null)
				return false;
		} else if (!availableStatuses.equals(other.availableStatuses))
			return false;
		return true;
	}
	
	/**
	 * Joins the getStabezc value of each entry in list order with a comma and space, e.g. entries
	 * named A and B give "A, B"; an empty list gives an empty string, and a null list throws
	 * NullPointerException.
	 */
	public static String assignmentsAsString(List<StaData> assignments) {
		return assignments.stream().map(StaData::getStabezc).collect(Collectors.joining(", "));
	}
}
