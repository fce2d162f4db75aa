/*
 * Load and save contract for one HTML page widget's settings, used by the edit controller.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.htmlpage.bridge;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.htmlpage.UserSettings;

interface IHtmlPageDataHandler {
	void saveUserSettings(final UserSettings settings);
	UserSettings loadUserSettings();
}
