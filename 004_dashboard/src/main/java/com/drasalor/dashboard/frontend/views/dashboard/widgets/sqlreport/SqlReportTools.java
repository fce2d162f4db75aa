/*
 * Builds the query text that is actually compiled and run for a SQL report by replacing the
 * placeholder tokens declared on SqlReportBaseController with concrete keys.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport;

import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.bridge.SqlReportBaseController;
import com.drasalor.lago.model.datasets.KatKeyObj;

public class SqlReportTools {
    private SqlReportTools() {
    }

    public static String prepareSqlQueryForCompile(final String sqlQuery, final KatKeyObj projectKey, boolean isProjectReadOnly) {
        String finalSqlQuery = sqlQuery;
        // The project placeholder is replaced only when the project select is editable and a key
        // is given; otherwise the token stays in the text unchanged.
        if (!isProjectReadOnly && projectKey != null) {
            finalSqlQuery = finalSqlQuery.replace(SqlReportBaseController.PROJECT_KEY_PLACEHOLDER, String.valueOf(projectKey.getKatkeyi()));
        }
        // The project-type placeholder is always replaced, using the key of the global project
        // type, and String.replace substitutes every occurrence.
        finalSqlQuery = finalSqlQuery.replace(SqlReportBaseController.PROJECT_TYPE_KEY_PLACEHOLDER, String.valueOf(LagoGlobalContext.getProjectType().getKtykeyi()));
        return finalSqlQuery;
    }
}
