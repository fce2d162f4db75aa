package com.drasalor.lago.lfc.workflow2.util.container;

import com.drasalor.lago.model.datasets.AufKeyObj;

import java.util.ArrayList;
import java.util.List;

public class AbandonedJobList {
	
	public static final AbandonedJobList EMPTY = new AbandonedJobList();
	
	private final List<AufKeyObj> before = new ArrayList<AufKeyObj>();
	private final List<AufKeyObj> after = new ArrayList<AufKeyObj>();
	private final List<AufKeyObj> foreign = new ArrayList<AufKeyObj>();
	
	
	/**
	 *
	 * @return	Returns a non-null list with abandoned job keys that are located
	 * 			before current workplan.
	 */
	public List<AufKeyObj> getBefore() {
		// The list itself is returned, not a copy, so callers fill it by adding to it directly.
		return before;
	}
	
	/**
	 *
	 * @return	Returns a non-null list with abandoned job keys that are located
	 * 			after current workplan.
	 */
	public List<AufKeyObj> getAfter() {
		return after;
	}
	
	/**
	 *
	 * @return	Returns a non-null list with abandoned job keys for that no Workplan
	 * 			with a matching variant was found.
	 */
	public List<AufKeyObj> getForeign() {
		return foreign;
	}
	
	@Override
	public String toString() {
		// Counts only; the keys themselves are left out, e.g. "2 before, 0 after, 1 foreign."
		return before.size() + " before, " + after.size() + " after, " + foreign.size() + " foreign.";
	}
	
}
