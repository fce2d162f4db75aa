/*
 * Reads monitoring figures from an Oracle database's dynamic performance and dictionary views and
 * turns each result row into a transfer object for the monitor views. Every public method follows
 * the same pattern. It opens a privileged connection from the data source of the injected cursor
 * factory, compiles one of the fixed SQL strings below and executes it. It then fetches the rows
 * and maps their columns by position, and finally closes the cursor and disconnects. The column
 * positions read in each method must match the SELECT list of its query. The SQL statistics
 * methods store values under SqlStatisticsColumnEnum keys, which SqlStatisticsColumnValueProvider
 * turns into display text.
 */
package com.drasalor.lago.views.monitor.database.providers;

import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.views.monitor.database.enums.SqlStatisticsColumnEnum;
import com.drasalor.webservices.common.transfers.objects.monitor.DatabaseTableSpaceTO;
import com.drasalor.webservices.common.transfers.objects.monitor.DatabaseUserSessionInfoTO;
import com.drasalor.webservices.common.transfers.objects.monitor.SqlStatisticsTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MonitorDataProviderOracle implements MonitorDataProviderVendorSpecific {

    /**
     * Sums free bytes per tablespace from sys.dba_free_space and total bytes per tablespace from
     * the datafiles. It outer-joins them with (+) so a tablespace with no free-space rows still
     * appears, with its free space taken as 0 by nvl. Only names starting with LAGO are kept.
     * percent_used is rounded to two places before being multiplied by 100, so it is a whole
     * percent: total 1000 and free 250 give used 750, then 0.75, then 75.
     */
    private static final String SQL_LOAD_TABLESPACE_INFO = " SELECT Total.name Name"
    		+ ", total_space"
    		+ ", total_space-nvl(Free_space, 0) Used_space"
    		+ ", nvl(Free_space, 0) Free_space"
    		+ ", ROUND((total_space-nvl(Free_space, 0))/total_space,2)*100 percent_used"
    		+ " FROM (select tablespace_name, sum(bytes) Free_Space from sys.dba_free_space group by tablespace_name ) Free,"
    		+ " (select b.name, sum(bytes) TOTAL_SPACE from sys.v_$datafile a, sys.v_$tablespace B where a.ts# = b.ts# group by b.name ) Total"
    		+ " WHERE Free.Tablespace_name(+) = Total.name and Total.name like 'LAGO%'"
    		+ " ORDER BY Total.name"; 
    /**
     * Joins each session to the v$sqlarea row for its previous SQL id, restricted to statements
     * whose parsing schema equals the single bind value :1. Because this is an inner join, a
     * session without such a row is not returned.
     */
    private static final String SQL_LOAD_SESSION_INFO = " SELECT v$SESSION.sid"
            + ", v$SESSION.status"
            + ", v$SESSION.username"
            + ", v$SESSION.client_identifier"
            + ", v$SESSION.blocking_session_status"
            + ", v$SESSION.module"
            + ", v$SESSION.program"
            + ", v$SESSION.type"
            + ", CAST (v$SESSION.logon_time AS TIMESTAMP) AS logon_timestamp"
            + ", v$sqlarea.ELAPSED_TIME"
            + ", v$sqlarea.sql_text"
            + " FROM v$SESSION JOIN v$sqlarea ON v$sqlarea.sql_id = prev_sql_id"
            + " AND parsing_schema_name = :1";

    /**
     * Lists cached statements whose text starts with 'SELECT ' and that exceed 500 buffer gets,
     * 500 disk reads and 50 executions, heaviest disk readers first. No row limit is applied, so
     * every qualifying statement is returned.
     */
    private static final String SQL_TOP_SELECT_STATEMENTS = " SELECT "
            + " disk_reads"
            + ",  buffer_gets"
            + ",  executions"
            + ",  sorts"
            + ",  last_load_time"
            + ",  sql_text"
        + " FROM v$sqlarea"
        + " WHERE buffer_gets > 500"
            + " AND disk_reads > 500"
            + " AND executions > 50"
            + " AND sql_text LIKE 'SELECT %'"
        + " ORDER BY disk_reads DESC, executions DESC, buffer_gets DESC";
    
    /**
     * The inner query sorts all cached SELECT statements by executions, and ROWNUM is applied only
     * in the outer query. That way it cuts the already sorted list to its first 50 rows; a ROWNUM
     * at the same level as the ORDER BY would pick rows before sorting.
     */
    private static final String SQL_TOP_SELECT_STATEMENTS_BY_EXECUTION = " SELECT *"
        + " FROM ("
            + " SELECT "
            + " disk_reads"
            + ",  buffer_gets"
            + ",  executions"
            + ",  sorts"
            + ",  last_load_time"
            + ",  sql_text"
            + " FROM v$sqlarea"
            + " WHERE sql_text LIKE 'SELECT %'"
            + " ORDER BY executions DESC, disk_reads DESC, buffer_gets DESC"
            + " )"
        + " WHERE ROWNUM <= 50"
        + " ORDER BY executions DESC, disk_reads DESC, buffer_gets DESC";
    
    /**
     * Keeps the 14 statements with the highest elapsed time (ROWNUM < 15) and divides elapsed time
     * by one million, rounded to two places. executions >= 1 keeps the per-execution average from
     * dividing by zero: for elapsed 6000000 and 4 executions, ElapsedSec is 6 and AVGTime is 1.5.
     */
    private static final String SQL_TOP_SELECT_STATEMENTS_BY_EXECUTION_TIME = " SELECT *"
        + " FROM ("
            + " SELECT "
			+ " disk_reads"
			+ ",  executions"
			+ ",  first_load_time"
			+ ",  last_load_time"
			+ ",  ROUND(elapsed_time/1000000,2) AS ElapsedSec"
			+ ",  ROUND((elapsed_time/1000000) / executions,2) AS AVGTime"
			+ ",  sql_text"
            + " FROM v$sqlarea"
            + " WHERE executions >= 1"
            + " ORDER BY elapsed_time DESC"
        + " ) WHERE ROWNUM < 15"
        + " ORDER BY ElapsedSec DESC";
    
    /**
     * Uses the same nesting as the execution query, but ranks by cpu_time and keeps the top 25
     * rows. CPU and elapsed time are converted the same way, so 2345678 becomes 2.35.
     */
    private static final String SQL_TOP_SELECT_STATEMENTS_BY_CPU_TIME = " SELECT *"
        + " FROM ("
            + " SELECT "
                + " ROUND(cpu_time/1000000,2) AS cpu_time_sec"
    		    + ",  ROUND(elapsed_time/1000000,2) AS elapsed_time_sec"
    		    + ",  disk_reads"
    		    + ",  buffer_gets"
    		    + ",  rows_processed"
    		    + ",  executions"
    		    + ",  sql_text"
            + " FROM v$sqlarea"
            + " ORDER BY cpu_time DESC"
        + " )"
        + " WHERE rownum <=25"
        + " ORDER BY cpu_time_sec DESC";

    /**
     * Provides the data source on which each call opens its own privileged connection; no
     * connection is held between calls.
     */
    private final CMDataSourceAwareCursorFactory cursorFactory;
    
    public MonitorDataProviderOracle(CMDataSourceAwareCursorFactory cursorFactory) {
        this.cursorFactory = cursorFactory;
    }

    @Override
    public List<DatabaseUserSessionInfoTO> getSessionInfo() {
        try {
            // Opens a fresh privileged connection for each call; the finally block below closes it
            // whether the query succeeds or throws.
            CMDb db = cursorFactory.getDataSource().createPrivilegedConnection();
            // The try-with-resources closes the cursor before the enclosing finally disconnects,
            // so the cursor never outlives its connection.
            try(SQLAccess sqlAcc = db.getCursor()) {
                sqlAcc.compile(SQL_LOAD_SESSION_INFO);
                // Binds the value of sqlAcc.getUser() to :1, limiting the rows to statements
                // parsed under that schema name.
                sqlAcc.bind(0, sqlAcc.getUser());
                sqlAcc.execute();

                List<DatabaseUserSessionInfoTO> data = new ArrayList<>();
                while (sqlAcc.fetch()) {
                    DatabaseUserSessionInfoTO rowModel = new DatabaseUserSessionInfoTO();
                    rowModel.setId(sqlAcc.getNumberValue(0).longValue());
                    rowModel.setStatus(sqlAcc.getStringValue(1));
                    String user = sqlAcc.getStringValue(2);
                    String cllentIdentifier = sqlAcc.getStringValue(3);
                    // Shows the client identifier in parentheses after the user when it is not
                    // empty: user APP with identifier web01 gives "APP (web01)", and an empty
                    // identifier gives just "APP".
                    rowModel.setClientUser(
                            user + (cllentIdentifier.isEmpty() ? "" : " (" + cllentIdentifier + ")"));
                    rowModel.setBlockingStatus(sqlAcc.getStringValue(4));
                    rowModel.setModuleName(sqlAcc.getStringValue(5));
                    rowModel.setApplicationName(sqlAcc.getStringValue(6));
                    rowModel.setType(sqlAcc.getStringValue(7));
                    rowModel.setLogonTime(sqlAcc.getDateValue(8));
                    // Divides the raw elapsed time by 1000 with integer division, so 2500999
                    // becomes 2500.
                    rowModel.setLastSqlExecutionTime(sqlAcc.getNumberValue(9).longValue()/1000);
                    rowModel.setLastSqlStatement(sqlAcc.getStringValue(10));

                    data.add(rowModel);
                }
                return data;
            } finally {
                db.disconnect();
            }
        } catch (ComoException e) {
            // Errors from connecting, compiling or fetching are passed to logAndThrowRTException.
            // The empty list below is returned only if that call comes back without throwing.
            DefaultPEModel.logAndThrowRTException(e);
        }
        return Collections.emptyList();
    }

    @Override
    public List<DatabaseTableSpaceTO> getDatabaseTableSpaces() {
        try {
            CMDb db = cursorFactory.getDataSource().createPrivilegedConnection();
            try (SQLAccess sqlAcc = db.getCursor()) {
                List<DatabaseTableSpaceTO> tableSpaces = new ArrayList<>();
                sqlAcc.compile(SQL_LOAD_TABLESPACE_INFO);
                sqlAcc.execute();
                while (sqlAcc.fetch()) {
                    DatabaseTableSpaceTO tableSpace = new DatabaseTableSpaceTO();
                    tableSpace.setName(sqlAcc.getStringValue(0));
                    // Size, used and free come from the byte sums at positions 1 to 3; used is
                    // total minus free, as computed in SQL.
                    tableSpace.setSize(sqlAcc.getNumberValue(1).longValue());
                    tableSpace.setBytesUsed(sqlAcc.getNumberValue(2).longValue());
                    tableSpace.setBytesFree(sqlAcc.getNumberValue(3).longValue());
                    tableSpace.setPercentUsed(sqlAcc.getDoubleValue(4));

                    tableSpaces.add(tableSpace);
                }
                return tableSpaces;
            } finally {
                db.disconnect();
            }
        } catch (ComoException e) {
            DefaultPEModel.logAndThrowRTException(e);
        }
        return Collections.emptyList();
    }

    @Override
    public List<SqlStatisticsTO> getTopSelectStatements() {
        try {
            CMDb db = cursorFactory.getDataSource().createPrivilegedConnection();
            try (SQLAccess sqlAcc = db.getCursor()) {
                List<SqlStatisticsTO> sqlStatistics = new ArrayList<>();
                sqlAcc.compile(SQL_TOP_SELECT_STATEMENTS);
                sqlAcc.execute();
                // Ids run 0, 1, 2 in fetch order, so they follow the ranking of the query's ORDER
                // BY.
                int index = 0;
                while (sqlAcc.fetch()) {
                    SqlStatisticsTO sqlStatistic = new SqlStatisticsTO();
                    sqlStatistic.setId(index);
                    // Positions follow the SELECT list: disk_reads to DiskAccess, buffer_gets to
                    // MemoryAccess, then executions, sorts, last_load_time and sql_text. Changing
                    // the query's column order means changing these indexes.
                    sqlStatistic.addColumnValue(SqlStatisticsColumnEnum.DiskAccess,
                            sqlAcc.getNumberValue(0));
                    sqlStatistic.addColumnValue(SqlStatisticsColumnEnum.MemoryAccess,
                            sqlAcc.getNumberValue(1));
                    sqlStatistic.addColumnValue(SqlStatisticsColumnEnum.Executions,
                            sqlAcc.getNumberValue(2));
                    sqlStatistic.addColumnValue(SqlStatisticsColumnEnum.Sorts,
                            sqlAcc.getNumberValue(3));
                    sqlStatistic.addColumnValue(SqlStatisticsColumnEnum.LastLoadTime,
                            sqlAcc.getDateValue(4));
                    sqlStatistic.addColumnValue(SqlStatisticsColumnEnum.SqlText,
                            sqlAcc.getStringValue(5));
                    sqlStatistics.add(sqlStatistic);
                    index++;
                }
                return sqlStatistics;

            } finally {
                db.disconnect();
            }
        } catch (ComoException e) {
            DefaultPEModel.logAndThrowRTException(e);
        }
        return Collections.emptyList();
    }

    @Override
    public List<SqlStatisticsTO> getTopSelectStatementsByExecutions() {

        try {
            CMDb db = cursorFactory.getDataSource().createPrivilegedConnection();
            try (SQLAccess sqlAcc = db.getCursor()) {
                List<SqlStatisticsTO> sqlStatistics = new ArrayList<>();
                // Uses the same row mapping as getTopSelectStatements, because both queries select
                // the same six columns in the same order; only the ranking and the 50-row limit
                // differ.
                sqlAcc.compile(SQL_TOP_SELECT_STATEMENTS_BY_EXECUTION);
                sqlAcc.execute();
                int index = 0;
                while (sqlAcc.fetch()) {
                    SqlStatisticsTO sqlStatistic = new SqlStatisticsTO();
                    sqlStatistic.setId(index);
                    sqlStatistic.addColumnValue(SqlStatisticsColumnEnum.DiskAccess,
                            sqlAcc.getNumberValue(0));
                    sqlStatistic.addColumnValue(SqlStatisticsColumnEnum.MemoryAccess,
                            sqlAcc.getNumberValue(1));
                    sqlStatistic.addColumnValue(SqlStatisticsColumnEnum.Executions,
                            sqlAcc.getNumberValue(2));
                    sqlStatistic.addColumnValue(SqlStatisticsColumnEnum.Sorts,
                            sqlAcc.getNumberValue(3));
                    sqlStatistic.addColumnValue(SqlStatisticsColumnEnum.LastLoadTime,
                            sqlAcc.getDateValue(4));
                    sqlStatistic.addColumnValue(SqlStatisticsColumnEnum.SqlText,
                            sqlAcc.getStringValue(5));
                    sqlStatistics.add(sqlStatistic);
                    index++;
                }
                return sqlStatistics;

            } finally {
                db.disconnect();
            }
        } catch (ComoException e) {
            DefaultPEModel.logAndThrowRTException(e);
        }
        return Collections.emptyList();
    }
    
    @Override
    public List<SqlStatisticsTO> getTopSelectStatementsByExecutionTime() {
        try {
            CMDb db = cursorFactory.getDataSource().createPrivilegedConnection();
            try (SQLAccess sqlAcc = db.getCursor()) {
                List<SqlStatisticsTO> sqlStatistics = new ArrayList<>();
                sqlAcc.compile(SQL_TOP_SELECT_STATEMENTS_BY_EXECUTION_TIME);
                sqlAcc.execute();
                int index = 0;
                while (sqlAcc.fetch()) {
                    SqlStatisticsTO sqlStatistic = new SqlStatisticsTO();
                    sqlStatistic.setId(index);
                    // This query has no buffer_gets or sorts, so the positions differ: disk_reads
                    // 0, executions 1, first_load_time 2, last_load_time 3, ElapsedSec 4, AVGTime
                    // 5, sql_text 6.
                    sqlStatistic.addColumnValue(SqlStatisticsColumnEnum.DiskAccess,
                            sqlAcc.getNumberValue(0));
                    sqlStatistic.addColumnValue(SqlStatisticsColumnEnum.Executions,
                            sqlAcc.getNumberValue(1));
                    // first_load_time is read as a string, so StartTime holds text while EndTime
                    // holds a Date. The column value provider prints StartTime unchanged and
                    // formats EndTime as a date.
                    sqlStatistic.addColumnValue(SqlStatisticsColumnEnum.StartTime,
                            sqlAcc.getStringValue(2));
                    sqlStatistic.addColumnValue(SqlStatisticsColumnEnum.EndTime,
                            sqlAcc.getDateValue(3));
                    // SpendTime and AverageTime are the seconds values rounded in SQL, read back
                    // as floats.
                    sqlStatistic.addColumnValue(SqlStatisticsColumnEnum.SpendTime,
                            sqlAcc.getFloatValue(4));
                    sqlStatistic.addColumnValue(SqlStatisticsColumnEnum.AverageTime,
                            sqlAcc.getFloatValue(5));
                    sqlStatistic.addColumnValue(SqlStatisticsColumnEnum.SqlText,
                            sqlAcc.getStringValue(6));
                    sqlStatistics.add(sqlStatistic);
                    index++;
                }
                return sqlStatistics;

            } finally {
                db.disconnect();
            }
        } catch (ComoException e) {
            DefaultPEModel.logAndThrowRTException(e);
        }
        return Collections.emptyList();
    }
    
    private java.util.Date strToDate(String str) {
    	return str != null
    			? CMDate.parse(str.replace("/", " "))
    			: CMDate.getDefaultDate();
    }

    @Override
    public List<SqlStatisticsTO> getTopSelectStatementsByCpuTime() {
        try {
            CMDb db = cursorFactory.getDataSource().createPrivilegedConnection();
            try (SQLAccess sqlAcc = db.getCursor()) {
                List<SqlStatisticsTO> sqlStatistics = new ArrayList<>();
                sqlAcc.compile(SQL_TOP_SELECT_STATEMENTS_BY_CPU_TIME);
                sqlAcc.execute();
                int index = 0;
                // The outer query orders by cpu_time_sec, so row order and ids follow CPU seconds
                // from highest down.
                while (sqlAcc.fetch()) {
                    SqlStatisticsTO sqlStatistic = new SqlStatisticsTO();
                    sqlStatistic.setId(index);
                    // CPU and elapsed seconds come first in this query, followed by disk_reads,
                    // buffer_gets, rows_processed, executions and sql_text at positions 2 to 6.
                    sqlStatistic.addColumnValue(SqlStatisticsColumnEnum.CpuTime,
                            sqlAcc.getFloatValue(0));
                    sqlStatistic.addColumnValue(SqlStatisticsColumnEnum.SpendTime,
                            sqlAcc.getFloatValue(1));
                    sqlStatistic.addColumnValue(SqlStatisticsColumnEnum.DiskAccess,
                            sqlAcc.getNumberValue(2));
                    sqlStatistic.addColumnValue(SqlStatisticsColumnEnum.MemoryAccess,
                            sqlAcc.getNumberValue(3));
                    sqlStatistic.addColumnValue(SqlStatisticsColumnEnum.RowsProcessed,
                            sqlAcc.getNumberValue(4));
                    sqlStatistic.addColumnValue(SqlStatisticsColumnEnum.Executions,
                            sqlAcc.getNumberValue(5));
                    sqlStatistic.addColumnValue(SqlStatisticsColumnEnum.SqlText,
                            sqlAcc.getStringValue(6));
                    sqlStatistics.add(sqlStatistic);
                    index++;
                }
                return sqlStatistics;

            } finally {
                db.disconnect();
            }
        } catch (ComoException e) {
            DefaultPEModel.logAndThrowRTException(e);
        }
        return Collections.emptyList();
    }
    
}
