/*
 * Contract that the SQL report bridge controllers use to store and restore widget user settings
 * and to fetch the selectable project records.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.bridgeinline;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.UserSettings;
import com.drasalor.lago.model.datasets.KatData;

import java.util.List;

interface ISqlReportDataHandler {
    void saveUserSettings(UserSettings userSettings);

    UserSettings loadUserSettings();

    List<KatData> getProjects();
}
