/*
 * Holds the plugin id chosen for one custom widget and moves it to and from that widget's JSON
 * config, addressed by dashboard id, widget id and the CUSTOM widget type. store writes the
 * current field under the key pluginId, and restore builds a fresh instance from what was saved.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.custom;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.WidgetTypeEnum;
import com.drasalor.dashboard.lfc.dashboard.config.DashboardConfigTools;

import org.json.JSONObject;

public final class CustomUserSettings {
    private static final String PARAM_PLUGIN_ID = "pluginId";

    private static final WidgetTypeEnum WIDGET_TYPE = WidgetTypeEnum.CUSTOM;

    private String pluginId = null;

    public void store(final String dashboardId, final String widgetId) {
        JSONObject obj = new JSONObject();
        // If pluginId is null, org.json's put leaves the key out, and restore later reads that
        // back as an empty string.
        obj.put(PARAM_PLUGIN_ID, pluginId);

        DashboardConfigTools.saveWidgetConfigContent(dashboardId, WIDGET_TYPE, widgetId, obj);
    }

    public static CustomUserSettings restore(final String dashboardId, final String widgetId) {
        CustomUserSettings retSettings = new CustomUserSettings();

        JSONObject obj = DashboardConfigTools.loadWidgetConfigContent(dashboardId, WIDGET_TYPE, widgetId);
        // A missing key gives an empty string rather than null, so callers check with a blank
        // test.
        retSettings.setPluginId(obj.optString(PARAM_PLUGIN_ID, ""));

        return retSettings;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }
} /* CustomUserSettings */
