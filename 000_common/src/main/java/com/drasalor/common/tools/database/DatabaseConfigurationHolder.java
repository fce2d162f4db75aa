/*
 * Caches, per database connection, the schema version read from table dbv. getInstance hands out
 * one holder for the CMDb of the given cursor. loadLagoVersion reads the first dbv row through
 * that cursor on its first call and keeps the result for later calls.
 */
package com.drasalor.common.tools.database;

import java.util.Map;
import java.util.WeakHashMap;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.LagoVersion;

/**
 * Configuration read from a database once per connection: the Lago version of the schema (table dbv).
 */
public class DatabaseConfigurationHolder {

	/**
	 * With weak keys, an entry can go once its CMDb is no longer referenced elsewhere.
	 */
	private static final Map<CMDb, DatabaseConfigurationHolder> HOLDERS = new WeakHashMap<>();

	private LagoVersion version;

	public static synchronized DatabaseConfigurationHolder getInstance(SQLAccess sqlAcc) {
		return HOLDERS.computeIfAbsent(sqlAcc.getDb(), db -> new DatabaseConfigurationHolder());
	}

	/** The version of the schema (dbvmavi.dbvmivi.dbvxpvi). */
	public synchronized LagoVersion loadLagoVersion(SQLAccess sqlAcc) throws ComoException {
		// A missing row throws and leaves version null, so the next call reads the table again.
		if (version == null) {
			// This runs on the caller's cursor, so it replaces the command and any open result
			// that cursor held.
			sqlAcc.compile("SELECT dbvmavi, dbvmivi, dbvxpvi FROM dbv");
			sqlAcc.execute();
			try {
				if (!sqlAcc.fetch()) {
					throw new ComoException("No version in table dbv", ErrorType.DB_ENTRY_NOT_FOUND);
				}
				version = new LagoVersion(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1), sqlAcc.getLongValue(2));
			} finally {
				sqlAcc.endSelect();
			}
		}
		return version;
	}
}
