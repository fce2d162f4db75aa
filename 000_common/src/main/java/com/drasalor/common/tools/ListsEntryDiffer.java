/*
 * The constructor computes, by contains and so by equals, which entries of original are missing
 * from changed and which entries of changed are missing from original. A repeated entry is
 * reported once per occurrence.
 */
package com.drasalor.common.tools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The entries removed from and added to a collection.
 */
public class ListsEntryDiffer<T> {
	private final List<T> removed = new ArrayList<>();
	private final List<T> added = new ArrayList<>();

	public ListsEntryDiffer(Collection<T> original, Collection<T> changed) {
		for (T t : original) {
			if (!changed.contains(t)) {
				removed.add(t);
			}
		}
		for (T t : changed) {
			if (!original.contains(t)) {
				added.add(t);
			}
		}
	}

	/**
	 * Returns the internal list itself, so a caller's changes to it alter this result.
	 */
	public List<T> getRemovedEntries() {
		return removed;
	}

	public List<T> getAddedEntries() {
		return added;
	}
}
