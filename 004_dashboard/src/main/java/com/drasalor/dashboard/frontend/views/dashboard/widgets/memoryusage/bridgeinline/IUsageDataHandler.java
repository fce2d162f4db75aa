/*
 * Lets the memory-usage controllers save and load widget user settings without knowing the
 * storage.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.memoryusage.bridgeinline;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.memoryusage.UserSettings;

interface IUsageDataHandler
{
	void saveUserSettings(UserSettings userSettings);

	UserSettings loadUserSettings();

}
