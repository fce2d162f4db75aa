/*
 * Holds a folder node of a hierarchical model whose int folder and parent keys are exposed as
 * strings; unlike entries, folders report that they may have children.
 */
package com.drasalor.lago.views.admin;

import com.drasalor.lago.lfc.interaction.impl.IHierarchicalModel;

public class FolderModel implements IHierarchicalModel {

	private String name;
	private int folderKey;
	private int parentFolderKey;

	@Override
	public String getKey() {
		return String.valueOf(folderKey);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(final String name) {
		this.name = name;
	}

	public int getFolderKey() {
		return folderKey;
	}

	public void setFolderKey(final int folderKey) {
		this.folderKey = folderKey;
	}

	public int getParentFolderKey() {
		return parentFolderKey;
	}

	public void setParentFolderKey(final int parentFolderKey) {
		this.parentFolderKey = parentFolderKey;
	}

	@Override
	public String getParentKey() {
		// Non-positive parent keys map to null, marking a top-level folder, while 7 gives "7".
		return 0 < getParentFolderKey() ? String.valueOf(getParentFolderKey())
				: null;
	}

	@Override
	public boolean mayHaveChildren() {
		return true;
	}

	/**
	 * Identity rests on folderKey alone, so folders sharing a key are equal whatever their names;
	 * key 4 hashes to 31 + 4 = 35.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + folderKey;
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FolderModel other = (FolderModel) obj;
		if (folderKey != other.folderKey)
			return false;
		return true;
	}
}
