package com.drasalor.common.tools.types;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of int ranges from-to.
 */
public class Ranges {

	public record Range(int from, int to) {
		/** True if the range shares a value with from-to. */
		public boolean isTouching(int otherFrom, int otherTo) {
			return otherFrom <= to && otherTo >= from;
		}
	}

	private final List<Range> ranges = new ArrayList<>();

	public void add(int from, int to) {
		ranges.add(new Range(from, to));
	}

	public Range get(int index) {
		return ranges.get(index);
	}

	public int size() {
		return ranges.size();
	}

	public boolean isEmpty() {
		return ranges.isEmpty();
	}

	public void clear() {
		ranges.clear();
	}

	/** True if any range shares a value with from-to. */
	public boolean isTouching(int from, int to) {
		for (Range r : ranges) {
			if (r.isTouching(from, to)) {
				return true;
			}
		}
		return false;
	}
}
