/*
 * Describes one folder of a media hierarchy by its int key, name and parent key. Both keys are
 * handed to ITransferObject as decimal strings. hasChildren is a stored flag, not something worked
 * out from other folders.
 */
package com.drasalor.webservices.common.transfers.objects.media;

import com.drasalor.webservices.common.transfers.ITransferObject;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class MediaHierarchyFolderTO implements ITransferObject {

	private boolean hasChildren = false;
	private int key = 0;
	private String name = "";
	private int parentKey = 0;

	public boolean isHasChildren() {
		return hasChildren;
	}

	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * With the default parentKey of 0 this returns "0", so every folder whose parent was never set
	 * reports the same parent key.
	 */
	@Override
	public String getParentKey() {
		return String.valueOf(parentKey);
	}

	public void setParentKey(int parentKey) {
		this.parentKey = parentKey;
	}

	@Override
	public String getRealKey() {
		return String.valueOf(key);
	}
}
