/*
 * Loads and saves the API log user settings through UserSettingsTools. Loading fills a newly
 * created UserSettings, so each call returns a separate instance.
 */
package com.drasalor.maintenance.views.apilogs.configbridge;

import com.drasalor.maintenance.common.usersettings.UserSettingsTools;
import com.drasalor.maintenance.views.apilogs.UserSettings;

public class ApiLogsConfigDataHandler implements IApiLogsConfigDataHandler {

	@Override
	public void saveUserSettings(UserSettings settings) {
		UserSettingsTools.saveUserSettings(settings);
	}

	@Override
	public UserSettings loadUserSettings() {
		UserSettings settings = new UserSettings();
		UserSettingsTools.loadUserSettings(settings);
		return settings;
	}

}
