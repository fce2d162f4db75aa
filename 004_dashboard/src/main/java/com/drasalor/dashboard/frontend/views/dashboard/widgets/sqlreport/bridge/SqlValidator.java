/*
 * Checks a report command by text alone, after SqlReportTableDataProvider.fixCommand; the SQL is
 * never parsed or run here.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.bridge;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.table.SqlReportTableDataProvider;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * An SQL report may only read: one SELECT (or WITH ... SELECT) statement.
 */
public class SqlValidator {

    private SqlValidator() {
    }

    public static boolean isSqlCommandValid(final String sqlCommand) {
        if (StringUtils.isBlank(sqlCommand)) {
            return false;
        }
        String command = SqlReportTableDataProvider.fixCommand(sqlCommand).toLowerCase(Locale.ROOT);
        // Quoted literals are removed only for the keyword test: select 'insert' from t passes,
        // select * into x from t fails, and any semicolon fails.
        return (command.startsWith("select ") || command.startsWith("with ")) && !command.contains(";")
                && !command.replaceAll("'[^']*'|\"[^\"]*\"", "").matches("(?s).*\\b(insert|update|delete|merge|into|truncate)\\b.*");
    }
}
