package com.drasalor.dashboard.frontend.views.configuration.transport;

/**
 * A plug-in (or custom widget) configured in the central configuration (LAGO/Plugins or
 * LAGO/Widgets, tag <ID>_URL): id and base URL, plus what its /api/descriptor tells.
 */
public class PluginDTO {

	private String id;
	private String baseUrl;
	private String displayName;
	private String description;
	private String iconBase64;
	private String uiEntryUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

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

	public String getUiEntryUrl() {
		return uiEntryUrl;
	}

	public void setUiEntryUrl(String uiEntryUrl) {
		this.uiEntryUrl = uiEntryUrl;
	}
}
