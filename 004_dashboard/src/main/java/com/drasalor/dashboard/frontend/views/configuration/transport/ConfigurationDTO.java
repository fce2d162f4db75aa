/*
 * Holds configuration values for the frontend: the available applications and widget names,
 * several on/off switches, a time zone, a set of server URLs, a build date and project-type
 * details. It is plain state with a getter and setter per field and no checks or derived values.
 */
package com.drasalor.dashboard.frontend.views.configuration.transport;

import java.util.List;

public class ConfigurationDTO {

	private List<ApplicationDTO> availableApplications;

	/**
	 * Boolean fields stay false and object fields stay null until their setter is called.
	 */
	private boolean dashboardsAvailable;

	private List<String> availableWidgets;

	/**
	 * Kept as plain text; nothing here checks that it names a real zone.
	 */
	private String timeZone;

	private boolean devMode;

	private boolean showSnippets;

	private boolean showSystemUrls;

	private boolean allowSideBySide;

	private String lagoConfigServerUrl;
	private String lagoUrl;
	private String lagoLWSUrl;
	private String lagoFSUrl;
	private String lagoLinkUrl;
	/**
	 * Kept as a string as given; it is neither parsed nor checked.
	 */
	private String buildDate;
	private String currentProjectTypeName;
	/**
	 * Set on its own; nothing here keeps it consistent with currentProjectTypeName.
	 */
	private boolean hasMultipleProjectTypes;

	public String getCurrentProjectTypeName() {
		return currentProjectTypeName;
	}

	public void setCurrentProjectTypeName(String currentProjectTypeName) {
		this.currentProjectTypeName = currentProjectTypeName;
	}

	public String getTimeZone() {
		return timeZone;
	}
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	public List<ApplicationDTO> getAvailableApplications() {
		return availableApplications;
	}
	/**
	 * Stores the reference passed in, so the getter returns that same list and changes a caller
	 * makes to it are seen here.
	 */
	public void setAvailableApplications(List<ApplicationDTO> availableApplications) {
		this.availableApplications = availableApplications;
	}

	public boolean isDashboardsAvailable() {
		return dashboardsAvailable;
	}

	public void setDashboardsAvailable(boolean dashboardsAvailable) {
		this.dashboardsAvailable = dashboardsAvailable;
	}

	public boolean isDevMode() {
		return devMode;
	}

	public void setDevMode(boolean devMode) {
		this.devMode = devMode;
	}

	public String getLagoConfigServerUrl() {
		return lagoConfigServerUrl;
	}

	public void setLagoConfigServerUrl(String lagoConfigServerUrl) {
		this.lagoConfigServerUrl = lagoConfigServerUrl;
	}

	public String getLagoUrl() {
		return lagoUrl;
	}

	public void setLagoUrl(String lagoUrl) {
		this.lagoUrl = lagoUrl;
	}

	public String getLagoLWSUrl() {
		return lagoLWSUrl;
	}

	public void setLagoLWSUrl(String lagoLWSUrl) {
		this.lagoLWSUrl = lagoLWSUrl;
	}

	public String getLagoFSUrl() {
		return lagoFSUrl;
	}

	public void setLagoFSUrl(String lagoFSUrl) {
		this.lagoFSUrl = lagoFSUrl;
	}

	public String getLagoLinkUrl() {
		return lagoLinkUrl;
	}

	public void setLagoLinkUrl(String lagoLinkUrl) {
		this.lagoLinkUrl = lagoLinkUrl;
	}

	public String getBuildDate() {
		return buildDate;
	}

	public void setBuildDate(String buildDate) {
		this.buildDate = buildDate;
	}

	public boolean isShowSnippets() {
		return showSnippets;
	}

	public void setShowSnippets(boolean showSnippets) {
		this.showSnippets = showSnippets;
	}

	public boolean isShowSystemUrls() {
		return showSystemUrls;
	}

	public void setShowSystemUrls(boolean showSystemUrls) {
		this.showSystemUrls = showSystemUrls;
	}

	public boolean isAllowSideBySide() {
		return allowSideBySide;
	}

	public void setAllowSideBySide(boolean allowSideBySide) {
		this.allowSideBySide = allowSideBySide;
	}

	public List<String> getAvailableWidgets() {
		return availableWidgets;
	}

	/**
	 * Stores the reference as given, like the application list; no copy is made.
	 */
	public void setAvailableWidgets(List<String> availableWidgets) {
		this.availableWidgets = availableWidgets;
	}

	public boolean isHasMultipleProjectTypes() {
		return hasMultipleProjectTypes;
	}

	public void setHasMultipleProjectTypes(boolean hasMultipleProjectTypes) {
		this.hasMultipleProjectTypes = hasMultipleProjectTypes;
	}
}
