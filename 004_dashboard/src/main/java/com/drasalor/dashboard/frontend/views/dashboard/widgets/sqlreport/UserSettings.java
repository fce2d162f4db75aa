/*
 * Holds the saved state of one SQL report widget: the query as typed, the query with placeholders
 * already substituted, and the selected project. store turns the three values into a JSON object
 * and hands it to DashboardConfigTools under the dashboard id, the SQL report widget type and the
 * widget id. restore loads that object back and rebuilds the settings with defaults, so callers
 * always receive a usable instance.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.WidgetTypeEnum;
import com.drasalor.dashboard.lfc.dashboard.config.DashboardConfigTools;
import com.drasalor.lago.model.datasets.KatKeyObj;

import org.json.JSONObject;

public final class UserSettings {
    private static final String PARAM_SQL_QUERY = "sqlQuery";
    private static final String PARAM_SQL_QUERY_FOR_COMPILE = "sqlQueryForCompile";
    private static final String PARAM_PROJECT = "project";

    private static final WidgetTypeEnum WIDGET_TYPE = WidgetTypeEnum.SQL_REPORT;

    //region Variablen
    private KatKeyObj project = new KatKeyObj(0);
    private String sqlQuery = "";
    private String sqlQueryForCompile = "";

    //endregion

    //region Konstruktoren

    public UserSettings() {
    }

    //endregion

    public void store(final String dashboardId, final String widgetId) {
        JSONObject obj = new JSONObject();
        // A null project leaves the key out of the JSON, so restore later reads it back as a key
        // of 0 rather than null.
        if (project != null) {
            obj.put(PARAM_PROJECT, project.getKatkeyi());
        }
        obj.put(PARAM_SQL_QUERY, sqlQuery);
        obj.put(PARAM_SQL_QUERY_FOR_COMPILE, sqlQueryForCompile);

        DashboardConfigTools.saveWidgetConfigContent(dashboardId, WIDGET_TYPE, widgetId, obj);
    }

    public static UserSettings restore(final String dashboardId, final String widgetId) {
        return restore(DashboardConfigTools.loadWidgetConfigContent(dashboardId, WIDGET_TYPE, widgetId));
    }

    /**
     * Missing entries fall back to a project key of 0 and empty query strings, so the restored
     * project is never null.
     */
    public static UserSettings restore(JSONObject obj) {
        UserSettings retSettings = new UserSettings();
        retSettings.setProject(new KatKeyObj(obj.optInt(PARAM_PROJECT, 0)));
        retSettings.setSqlQuery(obj.optString(PARAM_SQL_QUERY));
        retSettings.setSqlQueryForCompile(obj.optString(PARAM_SQL_QUERY_FOR_COMPILE));

        return retSettings;
    }


    //region Getter/Setter

    public KatKeyObj getProject() {
        return project;
    }

    public void setProject(KatKeyObj project) {
        this.project = project;
    }

    public String getSqlQuery() {
        return sqlQuery;
    }

    public void setSqlQuery(String sqlQuery) {
        this.sqlQuery = sqlQuery;
    }

    public String getSqlQueryForCompile() {
        return sqlQueryForCompile;
    }

    public void setSqlQueryForCompile(String sqlQueryForCompile) {
        this.sqlQueryForCompile = sqlQueryForCompile;
    }

    //endregion
}
