/*
 * Models one row of a table hierarchy. A row is identified by its own key plus its parent key, and
 * holds a list of cell texts with a parallel list of image names, along with status flags.
 * Equality and hashing use only key and parentKey, so changing the parent key of an element
 * already stored in a hash-based collection changes where it belongs. setStatusColor and
 * setDeleted append a cell to contents as a side effect, so the order of calls decides which
 * column each value ends up in.
 */
package com.drasalor.lago.lfc.interaction.assembly.tablehierarchy;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TableHierarchyElement {

	private final String key;
	/**
	 * Defaults to "", so a new element reports no parent through hasParentKey until setParentKey
	 * is called.
	 */
	private String parentKey = "";

	private boolean mayHaveChildren = false;
	private boolean valid = true;

	private final List<String> contents;
	private final List<String> contentsImages;

	/**
	 * Marker for "no status color"; setStatusColor writes an empty cell for any value not greater
	 * than this.
	 */
	protected static final int INITIAL_STATUS_COLOR_VALUE = -1;
	protected int statusColor;
	protected boolean isDeleted;
	private boolean locked = false;
	private String additionalInformation;
	private String[] additionalDetails = null;

	public TableHierarchyElement(String key) {
		this.key = key;
		contents = new ArrayList<>();
		contentsImages = new ArrayList<>();
		statusColor = INITIAL_STATUS_COLOR_VALUE;
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, keeping the hashCode/equals contract.
		return java.util.Objects.hash(key, parentKey);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TableHierarchyElement other = (TableHierarchyElement) obj;
		return Objects.equals(key, other.key) && Objects.equals(parentKey, other.parentKey);
	}

	public String getKey() {
		return key;
	}

	public String getParentKey() {
		return parentKey;
	}

	public void setParentKey(String key) {
		parentKey = key;
	}

	public boolean hasParentKey() {
		// Both null and "" count as having no parent.
		return null != parentKey && 0 < parentKey.length();
	}

	public boolean mayHaveChildren() {
		return mayHaveChildren;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public void addContent(String content) {
		addContent(content, "");
	}

	/**
	 * Appends to both lists together, so index i in contents and in contentsImages refers to the
	 * same cell; the one-argument overload supplies "" as the image.
	 */
	public void addContent(String content, String image) {
		contents.add(content);
		contentsImages.add(image);
	}

	public List<String> getContents() {
		return contents;
	}

	public void setMayHaveChildren(boolean mayHaveChildren) {
		this.mayHaveChildren = mayHaveChildren;
	}

	public List<String> getContentImages() {
		return contentsImages;
	}

	public int getStatusColor() {
		return statusColor;
	}

	/**
	 * Keeps the given status color in memory and adds it to the contents of this element
	 * 
	 * @param statusColor
	 */
	public void setStatusColor(int statusColor) {
		this.statusColor = statusColor;
		// For example, 3 appends "3" and -1 appends "". Each call appends a new cell, so calling
		// it twice adds two cells while only the last value is kept in the field.
		contents.add(statusColor > INITIAL_STATUS_COLOR_VALUE ? String.valueOf(statusColor) : "");
	}

	/**
	 * Keeps the given deleted status in memory and adds it to the contents of this element
	 * @param isDeleted
	 */
	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
		// Appends "true" or "false" as a new content cell on every call.
		contents.add(String.valueOf(this.isDeleted));
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public String toString() {
		// Prints only the content cells, not the key or the flags.
		return contents.toString();
	}

	public String getAdditionalInformation() {
		return additionalInformation;
	}

	public void setAdditionalInformation(String additionalInformation) {
		this.additionalInformation = additionalInformation;
	}

	public String[] getAdditionalDetails() {
		return additionalDetails;
	}

	public void setAdditionalDetails(String[] additionalDetails) {
		this.additionalDetails = additionalDetails;
	}

}
