/*
 * Holds the project and workflow keys chosen for a document-status-statistics widget and moves
 * them to and from the widget's JSON config under the keys project and workflow. store writes both
 * current values, and restore builds a fresh instance from the saved config.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.docstatusstats;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.WidgetTypeEnum;
import com.drasalor.dashboard.lfc.dashboard.config.DashboardConfigTools;

import org.json.JSONObject;

public final class UserSettings {
    private static final String PARAM_PROJECT = "project";
    private static final String PARAM_WORKFLOW = "workflow";

    private static final WidgetTypeEnum WIDGET_TYPE = WidgetTypeEnum.DOC_STATUS_STATISTICS;

    /**
     * 0 means no project was chosen; DocStatusStatsHandler then picks a default, and the status
     * query treats 0 as no filter.
     */
    private int projectKey = 0;

    private int workflowKey = 0;


    public void store(final String dashboardId, final String widgetId) {
        JSONObject obj = new JSONObject();
        obj.put(PARAM_PROJECT, projectKey);
        obj.put(PARAM_WORKFLOW, workflowKey);

        DashboardConfigTools.saveWidgetConfigContent(dashboardId, WIDGET_TYPE, widgetId, obj);
    }

    public static UserSettings restore(final String dashboardId, final String widgetId) {
        UserSettings retSettings = new UserSettings();

        JSONObject obj = DashboardConfigTools.loadWidgetConfigContent(dashboardId, WIDGET_TYPE, widgetId);
        // A missing or non-numeric value reads as 0, the same as no selection.
        retSettings.setProjectKey(obj.optInt(PARAM_PROJECT, 0));
        retSettings.setWorkflowKey(obj.optInt(PARAM_WORKFLOW, 0));

        return retSettings;
    }

    public int getProjectKey() {
        return projectKey;
    }

    public void setProjectKey(int projectKey) {
        this.projectKey = projectKey;
    }

    public int getWorkflowKey() {
        return workflowKey;
    }

    public void setWorkflowKey(int workflowKey) {
        this.workflowKey = workflowKey;
    }
} /* UserSettings */
