package com.drasalor.lago.lfc.layout.save;

import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.ProData;

/**
 * Persistence helper container. Transport object for saving a created element with its log.
 */
public class NewElement {

	/**
	 * the new element to be saved
	 */
	ProData element;

	/**
	 * The caller's builder is stored, not copied.
	 */
	StringBuilder logEntries;

	public NewElement(ProData element, StringBuilder logEntries) {
		this.element = element;
		this.logEntries = logEntries;
	}

	public ProData getElement() {
		return this.element;
	}

	/**
	 * A created element carries no separate description row, so this is null.
	 */
	public BloData getDescription() {
		return null;
	}

	public StringBuilder getLogEntries() {
		return this.logEntries;
	}
}
