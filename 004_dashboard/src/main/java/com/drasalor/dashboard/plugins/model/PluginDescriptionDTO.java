/*
 * Plain bean for a plug-in's descriptor: a no-argument constructor plus setters let a JSON mapper
 * fill it. All four fields stay null when missing.
 */
package com.drasalor.dashboard.plugins.model;

/**
 * Response body of a plug-in's GET /api/descriptor.
 */
public class PluginDescriptionDTO {

	private String displayName;
	private String description;
	/**
	 * The icon as Base64 text, kept undecoded in a String.
	 */
	private String iconBase64;
	private String entryUrl;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIconBase64() {
		return iconBase64;
	}

	public void setIconBase64(String iconBase64) {
		this.iconBase64 = iconBase64;
	}

	public String getEntryUrl() {
		return entryUrl;
	}

	public void setEntryUrl(String entryUrl) {
		this.entryUrl = entryUrl;
	}
}
