/*
 * Abstract base for one entry in a component's history. It holds two version numbers, the
 * modifying user, the modification date and whether the entry is the current version. Subclasses
 * either pass all values to the protected full constructor or use the empty one and fill the
 * fields through the setters, and every field stays mutable.
 */
package com.drasalor.paladino.core.modules.componenthistory.model;

import java.util.Date;

public abstract class ComponentHistoryEntryModel {

	private int versionNumber;

	/**
	 * Kept separately from versionNumber: the two are stored and copied independently, and nothing
	 * here relates them.
	 */
	private int componentVersionNumber;

	private String modifyUser;

	private Date modifyDate;

	private boolean currentVersion;

	protected ComponentHistoryEntryModel(final int versionNumber, final int componentVersionNumber,
			final String modifyUser,
			final Date modifyDate, final boolean currentVersion) {
		this.versionNumber = versionNumber;
		this.componentVersionNumber = componentVersionNumber;
		this.modifyUser = modifyUser;
		this.modifyDate = modifyDate;
		this.currentVersion = currentVersion;
	}

	/**
	 * Leaves both numbers at 0, the user and date null and the flag false until the setters run.
	 */
	protected ComponentHistoryEntryModel() {
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(final int versionNumber) {
		this.versionNumber = versionNumber;
	}

	public int getComponentVersionNumber() {
		return componentVersionNumber;
	}

	public void setComponentVersionNumber(final int componentVersionNumber) {
		this.componentVersionNumber = componentVersionNumber;
	}

	public String getModifyUser() {
		return modifyUser;
	}

	public void setModifyUser(final String modifyUser) {
		this.modifyUser = modifyUser;
	}

	public Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(final Date modifyDate) {
		this.modifyDate = modifyDate;
	}

	public boolean isCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(final boolean currentVersion) {
		this.currentVersion = currentVersion;
	}
}
