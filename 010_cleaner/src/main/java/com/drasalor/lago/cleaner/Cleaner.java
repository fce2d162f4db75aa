package com.drasalor.lago.cleaner;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationFlagsEnum;
import com.drasalor.lago.lfc.historyconfig.LoggableTables;
import com.drasalor.lago.messagebus.core.LMBContext;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Scheduled job that cleans each configured table once per run. A table is cleaned only if it has
 * a registered operation and a retention above zero. A failure on one table is logged and does not
 * stop the others.
 */
public class Cleaner implements Runnable {

    /**
     * Interface for custom clean operations.
     */
    private static interface Op {

        /**
         * Executes the clean operation.
         *
         * @param sqlAcc The database connection.
         * @param days The expiration time in days.
         * @return The number of affected rows.
         * @throws ComoException If an error occurred.
         */
        int run(SQLAccess sqlAcc, int days) throws ComoException;
    }

    // LMB context.
    private LMBContext lmbContext;
    // Cleaner settings.
    private final CleanerSettings settings;
    
    /**
     * Scheduled cleaner component to remove outdated rows in database.
     *
     * @param lmbContext The LagoMessageBus context.
     * @param settings The cleaner settings object.
     */
    public Cleaner(LMBContext lmbContext, CleanerSettings settings) {
        this.lmbContext = lmbContext;
        this.settings = settings;
    }

    @Override
    public void run() {
        // Open a database connection.
        try (SQLAccess sqlAcc = lmbContext.getCursor()) {
            // Clean all registered tables.
            for (String table : settings.getTables()) {
                // Keys in ops are lowercase, as are the names from CleanerSettings. A configured
                // table with no operation is skipped without a log entry.
                Op op = ops.get(table);
                int days = settings.getExpirationDays(table);
                if (op != null && days > 0) {
                    try {
                        Logger.SERVER.log("Cleaning table: " + table);
                        int rows = op.run(sqlAcc, days);
                        Logger.SERVER.log("Rows cleared: " + rows);
                    } catch (ComoException e) {
                        // The loop goes on with the next table on the same connection.
                        Logger.SERVER.error("Error in cleaner for table: " + table, e);
                    }
                }
            }
        } catch (ComoException e) {
            // Reached only if opening or closing the connection fails; no table is cleaned in that
            // run.
            Logger.APPLICATION.error(e);
        }
    }

    /**
     * Called on shutdown.
     */
    public void stop() {
        // After this, getCursor can no longer be reached. CleanerPlugin shuts the executor down
        // before calling this, so no new run starts on a cleared context.
        this.lmbContext = null;
    }

    /**
     * Filled once in the static block below and only read afterwards.
     */
    private static final Map<String, Op> ops = new HashMap<>();
    
    static {
        // Table lfj.
        ops.put("lfj", new Op() {
            @Override
            public int run(SQLAccess sqlAcc, int days) throws ComoException {
                // Get the expiration date.
                Date expirationDate = getExpirationDate(sqlAcc, days);
                // Delete all finalized rows that are older than the expiration time.
                sqlAcc.compile("DELETE FROM lfj WHERE lfjfins = :1 AND lfjdt2d < :2");
                // Bind index 0 fills :1. The value 1 keeps the delete to finalized rows.
                sqlAcc.bind(0, (short) 1);
                sqlAcc.bind(1, expirationDate);
                sqlAcc.execute();
                return sqlAcc.getCount();
            }
        });
        // Process registration table epr.
        ops.put("epr", new Op() {
            @Override
            public int run(SQLAccess sqlAcc, int days) throws ComoException {
                // Get the expiration date.
                Date expirationDate = getExpirationDate(sqlAcc, days);
                // Set the flags to expired of all outdated processes.
                sqlAcc.compile("UPDATE epr SET eprrfgs = :1 WHERE eprrfgs = :2 AND eprupdd < :3");
                // Process rows are never deleted here. Only rows still marked alive are flagged as
                // expired.
                sqlAcc.bind(0, ProcessRegistrationFlagsEnum.PROCESS_EXPIRED.value);
                sqlAcc.bind(1, ProcessRegistrationFlagsEnum.PROCESS_ALIVE.value);
                sqlAcc.bind(2, expirationDate);
                sqlAcc.execute();
                return sqlAcc.getCount();
            }
        });
        // Table ail.
        ops.put("ail", new Op() {
            @Override
            public int run(SQLAccess sqlAcc, int days) throws ComoException {
                // Get the expiration date.
                Date expirationDate = getExpirationDate(sqlAcc, days);
                // Delete all outdated rows.
                sqlAcc.compile("DELETE FROM ail WHERE aildlad < :1");
                sqlAcc.bind(0, expirationDate);
                sqlAcc.execute();
                return sqlAcc.getCount();
            }
        });
        // Loggable tables.
        for (final LoggableTables loggableTable : LoggableTables.values()) {
            final String tableName = loggableTable.getTableHistoryName();
            // The timestamp column is the history table name plus "atsd", e.g. "abc" gives
            // "abcatsd". Both names come from the enum, not from the settings string.
            final String actionTimeStampField = tableName + "atsd";
            ops.put(tableName, new Op() {
                @Override
                public int run(SQLAccess sqlAcc, int days) throws ComoException {
                    // Get the expiration date.
                    Date expirationDate = getExpirationDate(sqlAcc, days);
                    // Delete all outdated rows.
                    sqlAcc.compile("DELETE FROM " + tableName + " WHERE " + actionTimeStampField
                            + " < :1 ");
                    sqlAcc.bind(0, expirationDate);
                    sqlAcc.execute();
                    return sqlAcc.getCount();
                }
            });
        }
    }

    /**
     * Gets the expiration date.
     *
     * @param sqlAcc The database connection.
     * @param days The expiration time in days.
     * @return The expiration date
     * @throws ComoException If an error occurred.
     */
    private static Date getExpirationDate(SQLAccess sqlAcc, int days) throws ComoException {
        // Takes the database's current date, so the cutoff follows the database clock rather than
        // this machine's.
        Date date = sqlAcc.getCurrentDate();
        Calendar cal = Calendar.getInstance();
        // Lenient mode lets the day of year drop below 1 and roll back into the previous year. For
        // example, day 10 minus 30 gives day -20, which is December 11 of the prior year. The time
        // of day is kept.
        cal.setLenient(true);
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - days);
        return cal.getTime();
    }
}
