/*
 * Holds a memory usage widget's target and interval, defaulting to LAGO and LAST_24_HOURS. It
 * writes and reads them as enum value strings in the widget's JSON configuration. restore starts
 * from the defaults and replaces each one only when the stored string maps to a constant.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.memoryusage;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.WidgetTypeEnum;
import com.drasalor.dashboard.lfc.dashboard.config.DashboardConfigTools;

import org.json.JSONObject;

public final class UserSettings {

	private static final String PARAM_TARGET = "target";
	private static final String PARAM_INTERVAL = "interval";

	private static final WidgetTypeEnum WIDGET_TYPE = WidgetTypeEnum.MEMORY_USAGE;

	private MemoryUsageTargetEnum target = MemoryUsageTargetEnum.LAGO; // by default
	private MemoryUsageIntervalEnum interval = MemoryUsageIntervalEnum.LAST_24_HOURS; // by default

	public void store(final String dashboardId, final String widgetId) {
		JSONObject obj = new JSONObject();
		// Stores value strings, not enum objects, so restore can map them back with getEnum.
		obj.put(PARAM_TARGET, target.getValue());
		obj.put(PARAM_INTERVAL, interval.getValue());
		DashboardConfigTools.saveWidgetConfigContent(dashboardId, WIDGET_TYPE, widgetId, obj);
	}

	public static UserSettings restore(final String dashboardId, final String widgetId) {
		UserSettings retSettings = new UserSettings();
		JSONObject obj = DashboardConfigTools.loadWidgetConfigContent(dashboardId, WIDGET_TYPE, widgetId);

		String tempValue;
		// optString gives "" for a missing key, so a missing or empty target keeps the default.
		tempValue = obj.optString(PARAM_TARGET);
		if (null != tempValue && tempValue.length() > 0) {
			MemoryUsageTargetEnum tempEnum = MemoryUsageTargetEnum.getEnum(tempValue);
			if (null != tempEnum) {
				retSettings.setTarget(tempEnum);
			}
		}

		tempValue = obj.optString(PARAM_INTERVAL);
		if (null != tempValue && tempValue.length() > 0) {
			// An unrecognised stored value, e.g. "LAST_2_DAYS", gives null here and leaves
			// LAST_24_HOURS in place.
			MemoryUsageIntervalEnum tempEnum = MemoryUsageIntervalEnum.getEnum(tempValue);
			if (null != tempEnum) {
				retSettings.interval = tempEnum;
			}
		}

		// Keeps both fields non-null for callers, such as the handler's switch on interval.
		if (null == retSettings.getTarget()) { // default or backup
			retSettings.setTarget(MemoryUsageTargetEnum.LAGO);
		}
		if (null == retSettings.interval) { // default or backup
			retSettings.interval = MemoryUsageIntervalEnum.LAST_24_HOURS;
		}

		return retSettings;
	}

	public MemoryUsageTargetEnum getTarget() {
		return target;
	}

	public void setTarget(final MemoryUsageTargetEnum target) {
		this.target = target;
	}

	public MemoryUsageIntervalEnum getInterval() {
		return interval;
	}

	public void setInterval(final MemoryUsageIntervalEnum interval) {
		this.interval = interval;
	}
}
