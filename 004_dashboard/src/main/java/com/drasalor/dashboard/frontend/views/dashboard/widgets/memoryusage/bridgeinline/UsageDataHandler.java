/*
 * Stores and restores memory-usage widget settings under the dashboard and widget ids it was
 * created with, passing both ids to UserSettings on every save and load.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.memoryusage.bridgeinline;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.memoryusage.UserSettings;

public class UsageDataHandler implements IUsageDataHandler
{
	private final String dashboardId;
	private final String widgetId;

	public UsageDataHandler(final String _dashboardId, final String _widgetId)
	{
		dashboardId = _dashboardId;
		widgetId = _widgetId;
	}

	@Override
	public void saveUserSettings(final UserSettings userSettings)
	{
		userSettings.store(dashboardId, widgetId);
	}

	@Override
	public UserSettings loadUserSettings()
	{
		return UserSettings.restore(dashboardId, widgetId);
	}

}
