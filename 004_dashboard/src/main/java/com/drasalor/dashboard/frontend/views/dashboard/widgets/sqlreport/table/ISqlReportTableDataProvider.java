/*
 * Supplies an SQL report table with its widget's saved settings and runs a query under a row cap.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.table;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.UserSettings;

public interface ISqlReportTableDataProvider {
    UserSettings loadUserSettings();
    SqlReportCommandResults executeCommand(String command, int maxRowsCount);
}
