package com.drasalor.lago.lfc.interaction.admin.history.viewconfig;

import com.drasalor.lago.lfc.interaction.impl.IHierarchicalModel;

/**
 * One selectable field of a history view configuration. The key is the value stored in the configured
 * column list, e.g. "29", "Bid.1" or "Pty.12"; the name is shown to the user.
 */
public class HistoryViewConfigEntryModel implements IHierarchicalModel {

	private String key;

	private String name;

	@Override
	public String getKey() {
		return key;
	}

	public void setKey(final String key) {
		this.key = key;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * Fields are flat rows: no parent, and mayHaveChildren is false.
	 */
	@Override
	public String getParentKey() {
		return null;
	}

	@Override
	public boolean mayHaveChildren() {
		return false;
	}

	@Override
	public String toString() {
		return name;
	}
}
