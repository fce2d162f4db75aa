/*
 * Holds a folder entry as a leaf node of a hierarchical model, exposing its int key and parent key
 * as strings.
 */
package com.drasalor.lago.views.admin;

import com.drasalor.lago.lfc.interaction.impl.IHierarchicalModel;

public class FolderEntryModel implements IHierarchicalModel {

	private int key;
	private String name;
	private int parentKey;

	@Override
	public String getKey() {
		return String.valueOf(key);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(final String displayName) {
		this.name = displayName;
	}

	@Override
	public String getParentKey() {
		// A parent key of zero or below means no parent, so null is returned, while 5 gives "5".
		return 0 < parentKey ? String.valueOf(parentKey) : null;
	}

	@Override
	public boolean mayHaveChildren() {
		return false;
	}

	public void setKey(final int key) {
		this.key = key;
	}

	public void setParentKey(final int parentKey) {
		this.parentKey = parentKey;
	}
}
