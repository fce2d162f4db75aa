/*
 * Contract for saving and loading one user-settings object, typed to a subclass of
 * AbstractUserSettings.
 */
package com.drasalor.dashboard.frontend.views.dashboard;

import com.drasalor.dashboard.common.usersettings.AbstractUserSettings;

public interface ISettingsDataHandler<T extends AbstractUserSettings> {

	public void saveUserSettings(T userSettings);

	public T loadUserSettings();
}
