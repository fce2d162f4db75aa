/*
 * Binds one dashboard id and one widget id to the settings store. Controllers can then load and
 * save an HTML page widget's settings without carrying those ids themselves.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.htmlpage.bridge;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.htmlpage.UserSettings;

public class HtmlPageDataHandler implements IHtmlPageDataHandler {
	
	private final String dashboardId;
	private final String widgetId;
	
	public HtmlPageDataHandler(final String dashboardId, final String widgetId) {
		super();
		this.dashboardId = dashboardId;
		this.widgetId = widgetId;
	}

	@Override
	public void saveUserSettings(final UserSettings settings) {
		settings.store(dashboardId, widgetId);
	}

	@Override
	public UserSettings loadUserSettings() {
		return UserSettings.restore(dashboardId, widgetId);
	}

}
