package com.drasalor.common.tools.misc;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Tells whether all added objects are equal.
 */
public class MultiObjComparator {
	private final List<Object> objects = new ArrayList<>();

	public void add(Object obj) {
		objects.add(obj);
	}

	/** True if all added objects equal the first (also for none). */
	public boolean isEqual() {
		for (Object o : objects) {
			if (!Objects.equals(o, objects.get(0))) {
				return false;
			}
		}
		return true;
	}

	public Object getFirstObject() {
		return objects.isEmpty() ? null : objects.get(0);
	}
}
