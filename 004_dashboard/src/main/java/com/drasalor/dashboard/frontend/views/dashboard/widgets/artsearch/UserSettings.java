/*
 * Holds one article-search widget's chosen project and search folder, and converts them to and
 * from a JSON object. That object is stored through DashboardConfigTools under the ART_SEARCH
 * widget type and the given dashboard and widget ids. store writes both keys as ints, and restore
 * reads them back with 0 for any key that is absent.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.artsearch;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.WidgetTypeEnum;
import com.drasalor.dashboard.lfc.dashboard.config.DashboardConfigTools;
import com.drasalor.lago.model.datasets.KatKeyObj;

import org.json.JSONObject;

public final class UserSettings {
    private static final String PARAM_PROJECT = "project";
    private static final String PARAM_SEARCH_FOLDER = "searchFolder";

    private static final WidgetTypeEnum WIDGET_TYPE = WidgetTypeEnum.ART_SEARCH;

    /**
     * Both defaults use key 0, the same fallback restore applies to missing entries.
     */
    private KatKeyObj project = new KatKeyObj(0);
    private int searchFolder = 0;

    public void store(final String dashboardId, final String widgetId) {
        JSONObject obj = new JSONObject();
        // A null project is left out of the JSON, so restore later reads it back as a project with
        // key 0.
        if (project != null) {
            obj.put(PARAM_PROJECT, project.getKatkeyi());
        }
        obj.put(PARAM_SEARCH_FOLDER, searchFolder);
        DashboardConfigTools.saveWidgetConfigContent(dashboardId, WIDGET_TYPE, widgetId, obj);
    }

    public static UserSettings restore(final String dashboardId, final String widgetId) {
        return restore(DashboardConfigTools.loadWidgetConfigContent(dashboardId, WIDGET_TYPE, widgetId));
    }

    /**
     * For example, {"searchFolder": 5} yields project key 0 and search folder 5, and an empty
     * object yields 0 and 0.
     */
    public static UserSettings restore(JSONObject obj) {
        UserSettings retSettings = new UserSettings();
        retSettings.setProject(new KatKeyObj(obj.optInt(PARAM_PROJECT, 0)));
        retSettings.setSearchFolder(obj.optInt(PARAM_SEARCH_FOLDER, 0));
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
