/*
 * Runs an SQL statement for a dashboard widget through a database cursor and turns the outcome
 * into SqlReportCommandResults. A query result becomes column names plus rows of display strings.
 * Each row is numbered from 0, and the rows can be cut off at a row cap. A statement without a
 * result set, or one that fails, is reported through the result message instead. Returned results
 * always carry non-null column and row lists.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.table;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.SqlReportTableRowDTO;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.UserSettings;

import java.text.DateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

public class SqlReportTableDataProvider implements ISqlReportTableDataProvider {
    private final String dashboardId;
    private final String widgetId;

    /**
     * The two ids pick which widget's saved settings loadUserSettings restores.
     */
    public SqlReportTableDataProvider(String dashboardId, String widgetId) {
        this.dashboardId = dashboardId;
        this.widgetId = widgetId;
    }

    @Override
    public UserSettings loadUserSettings() {
        return UserSettings.restore(this.dashboardId, this.widgetId);
    }

    @Override
    public SqlReportCommandResults executeCommand(String command, int maxRowsCount) {
        final SqlReportCommandResults retModel = new SqlReportCommandResults();

        // A blank command returns empty lists without touching the database, so no message and no
        // execution time are set.
        if (StringUtils.isBlank(command)) {
            retModel.setColumnNames( new ArrayList<>() );
            retModel.setRows( new ArrayList<>() );
            return retModel;
        }

        // The command is normalized first, so the cursor compiles a single-line statement without
        // a trailing semicolon.
        command = fixCommand(command);

        // Try-with-resources closes the cursor on every path, including a caught ComoException.
        try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
            final List<String> columnNames = new ArrayList<>();
            final List<SqlReportTableRowDTO> rows = new ArrayList<>();
            int rowsCount = 0;
            final Instant startTime = Instant.now();

            // Installs an empty error-log handler before compiling, so errors reported through
            // that handler are dropped. A thrown ComoException is still caught below.
            sqlAccess.setErrorLogHandler( (ex, errorType, message) -> { // just suppress handling exception while SQL compilation
            } );
            sqlAccess.compile(command);
            sqlAccess.execute();

            // A count of zero or less while the cursor is fetching is taken as a result set.
            // Anything else is treated as a modifying statement, and only its count is reported.
            if (sqlAccess.getCount() <= 0 && sqlAccess.isInFetch()) {

                for (int i = 0; i < sqlAccess.getColumnCount(); i++) {
                    columnNames.add(sqlAccess.getColumnName(i));
                }

                while (sqlAccess.fetch()) {

                    // With a cap of 500, rows 0 to 499 are kept and the 501st fetched row only
                    // sets the flag, so the flag means at least one row lies beyond the cap. A cap
                    // of 0 reads every row.
                    if (maxRowsCount != 0 && rowsCount >= maxRowsCount) {
                        retModel.setMoreRowsFound(true);
                        break;
                    }

                    final SqlReportTableRowDTO row = fetchSingleRow(sqlAccess);
                    // The index is the zero-based position in the result, and the table controller
                    // later uses it as the row key.
                    row.setIndex(rowsCount);
                    rows.add(row);
                    rowsCount++;
                }

                retModel.setColumnNames( columnNames );
                retModel.setRows( rows );
            } else {
                // The message here is non-blank, so SqlReportTableController rejects a modifying
                // statement as an error.
                retModel.setResultMessage( String.format( "Updated rows: %d", sqlAccess.getCount() ) );
            }

            // Execution time covers compile, execute and fetching, in milliseconds. It stays unset
            // when an exception is caught.
            retModel.setExecutionTime(Duration.between(startTime, Instant.now()).toMillis());
        } catch (ComoException e) {
            // The full stack trace becomes the message, which SqlReportTableController throws as
            // an NxException.
            retModel.setResultMessage( ExceptionUtils.getStackTrace( e ) );
        }

        // These checks supply empty lists when a caught exception or the updated-rows branch left
        // them unset.
        if (retModel.getColumnNames() == null) {
            retModel.setColumnNames( new ArrayList<>() );
        }

        if (retModel.getRows() == null) {
            retModel.setRows(new ArrayList<>());
        }

        return retModel;
    }

    /**
     * Builds one DTO holding one display string per column, read from the current fetched row in
     * column order.
     */
    private SqlReportTableRowDTO fetchSingleRow(SQLAccess sqlAccess) throws ComoException {
        final SqlReportTableRowDTO row = new SqlReportTableRowDTO();
        final List<String> values = new ArrayList<>();

        for (int i = 0; i < sqlAccess.getColumnCount(); i++) {
            final String value = getValue(sqlAccess, i);

            values.add(value);
        }

        row.setValues(values);

        return row;
    }

    /**
     * Fix command for proper compilation inside sqlAccess.
     */
    public static String fixCommand(String command) {
        // Example: "\nSELECT a\n  FROM t;\n" loses its edge line breaks, collapses to "SELECT a
        // FROM t;" and then drops the semicolon. Only one trailing semicolon is removed, a space
        // before it stays, and whitespace inside string literals is collapsed too.
        String retCommand = command;
        retCommand = retCommand.replaceAll("^[\\r\\n]+", ""); // remove new line in the beginning.
        retCommand = retCommand.replaceAll("[\\r\\n]+$", ""); // remove new line in the end.
        retCommand = StringUtils.normalizeSpace( retCommand ); // replace all whitespace chars with only one space
        retCommand = StringUtils.strip( retCommand ); // remove leading and trailing whitespace
        if ( retCommand.endsWith(";") ) { // remove trailing ;
            retCommand = retCommand.substring(0, retCommand.length() - 1);
        }
        return retCommand;
    }

    private static String getValue(SQLAccess sqlAccess, int idx) throws ComoException {

        String s;
        // Each column type code selects the matching cursor accessor. Codes not listed produce the
        // placeholder text instead of a value.
        switch (sqlAccess.getColumnType(idx)) {
            case 1:
                s = String.valueOf(sqlAccess.getLongValue(idx));
                break;
            case 2:
                s = String.valueOf(sqlAccess.getLongValue(idx));
                break;
            case 3:
                s = String.valueOf(sqlAccess.getFloatValue(idx));
                break;
            case 4:
                s = String.valueOf(sqlAccess.getDoubleValue(idx));
                break;
            case 5:
                s = sqlAccess.getStringValue(idx);
                break;
            case 6:
                s = formatTemporal(sqlAccess.getDateValue(idx));
                break;
            case 7:
                s = formatTemporal(sqlAccess.getDateValue(idx));
                break;
            case 8:
                s = formatTemporal(sqlAccess.getDateValue(idx));
                break;
            case 12:
                 s = String.valueOf(sqlAccess.getNumberValue(idx));
                break;
            case 14:
                s = sqlAccess.getStringValue(idx);
                break;
            case 16:
                 s = String.valueOf(sqlAccess.getLongLongValue(idx));
                break;
            default:
                s = "<< not supported >>";
                break;
        }

        String retValue = s;

        // Only the string accessor results can be null here, since String.valueOf never returns
        // null and formatTemporal returns "" for a null date.
        if (retValue == null) {
            retValue = ""; // do not allow null
        }

        return retValue;
    }

    private static String formatTemporal(final Date date) {
        if (date == null) {
            return "";
        }

        // A new formatter is built for each value, using short date and time styles in the locale
        // from LagoGlobalContext.
        final Locale locale = LagoGlobalContext.getLocale();
        final DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale );
        return formatter.format( date );
    }
}
