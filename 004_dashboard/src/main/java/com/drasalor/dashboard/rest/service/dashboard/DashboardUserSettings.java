/*
 * Per-user settings entry of type CURRENT_DASHBOARD_CONFIG holding one value, the current
 * dashboard id, which store writes and restore reads back under the key currentDashboard.
 */
package com.drasalor.dashboard.rest.service.dashboard;

import com.drasalor.dashboard.common.usersettings.AbstractUserSettings;
import com.drasalor.dashboard.common.usersettings.UserSettingsType;

/**
 * Stores and loads current dashboard id
 */
public final class DashboardUserSettings extends AbstractUserSettings {

	private static final String PARAM_CURRENT_DASHBOARD = "currentDashboard";

	private String currentDashboardId;

	public DashboardUserSettings() {
		super(UserSettingsType.CURRENT_DASHBOARD_CONFIG);
	}

	@Override
	protected void store() {
		setStringValue(PARAM_CURRENT_DASHBOARD, currentDashboardId);
	}

	@Override
	protected void restore() {
		// Falls back to an empty string, so a user with no saved value gets "" rather than null.
		currentDashboardId = getStringValue(PARAM_CURRENT_DASHBOARD, "");
	}

	public String getCurrentDashboardId() {
		return currentDashboardId;
	}

	public void setCurrentDashboardId(String currentDashboardId) {
		this.currentDashboardId = currentDashboardId;
	}

}
