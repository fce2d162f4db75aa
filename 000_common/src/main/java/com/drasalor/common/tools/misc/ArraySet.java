package com.drasalor.common.tools.misc;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * A set in insertion order.
 */
public class ArraySet<T> extends LinkedHashSet<T> {
	private static final long serialVersionUID = 1L;

	public ArraySet() {
	}

	public ArraySet(Collection<? extends T> values) {
		super(values);
	}
}
