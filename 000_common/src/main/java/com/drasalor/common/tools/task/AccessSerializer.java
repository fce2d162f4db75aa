package com.drasalor.common.tools.task;

import java.util.HashSet;
import java.util.Set;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

/**
 * Serializes access to named resources: only one holder per name at a time.
 */
public class AccessSerializer {
	private final Set<String> held = new HashSet<>();

	/** Takes the name if it is free; false if someone else holds it. ComoException for no name. */
	public synchronized boolean requestAccess(String name) throws ComoException {
		if (name == null || name.isEmpty()) {
			throw new ComoException("No resource name", ErrorType.INVALID_ARGUMENT);
		}
		return held.add(name);
	}

	/** Frees the name. */
	public synchronized void endAccess(String name) {
		held.remove(name);
	}
}
