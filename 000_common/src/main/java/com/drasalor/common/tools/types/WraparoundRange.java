package com.drasalor.common.tools.types;

/**
 * A range from-to that wraps around when from is greater than to (e.g. the hours 22 to 6).
 */
public class WraparoundRange<T extends Comparable<T>> {
	private final T from;
	private final T to;

	public WraparoundRange(T from, T to) {
		this.from = from;
		this.to = to;
	}

	/** True if the value lies in the range, bounds included. */
	public boolean inRange(T value) {
		if (from.compareTo(to) <= 0) {
			return value.compareTo(from) >= 0 && value.compareTo(to) <= 0;
		}
		return value.compareTo(from) >= 0 || value.compareTo(to) <= 0;
	}
}
