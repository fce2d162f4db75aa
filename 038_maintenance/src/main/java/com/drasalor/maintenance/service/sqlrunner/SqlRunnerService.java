/*
 * Normalizes one SQL command and lets plain queries through for everyone, but anything else only
 * when mayModify holds. It then executes the command on a cursor from the global cursor factory.
 * Query results become string rows with column names, other statements report an update count, and
 * database errors come back as text in the same Result instead of being thrown. getSettings gives
 * the editor the connection URL, the modify flag and the table names of the bundled schema model.
 */
package com.drasalor.maintenance.service.sqlrunner;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.maintenance.common.LMTools;
import com.drasalor.maintenance.common.LagoGlobalContext;
import com.drasalor.maintenance.model.sqlrunner.SqlRunnerSettingsApiModel;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Service;

/**
 * Runs one SQL command of the SQL runner on the Lago database. Commands other than SELECT/WITH
 * need the modify right (hidden features active and a session that may modify).
 */
@Service
public class SqlRunnerService {

    private static final String MODEL_RESOURCE = "lago-model.json";

    /**
     * Result of one command: column names and rows for a query, else the update count or the
     * error as message.
     */
    public static class Result {
        private List<String> columnNames = new ArrayList<>();
        private List<List<String>> rows = new ArrayList<>();
        private String resultMessage;
        private long executionTime;

        public List<String> getColumnNames() {
            return columnNames;
        }

        public List<List<String>> getRows() {
            return rows;
        }

        public String getResultMessage() {
            return resultMessage;
        }

        public long getExecutionTime() {
            return executionTime;
        }
    }

    public Result execute(final String command) {
        Result result = new Result();
        // Whitespace runs collapse to one space and the ends are trimmed, then one trailing
        // semicolon is dropped, so "select 1;" becomes "select 1" and passes isQuery's semicolon
        // test.
        String sql = StringUtils.strip(StringUtils.normalizeSpace(command));
        if (sql.endsWith(";")) {
            sql = sql.substring(0, sql.length() - 1);
        }
        // The check runs before any cursor is opened, so a refused command touches no database and
        // leaves column names, rows and execution time empty.
        if (!isQuery(sql) && !mayModify()) {
            result.resultMessage = "Only SELECT commands are allowed.";
            return result;
        }
        try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
            Instant start = Instant.now();
            // An empty handler keeps the cursor from logging failures itself; the catch below
            // turns them into the result message as a full stack trace.
            sqlAccess.setErrorLogHandler((ex, errorType, message) -> {
            });
            sqlAccess.compile(sql);
            sqlAccess.execute();
            // A non-positive count with the cursor in fetch state is treated as a result set;
            // otherwise the count is reported as updated rows.
            if (sqlAccess.getCount() <= 0 && sqlAccess.isInFetch()) {
                for (int i = 0; i < sqlAccess.getColumnCount(); i++) {
                    result.columnNames.add(sqlAccess.getColumnName(i));
                }
                while (sqlAccess.fetch()) {
                    List<String> row = new ArrayList<>();
                    for (int i = 0; i < sqlAccess.getColumnCount(); i++) {
                        // NULL column values are stored as empty strings so every row has one text
                        // cell per column.
                        row.add(StringUtils.defaultString(sqlAccess.getStringValue(i)));
                    }
                    result.rows.add(row);
                }
            } else {
                result.resultMessage = String.format("Updated rows: %d", sqlAccess.getCount());
            }
            // Only set on success; after a caught error executionTime stays 0.
            result.executionTime = Duration.between(start, Instant.now()).toMillis();
        } catch (ComoException e) {
            result.resultMessage = ExceptionUtils.getStackTrace(e);
        }
        return result;
    }

    public SqlRunnerSettingsApiModel getSettings() {
        SqlRunnerSettingsApiModel settings = new SqlRunnerSettingsApiModel();
        settings.setCurrentDbConnection(LagoGlobalContext.getConfigDatabase().getConnectionURL());
        settings.setModifyCommandsAvailable(mayModify());
        settings.setLagoTableNames(loadTableNames());
        return settings;
    }

    private static boolean isQuery(final String sql) {
        String lower = sql.toLowerCase(Locale.ROOT);
        // Quoted text is blanked before the checks: '...' literals, with '' as an escaped quote,
        // become '' and "..." identifiers become "", so "select ';' from t" reduces to "select ''
        // from t" and a semicolon or keyword inside quotes is not counted.
        String code = lower.replaceAll("'(?:[^']|'')*'", "''").replaceAll("\"[^\"]*\"", "\"\"");
        // Any remaining semicolon means more than one statement, e.g. "select 1; delete from t",
        // which is never treated as a query.
        if (code.contains(";")) {
            return false;
        }
        // A WITH statement counts as a query only if no whole word insert, update, delete or merge
        // appears outside quotes.
        if (lower.startsWith("with")) {
            return !code.matches("(?s).*\\b(insert|update|delete|merge)\\b.*");
        }
        return lower.startsWith("select");
    }

    private static boolean mayModify() {
        // Both are needed: the session's modify flag and the hidden-features switch; either one
        // false limits the runner to queries.
        return LagoGlobalContext.getSession().isMayModify() && LMTools.mayShowHiddenFeatures();
    }

    /**
     * Table names of the schema model, comma separated (for the editor's completion).
     */
    private static String loadTableNames() {
        List<String> names = new ArrayList<>();
        // Reads the "tables" array of lago-model.json and upper-cases each "name"; a missing
        // resource or read error yields an empty string.
        try (InputStream in = new ClassPathResource(MODEL_RESOURCE).getInputStream()) {
            for (JsonNode table : new ObjectMapper().readTree(in).path("tables")) {
                names.add(table.path("name").asText().toUpperCase(Locale.ROOT));
            }
        } catch (IOException e) {
            // no model on the classpath: no names
        }
        return String.join(",", names);
    }
}
