package com.drasalor.common.tools.collections;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Merging of overlapping sets.
 */
public class MergeTools {

	private MergeTools() {
	}

	/**
	 * Adds the set to the groups: all groups sharing an element with it are joined with it into
	 * one group. The result is a new set of groups.
	 */
	public static <T> Set<Set<T>> merge(Set<Set<T>> groups, Set<T> set) {
		Set<Set<T>> result = new HashSet<>();
		Set<T> merged = new HashSet<>(set);
		for (Set<T> group : groups) {
			if (Collections.disjoint(group, set)) {
				result.add(group);
			} else {
				merged.addAll(group);
			}
		}
		result.add(merged);
		return result;
	}
}
