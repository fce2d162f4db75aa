package com.drasalor.common.tools.cache;

import java.util.Arrays;

/**
 * The id of a cached item: the owner class (element 0) followed by the parts. Equal when all
 * elements are equal.
 */
public class ID<T> {
	private final Object[] elements;

	public ID(Class<T> owner, Object... parts) {
		this.elements = new Object[parts.length + 1];
		this.elements[0] = owner;
		System.arraycopy(parts, 0, this.elements, 1, parts.length);
	}

	/** Element i; 0 is the owner class. */
	public Object get(int i) {
		return elements[i];
	}

	public int size() {
		return elements.length;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ID<?> other && Arrays.deepEquals(elements, other.elements);
	}

	@Override
	public int hashCode() {
		return Arrays.deepHashCode(elements);
	}

	@Override
	public String toString() {
		return Arrays.deepToString(elements);
	}
}
