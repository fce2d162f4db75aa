package com.drasalor.netix.common;

import java.util.Objects;

/**
 * Immutable pair of two values. Equal when both values are equal, so it can serve as a composite
 * key in sets and maps.
 */
public final class Pair<A, B> {

	private final A first;
	private final B second;

	public Pair(final A first, final B second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public int hashCode() {
		return Objects.hash(first, second);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Pair))
			return false;
		Pair<?, ?> other = (Pair<?, ?>) obj;
		return Objects.equals(first, other.first) && Objects.equals(second, other.second);
	}
}
