package com.drasalor.dashboard.frontend.views.dashboard.transport.widgets;

/**
 * The plug-in shown by a custom widget: the configured plug-in id and, when the plug-in is
 * configured, its display name, base URL and UI entry URL.
 */
public class PluginDTO {

	private String pluginId;
	private String displayName;
	private String baseUrl;
	private String uiEntryUrl;

	public String getPluginId() {
		return pluginId;
	}

	public void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getUiEntryUrl() {
		return uiEntryUrl;
	}

	public void setUiEntryUrl(String uiEntryUrl) {
		this.uiEntryUrl = uiEntryUrl;
	}
}
