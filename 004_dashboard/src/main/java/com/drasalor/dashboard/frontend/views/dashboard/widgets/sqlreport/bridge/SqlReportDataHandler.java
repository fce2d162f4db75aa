/*
 * Serves the data needs of one widget, fixed by the dashboard id and widget id given at
 * construction. Settings calls simply forward to UserSettings with those ids. The query test and
 * the project lookup each open their own database cursor from LagoGlobalContext and close it
 * through try-with-resources.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.bridge;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.UserSettings;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.table.SqlReportTableDataProvider;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.netix.component.common.core.NxException;

import java.util.List;

public class SqlReportDataHandler implements ISqlReportDataHandler {

    private final String dashboardId;
    private final String widgetId;
    private static final String SQL_ERROR = "SQL ERROR";

    public SqlReportDataHandler(String dashboardId, String widgetId) {
        this.dashboardId = dashboardId;
        this.widgetId = widgetId;
    }

    @Override
    public void saveUserSettings(UserSettings settings) {
        settings.store(dashboardId, widgetId);
    }

    @Override
    public UserSettings loadUserSettings() {
        return UserSettings.restore(dashboardId, widgetId);
    }

    @Override
    public String testSqlCommand(String sqlCommand) {
        // The cursor is opened before validation, so even a command rejected by the validator
        // opens and closes one.
        try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
            // Commands that fail SqlValidator are refused without reaching the database.
            if (!SqlValidator.isSqlCommandValid(sqlCommand)) {
                return SQL_ERROR;
            }

            // Failures from compile or execute come back as ComoException and are caught below.
            sqlAccess.setErrorLogHandler((exception, errorType, message) -> {
                // errors are not logged, they are reported via the return value
            });

            // fix command before compile
            sqlCommand = SqlReportTableDataProvider.fixCommand(sqlCommand);

            // Compiling and executing the command is the test itself; any ComoException turns into
            // SQL_ERROR.
            sqlAccess.compile(sqlCommand);
            sqlAccess.execute();
        } catch (ComoException e) {
            return SQL_ERROR;
        }

        // null signals that the command compiled and executed without error.
        return null;
    }

    @Override
    public List<KatData> getProjects() {
        try (SQLAccess sqlAcc = LagoGlobalContext.getCursorFactory().getCursor()) {
            // The KatData instance acts as a filter template: only rows with the current project
            // type's key and the CAT_LOCK_INWORK status value are selected.
            KatData conditionalKatData = new KatData();
            conditionalKatData.setKatktykeyi(LagoGlobalContext.getProjectType().getKtykeyi());
            conditionalKatData.setKatspes(KatspesEnum.CAT_LOCK_INWORK.value);

            DataSetSelector selector = new DataSetSelector(conditionalKatData);
            selector.addDataSetsOrdering(conditionalKatData, 8);
            // Duplicate rows are dropped and the result follows the ordering added just above.
            selector.setDistinctSelect(true);

            return DataSetTools.getRows(sqlAcc, KatData.class, selector);
        } catch (Exception e) {
            // Any failure is rethrown as NxException instead of yielding an empty list.
            throw new NxException(e);
        }
    }

    @Override
    public boolean mayEditSqlCommand() {
        return LagoGlobalContext.getRightsChecker().mayConfigureReports();
    }
}
