/*
 * Measures how fast rows of one table can be read through the shared SQLAccess. runCheck validates
 * the name, builds a vendor-specific limited SELECT and reads a row-count estimate from catalog
 * statistics. It then times the limited select while summing approximate byte sizes of every
 * fetched column, and packs the figures into a DbPerformanceResult. Each query follows compile,
 * execute, fetch, endSelect on the same SQLAccess, and the estimate query is closed before the
 * timed one is compiled. Any failure is rethrown as ComoRuntimeException.
 */
package com.drasalor.lago.lfc.performance;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;

import java.util.regex.Pattern;

public class DbPerformanceChecker {
    private final SQLAccess sqlAccess;

    /**
     * Accepts a name that starts with a letter or underscore, continues with letters, digits, _, $
     * or #, and has an optional second dotted part, e.g. "app.orders". Quotes, spaces and
     * semicolons are rejected, which matters because the name is formatted straight into the SQL
     * text.
     */
    private static final Pattern TABLE_NAME_PATTERN =
            Pattern.compile("[\\p{L}_][\\p{L}\\p{N}_$#]*(\\.[\\p{L}_][\\p{L}\\p{N}_$#]*)?");

    /**
     * The FULL(t) hint asks Oracle for a full table scan. Both fetch templates take the table name
     * first and the row limit second.
     */
    private static final String ORACLE_FETCH_SQL = """
            SELECT /*+ FULL(t) */ *
            FROM %s t
            FETCH FIRST %d ROWS ONLY
            """;

    private static final String POSTGRES_FETCH_SQL = """
            SELECT *
            FROM %s
            LIMIT %d
            """;

    /**
     * NUM_ROWS and reltuples are statistics-based estimates, not exact counts, so reading them
     * does not scan the table.
     */
    private static final String ORACLE_ESTIMATE_COUNT_SQL = """
            SELECT NUM_ROWS
            FROM ALL_TABLES
            WHERE TABLE_NAME = '%s'
            """;

    private static final String POSTGRES_ESTIMATE_COUNT_SQL = """
            SELECT reltuples
            FROM pg_class
            WHERE oid = '%s'::regclass
            """;

    public DbPerformanceChecker(SQLAccess sqlAccess) {
        this.sqlAccess = sqlAccess;
    }

    private static void checkTableName(String tableName) {
        if (tableName == null || !TABLE_NAME_PATTERN.matcher(tableName).matches()) {
            throw new ComoRuntimeException("Invalid table name");
        }
    }

    private String getSqlCommand(String tableName, int limitRows) {
        return switch (sqlAccess.getDb().getVendor()) {
            case ORACLE -> ORACLE_FETCH_SQL.formatted(tableName, limitRows);
            case POSTGRES -> POSTGRES_FETCH_SQL.formatted(tableName, limitRows);
            default -> throw new ComoRuntimeException("Unsupported database type");
        };
    }

    /**
     * Returns -1 when the vendor has no estimate query and 0 when the estimate query yields no
     * row. For Oracle the name is upper-cased because ALL_TABLES stores unquoted names in upper
     * case.
     */
    private long countRowsFast(String tableName) throws ComoException {
        String sql = switch (sqlAccess.getDb().getVendor()) {
            case ORACLE -> ORACLE_ESTIMATE_COUNT_SQL.formatted(tableName.toUpperCase());
            case POSTGRES -> POSTGRES_ESTIMATE_COUNT_SQL.formatted(tableName);
            default -> {
                yield null; // No fast method available (returns -1)
            }
        };

        if (sql == null) {
            return -1; // Indicate no fast method available
        }

        sqlAccess.compile(sql);
        sqlAccess.execute();
        long estimate = 0;
        if (sqlAccess.fetch()) {
            estimate = sqlAccess.getLongValue(0);
        }
        sqlAccess.endSelect();
        return estimate;
    }

    public DbPerformanceResult runCheck(String tableName, int limitRows) {
        try {
            checkTableName(tableName);
            String sql = getSqlCommand(tableName, limitRows);
            boolean mayContinue = true;
            long totalRows = countRowsFast(tableName);

            // The clock starts after the estimate query, so it times only the compile, execute,
            // fetching and endSelect of the limited select.
            long startTime = System.currentTimeMillis();

            sqlAccess.compile(sql);
            sqlAccess.execute();

            int rows = 0;
            long totalBytes = 0;

            final int columnCount = sqlAccess.getColumnCount();

            // fetch runs before mayContinue is checked, so once the limit is passed one more row
            // is fetched but not counted.
            while (sqlAccess.fetch() && mayContinue) {
                rows++;
                for (int col = 0; col < columnCount; col++) {
                    totalBytes += getColumnSizeInBytes(col);
                }
                // Reading stops after the row that pushes the sum past 10,000,000 bytes, so
                // totalBytes can exceed that figure by up to one row.
                if (totalBytes > 10000000) {
                    mayContinue = false;
                }
            }

            sqlAccess.endSelect();

            long endTime = System.currentTimeMillis();
            int millis = (int) (endTime - startTime);

            DbPerformanceResult result = new DbPerformanceResult();
            result.setRowsReadFromDatabase(rows);
            result.setDataSizeFetchedInBytes(totalBytes);
            result.setDatabaseReadTimeInMillis(millis);
            result.setTotalRowsInTable(totalRows);
            result.setTableName(tableName);
            result.setSpeedKbitPerSec(calculateSpeedKbitPerSec(millis, totalBytes));
            return result;
        } catch (Exception e) {
            throw new ComoRuntimeException("DB performance check failed", e);
        }
    }

    /**
     * Bits divided by milliseconds equals kilobits per second: 1,000,000 bytes in 800 ms gives
     * 8,000,000 / 800 = 10,000. A zero time returns 0 instead of dividing by zero.
     */
    private long calculateSpeedKbitPerSec(int databaseReadTimeInMillis, long dataSizeFetchedInBytes) {
        if (databaseReadTimeInMillis <= 0) {
            return 0;
        }
        long bits = dataSizeFetchedInBytes * 8;
        return bits / databaseReadTimeInMillis;
    }

    /**
     * The listed type codes map to fixed sizes. Code 9 counts the blob's length, and any other
     * code counts the string value's bytes in the platform default charset, e.g. "abc" as 3. A SQL
     * NULL counts 0.
     */
    private long getColumnSizeInBytes(int columnIdx) throws ComoException {
        if (sqlAccess.isNull(columnIdx)) {
            return 0L;
        }
        // column type codes as reported by SQLAccess
        return switch (sqlAccess.getColumnType(columnIdx)) {
            case 1 -> 2L;
            case 2 -> 4L;
            case 3 -> 4L;
            case 4 -> 8L;
            case 6, 7, 8 -> 8L;
            case 9 -> {
                byte[] bytes = sqlAccess.getBlobValue(columnIdx);
                yield bytes != null ? bytes.length : 0L;
            }
            case 16 -> 8L;
            default -> {
                String value = sqlAccess.getStringValue(columnIdx);
                yield value != null ? value.getBytes().length : 0L;
            }
        };
    }
}
