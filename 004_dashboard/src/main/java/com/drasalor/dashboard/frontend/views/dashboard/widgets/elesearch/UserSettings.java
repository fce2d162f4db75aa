/*
 * Holds the ELE_SEARCH widget's project key and search folder. It converts them to and from a JSON
 * object that is saved in the dashboard widget config under a dashboard id and a widget id.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.elesearch;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.WidgetTypeEnum;
import com.drasalor.dashboard.lfc.dashboard.config.DashboardConfigTools;
import com.drasalor.lago.model.datasets.KatKeyObj;

import org.json.JSONObject;

public final class UserSettings {

    private static final String PARAM_PROJECT = "project";
    private static final String PARAM_SEARCH_FOLDER = "searchFolder";

    private static final WidgetTypeEnum WIDGET_TYPE = WidgetTypeEnum.ELE_SEARCH;

    private KatKeyObj project = new KatKeyObj(0);
    private int searchFolder = 0;

    public void store(final String aDashboardId, final String aWidgetId) {
        JSONObject obj = new JSONObject();
        // A null project is left out of the JSON, so restore reads it back as key 0. For project
        // key 12 and folder 3 the object is {"project":12,"searchFolder":3}.
        if (project != null) {
            obj.put(PARAM_PROJECT, this.project.getKatkeyi());
        }
        obj.put(PARAM_SEARCH_FOLDER, this.searchFolder);

        DashboardConfigTools.saveWidgetConfigContent(aDashboardId, WIDGET_TYPE, aWidgetId, obj);
    }

    public static UserSettings restore(final String aDashboardId, final String aWidgetId) {

        return restore(DashboardConfigTools.loadWidgetConfigContent(aDashboardId, WIDGET_TYPE, aWidgetId));
    }

    /**
     * Missing keys default to 0, so an empty object yields project key 0 and folder 0; the
     * argument must be non-null.
     */
    public static UserSettings restore(final JSONObject aJsonObject) {
        UserSettings retSettings = new UserSettings();
        retSettings.setProject(new KatKeyObj(aJsonObject.optInt(PARAM_PROJECT, 0)));
        retSettings.setSearchFolder(aJsonObject.optInt(PARAM_SEARCH_FOLDER, 0));
        return retSettings;
    }

    public KatKeyObj getProject() {
        return project;
    }

    public void setProject(KatKeyObj project) {
        this.project = project;
    }

    public int getSearchFolder() {
        return searchFolder;
    }

    public void setSearchFolder(int searchFolder) {
        this.searchFolder = searchFolder;
    }
}
