/*
 * Holds one HTML page widget's URL and raw source, and moves them to and from the widget's JSON
 * configuration. The configuration is keyed by dashboard id, widget type and widget id.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.htmlpage;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.WidgetTypeEnum;
import com.drasalor.dashboard.lfc.dashboard.config.DashboardConfigTools;

import org.json.JSONObject;

public final class UserSettings {
	
	private static final String PARAM_URL = "url";
	private static final String PARAM_SOURCE = "source";
	
	private static final WidgetTypeEnum WIDGET_TYPE = WidgetTypeEnum.HTML_PAGE;
	private String url = null;
	private String source = null;
	
	public void store(final String dashboardId, final String widgetId) {
		JSONObject obj = new JSONObject();
		// org.json drops a key whose value is null, so an unset url or source is stored as absent.
		obj.put(PARAM_URL, url);
		obj.put(PARAM_SOURCE, source);
		DashboardConfigTools.saveWidgetConfigContent(dashboardId, WIDGET_TYPE, widgetId, obj);
	}
	
	public static UserSettings restore(final String dashboardId, final String widgetId) {
		UserSettings retSettings = new UserSettings();
		JSONObject obj = DashboardConfigTools.loadWidgetConfigContent(dashboardId, WIDGET_TYPE, widgetId);
		// Absent keys come back as empty strings, so callers of restore see "" rather than null.
		retSettings.setUrl(obj.optString(PARAM_URL, ""));
		retSettings.setSource(obj.optString(PARAM_SOURCE, ""));
		return retSettings;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(final String url) {
		this.url = url;
	}
	
	public String getSource() {
		return source;
	}
	
	public void setSource(final String source) {
		this.source = source;
	}
}
