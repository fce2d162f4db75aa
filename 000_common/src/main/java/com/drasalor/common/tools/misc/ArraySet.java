package com.drasalor.common.tools.misc;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list without duplicates, in insertion order: adding a value that is already there changes nothing.
 */
public class ArraySet<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;

	public ArraySet() {
	}

	public ArraySet(Collection<? extends T> values) {
		addAll(values);
	}

	@Override
	public boolean add(T value) {
		return !contains(value) && super.add(value);
	}

	@Override
	public void add(int index, T value) {
		if (!contains(value)) {
			super.add(index, value);
		}
	}

	@Override
	public boolean addAll(Collection<? extends T> values) {
		boolean changed = false;
		for (T value : values) {
			changed |= add(value);
		}
		return changed;
	}
}
