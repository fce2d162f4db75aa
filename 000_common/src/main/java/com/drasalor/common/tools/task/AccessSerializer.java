package com.drasalor.common.tools.task;

import java.util.HashSet;
import java.util.Set;

/**
 * Serializes access to named resources: only one holder per name at a time.
 */
public class AccessSerializer {
	private final Set<String> held = new HashSet<>();

	/** Takes the name if it is free; false if someone else holds it. */
	public synchronized boolean requestAccess(String name) {
		return held.add(name);
	}

	/** Frees the name. */
	public synchronized void endAccess(String name) {
		held.remove(name);
	}
}
