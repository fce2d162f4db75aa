/*
 * Declares the data operations the SQL report controllers depend on: saving and loading widget
 * settings, test-running a query, listing projects and checking the edit right.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.bridge;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.UserSettings;
import com.drasalor.lago.model.datasets.KatData;

import java.util.List;

interface ISqlReportDataHandler {
    void saveUserSettings(UserSettings settings);

    UserSettings loadUserSettings();

    /**
     * The controllers treat a blank result as success and any other text as an error message.
     */
    String testSqlCommand(String sqlCommand);

    List<KatData> getProjects();

    boolean mayEditSqlCommand();
}
