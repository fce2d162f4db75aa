/*
 * Loads and stores the user's API log filter settings for the filter form.
 */
package com.drasalor.maintenance.views.apilogs.configbridge;

import com.drasalor.maintenance.views.apilogs.UserSettings;

interface IApiLogsConfigDataHandler {

	void saveUserSettings(UserSettings settings);
	UserSettings loadUserSettings();
}
