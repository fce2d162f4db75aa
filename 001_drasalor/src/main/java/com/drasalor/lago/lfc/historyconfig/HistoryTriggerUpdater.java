package com.drasalor.lago.lfc.historyconfig;

import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.CMDataSource;
import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Main frontend prompting through to the DBMS correct handler for executing
 * the creation of appropriate triggers for the attribute and historical logging
 * 
 */
public final class HistoryTriggerUpdater {

	/**
	 * Private constructor
	 */
	private HistoryTriggerUpdater() {
	}
	
	/**
	 * Retrieves the instance of the correct {@link ITriggerHandler} handler
	 * 
	 * @param sqlAcc the given database access object
	 * @return the matching {@link ITriggerHandler} handler
	 */
	public static ITriggerHandler getInstance(SQLAccess sqlAcc) {
		// Only Oracle and PostgreSQL are handled. Any other vendor throws IllegalArgumentException
		// before any trigger work starts.
		ITriggerHandler handler = null;
		final DbVendor vendor = sqlAcc.getDb().getVendor();
		switch (vendor) {
		case ORACLE:
			handler = new ORATriggerHandler(sqlAcc);
			break;
		case POSTGRES:
			handler = new PGSTriggerHandler(sqlAcc);
			break;
		default:
			throw new IllegalArgumentException("Vendor " + vendor
					+ " is unsupported for history trigger generation");
		}
		return handler;
	}

	/**
	 * Re-generates the triggers for a single table
	 * 
	 * @param ds
	 *            the given {@link CMDataSource}
	 * @param table
	 *            the given table name
	 * @throws ComoException
	 *             if any error occurs
	 */
	public static void createTriggers(CMDataSource ds, String table)
			throws ComoException {
		// Trigger creation runs over a privileged connection. The cursor is closed by
		// try-with-resources before the finally block disconnects, so the connection is released
		// even when creation fails.
		final CMDb db = ds.createPrivilegedConnection();
		try (SQLAccess sqlAcc = db.getCursor()) {
			// The catalog type count is read once and handed to the handler for this table.
			int ktyCount = TriggerTools.getKtyCount(sqlAcc);
			ITriggerHandler handler = getInstance(sqlAcc);
			handler.doCreateTriggers(table, ktyCount);
		} finally {
			db.disconnect();
		}
	}

	/**
	 * Re-generates all triggers
	 * 
	 * @param ds
	 *            the given {@link CMDataSource}
	 * @throws ComoException
	 *             if any error occurs
	 */
	public static void createAllTriggers(CMDataSource ds)
			throws ComoException {
		// All tables share one connection and one count, processed in enum declaration order. The
		// first failure stops the remaining tables.
		final CMDb db = ds.createPrivilegedConnection();
		try (SQLAccess sqlAcc = db.getCursor()) {
			int ktyCount = TriggerTools.getKtyCount(sqlAcc);
			ITriggerHandler handler = getInstance(sqlAcc);
			for (int i = 0; i < LoggableTables.values().length; ++i) {
				String table = LoggableTables.values()[i].getTableName();
				handler.doCreateTriggers(table, ktyCount);
			}
		} finally {
			db.disconnect();
		}
	}
}
