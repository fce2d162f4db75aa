package com.drasalor.common.tools.misc;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Compares with the added comparators in turn until one finds a difference.
 */
public class MultiComparator<T> implements Comparator<T> {
	private final List<Comparator<? super T>> comparators = new ArrayList<>();

	public void addComparator(Comparator<? super T> comparator) {
		comparators.add(comparator);
	}

	@Override
	public int compare(T o1, T o2) {
		for (Comparator<? super T> c : comparators) {
			int r = c.compare(o1, o2);
			if (r != 0) {
				return r;
			}
		}
		return 0;
	}
}
