/*
 * Holds the my-open-jobs widget settings (search folder, sort field and sort direction) and
 * converts them to and from a JSON object. That object is kept in the dashboard configuration
 * under the dashboard id, the widget id and this widget type. store writes all three keys, and
 * restore reads them back with a default for any key that is missing.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.myjobs;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.WidgetTypeEnum;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.myjobs.bridge.SortingType;
import com.drasalor.dashboard.lfc.dashboard.config.DashboardConfigTools;

import org.json.JSONObject;

public final class UserSettings
{
	private static final String PARAM_SEARCH_FOLDER = "searchFolder";
	private static final String PARAM_SORTING_TYPE = "sortingType";
	private static final String PARAM_ASCENDING = "ascending";

	private static final WidgetTypeEnum WIDGET_TYPE = WidgetTypeEnum.MY_OPEN_JOBS;

	/**
	 * 0 is also the fallback restore uses when no folder key was stored.
	 */
	private int searchFolder = 0;

	private SortingType sortingType = SortingType.DUE_DATE;
	private boolean ascending;

	public void store(final String dashboardId, final String widgetId)
	{
		JSONObject obj = new JSONObject();
		obj.put(PARAM_SORTING_TYPE, sortingType.value);
		obj.put(PARAM_ASCENDING, ascending);
		obj.put(PARAM_SEARCH_FOLDER, searchFolder);

		DashboardConfigTools.saveWidgetConfigContent(dashboardId, WIDGET_TYPE, widgetId, obj);
	}

	public static UserSettings restore(final String dashboardId, final String widgetId)
	{
		UserSettings retSettings = new UserSettings();
		JSONObject obj = DashboardConfigTools.loadWidgetConfigContent(dashboardId, WIDGET_TYPE, widgetId);

		retSettings.setSearchFolder(obj.optInt(PARAM_SEARCH_FOLDER, 0));
		retSettings.setAscending(obj.optBoolean(PARAM_ASCENDING, false));
		// valueOf matches the enum constant name, which works here because each SortingType value
		// string equals its name. A missing key yields DUE_DATE, and an unknown string makes
		// valueOf throw IllegalArgumentException.
		retSettings.setSortingType(SortingType.valueOf(obj.optString(PARAM_SORTING_TYPE, SortingType.DUE_DATE.value)));

		return retSettings;
	}

	public SortingType getSortingType()
	{
		return sortingType;
	}

	public void setSortingType(final SortingType _sortingType)
	{
		sortingType = _sortingType;
	}

	public boolean isAscending()
	{
		return ascending;
	}

	public void setAscending(final boolean _ascending)
	{
		ascending = _ascending;
	}

	public int getSearchFolder()
	{
		return searchFolder;
	}

	public void setSearchFolder(final int _searchFolder)
	{
		searchFolder = _searchFolder;
	}
}
