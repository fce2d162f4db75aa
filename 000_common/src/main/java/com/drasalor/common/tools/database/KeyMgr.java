/*
 * Hands out new integer keys per table and seeds the key source from the data. Both public methods
 * first run init, which reads the key mode from table cnf and, unless the mode is svw, the
 * NextSequence command text from table dbi; both values then stay for the life of the object. Keys
 * come either from the per-table counter row in svw or from the sequence named after the table.
 * Every SQL step runs on a fresh cursor of the caller's connection, so the caller's own cursor and
 * its open result are left alone.
 */
package com.drasalor.common.tools.database;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

/**
 * Draws new keys. Central config Global/Database/KeyMgr = "svw" takes them from the counter table svw (one row per
 * table), otherwise from the sequence &lt;table&gt;_seq through the NextSequence command of table dbi.
 */
public class KeyMgr {

	private String mode;
	private String sequenceCommand;

	private synchronized void init(SQLAccess sqlAcc) throws ComoException {
		// A non-null mode marks a finished init; a failure leaves it null, so the next call reads
		// the configuration again.
		if (mode != null) {
			return;
		}
		try (SQLAccess acc = sqlAcc.getDb().getCursor()) {
			acc.compile("SELECT cnfvalc FROM cnf WHERE cnfnamc = :1 AND cnfsecc = :2 AND cnftagc = :3");
			acc.bind(0, "Global");
			acc.bind(1, "Database");
			acc.bind(2, "KeyMgr");
			acc.execute();
			// With no cnf row the value is "", which selects sequence mode; trimming means " svw "
			// also selects the counter table.
			String m = acc.fetch() ? acc.getStringValue(0).trim() : "";
			acc.endSelect();
			if (!"svw".equalsIgnoreCase(m)) {
				acc.compile("SELECT dbitxtc FROM dbi WHERE dbicodi = :1");
				acc.bind(0, CMDbiDefinitions.CMDBICmdId.NextSequence.getCode());
				acc.execute();
				sequenceCommand = acc.fetch() ? acc.getStringValue(0).trim() : "";
				acc.endSelect();
				if (sequenceCommand.isEmpty()) {
					throw new ComoException("No NextSequence command in dbi", ErrorType.DATABASE_KEYMGT_NOT_AVAILABLE);
				}
			}
			// The mode is lowercased so the plain equals checks below also match "SVW".
			mode = m.toLowerCase();
		}
	}

	/** A new key for the table (keyField names its key column; may be null). */
	public int newKey(SQLAccess sqlAcc, String table, String keyField) throws ComoException {
		init(sqlAcc);
		try (SQLAccess acc = sqlAcc.getDb().getCursor()) {
			if ("svw".equals(mode)) {
				acc.compile("UPDATE svw SET svwmkyi = svwmkyi + 1 WHERE svwtabc = :1");
				acc.bind(0, table);
				acc.execute();
				// Zero updated rows means the table has no counter row yet; initKeys creates it.
				if (acc.getCount() == 0) {
					throw new ComoException("No svw counter for " + table, ErrorType.DATABASE_KEYMGT_NOT_INITIALIZED);
				}
				acc.compile("SELECT svwmkyi FROM svw WHERE svwtabc = :1");
				acc.bind(0, table);
			} else if (sqlAcc.getDb().getVendor() == DbVendor.ORACLE) {
				// the sequence is an identifier there and cannot be bound
				acc.compile(sequenceCommand.replace(":1", identifier(table) + "_seq"));
			} else {
				// Other vendors bind the sequence name as the :1 value; for example, table orders
				// binds "orders_seq".
				acc.compile(sequenceCommand);
				acc.bind(0, identifier(table) + "_seq");
			}
			acc.execute();
			try {
				if (!acc.fetch()) {
					throw new ComoException("No key drawn for " + table, ErrorType.DATABASE_KEYMGT_NOT_AVAILABLE);
				}
				return acc.getLongValue(0);
			} finally {
				acc.endSelect();
			}
		}
	}

	/** Sets the key counter of the table to the highest key in use. */
	public void initKeys(SQLAccess sqlAcc, String table, String keyField) throws ComoException {
		init(sqlAcc);
		try (SQLAccess acc = sqlAcc.getDb().getCursor()) {
			// The names are checked by identifier because they are concatenated into the SQL text,
			// not bound.
			acc.compile("SELECT MAX(" + identifier(keyField) + ") FROM " + identifier(table));
			acc.execute();
			// For an empty table MAX returns NULL, which JDBC getInt reads as 0.
			int max = acc.fetch() ? acc.getLongValue(0) : 0;
			acc.endSelect();
			if ("svw".equals(mode)) {
				acc.compile("UPDATE svw SET svwmkyi = :1 WHERE svwtabc = :2");
				acc.bind(0, max);
				acc.bind(1, table);
				acc.execute();
				// With no counter row yet, the row is inserted with the maximum. A table with keys
				// up to 41 gets counter 41, so its next svw key is 42.
				if (acc.getCount() == 0) {
					acc.compile("INSERT INTO svw (svwtabc, svwmkyi) VALUES (:1, :2)");
					acc.bind(0, table);
					acc.bind(1, max);
					acc.execute();
				}
			} else if (sqlAcc.getDb().getVendor() == DbVendor.POSTGRES && max > 0) {
				acc.compile("SELECT setval(:1, :2)");
				acc.bind(0, identifier(table) + "_seq");
				acc.bind(1, (long) max);
				acc.execute();
				acc.endSelect();
			}
		}
	}

	/**
	 * Accepts only letters, digits and underscores, not starting with a digit; null or any other
	 * name throws INVALID_ARGUMENT.
	 */
	private static String identifier(String name) throws ComoException {
		if (name == null || !name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			throw new ComoException("Invalid name " + name, ErrorType.INVALID_ARGUMENT);
		}
		return name;
	}
}
