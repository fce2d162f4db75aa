package com.drasalor.paladino.ui.ifconnector.components.binders.key;

import java.util.Objects;

/**
 * A controller's sortable key with the working page it is ordered by. Two entries are equal when their keys are
 * equal, so a key is found again whatever working page the later controller has.
 */
public class SortableKeyForController {

	private final String key;
	private final int workingPage;

	public SortableKeyForController(final String key, final int workingPage) {
		this.key = key;
		this.workingPage = workingPage;
	}

	public String getKey() {
		return key;
	}

	public int getWorkingPage() {
		return workingPage;
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof SortableKeyForController other && Objects.equals(key, other.key);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(key);
	}
}
