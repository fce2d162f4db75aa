/*
 * Holds a dashboard's widget layout as a list of WidgetConfig, where a widget is identified by its
 * type plus its id. fromJSON builds the list from a JSON object with a "widgets" array. Lookups
 * then pick entries by comparing the stored type string with the enum's id.
 */
package com.drasalor.dashboard.lfc.dashboard.config;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.WidgetTypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardConfig {

	private static final String PARAM_WIDGETS = "widgets";

	private final List<WidgetConfig> widgets = new ArrayList<>();

	/**
	 * If a widget with the same type and id is already in the list, the new one is dropped, so the
	 * first entry added wins.
	 */
	public void addWidget(WidgetConfig widget) {
		// check if already exists 
		if (!widgets.stream().anyMatch(w -> w.getType().equals(widget.getType()) && w.getId().equals(widget.getId()))) {
			widgets.add(widget);	
		}
	}

	public void removeAllWidgets() {
		widgets.clear();
	}

	/**
	 * This is the live list, so callers that change it change this config.
	 */
	public List<WidgetConfig> getWidgets() {
		return widgets;
	}

	/**
	 * getJSONArray and getString throw when "widgets", "id" or "type" is missing. The opt* reads
	 * fall back to 0 or "", so a widget without "x" ends up at x = 0.
	 */
	public static DashboardConfig fromJSON(JSONObject obj) {
		DashboardConfig retObj = new DashboardConfig();

		JSONArray tempArray = obj.getJSONArray(PARAM_WIDGETS);
		for (int i = 0; i < tempArray.length(); i++) {
			JSONObject temp = (JSONObject) tempArray.get(i);
			WidgetConfig widgetConfig = new WidgetConfig(temp.getString("id"), temp.getString("type"));
			widgetConfig.setX(temp.optInt("x"));
			widgetConfig.setY(temp.optInt("y"));
			widgetConfig.setWidth(temp.optInt("width"));
			widgetConfig.setHeight(temp.optInt("height"));
			widgetConfig.setContentConfig(temp.optString("contentConfig"));
			widgetConfig.setInteractionConfig(temp.optString("interactionConfig"));
			widgetConfig.setAutoRefresh(temp.optInt("autoRefresh"));
			widgetConfig.setHeaderColor(temp.optString("headerColor"));
			widgetConfig.setHeaderText(temp.optString("headerText"));

			retObj.addWidget(widgetConfig);
		}

		return retObj;
	}	

	/**
	 * Returns null when no widget matches both the type and the id.
	 */
	public WidgetConfig getWidgetConfig(WidgetTypeEnum type, String widgetId) {
		return getWidgets().stream().filter(cfg -> cfg.getType().equals(type.getId()) && cfg.getId().equals(widgetId)).findFirst().orElse(null);
	}	

	public List<WidgetConfig> getWidgetConfigsByType(WidgetTypeEnum type) {
		return getWidgets().stream().filter(cfg -> cfg.getType().equals(type.getId())).toList();
	}		
}
