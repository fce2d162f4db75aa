package com.drasalor.lago.lfc.historyconfig;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;

import java.util.EnumSet;

/**
 * Interface to be implemented by a trigger handler that manages the trigger
 * creation for the history table maintenance.
 */
public interface ITriggerHandler {

	/**
	 * {@link EnumSet} of tables that have no relevant KTY key at all or the KTY
	 * key is mandatory for the logging, as the logging itself is inactive
	 * otherwise
	 */
	public static EnumSet<LoggableTables> tablesWithoutAnKtyKey =
			EnumSet.of(
					LoggableTables.BNU,
					LoggableTables.ROL,
					LoggableTables.BRZ,
					LoggableTables.BAZ,
					LoggableTables.OBZ,
					LoggableTables.BCZ,
					LoggableTables.BFL,
					LoggableTables.BID,
					LoggableTables.BLD,
					LoggableTables.AQU);

	/**
	 * Retrieves the name of a trigger for a given trigger type
	 * 
	 * @param type
	 *            the given {@link TriggerType}
	 * @return the trigger name
	 * @throws IllegalArgumentException
	 *             if the trigger type is not supported
	 */
	default @Nullable String getTriggerName(TriggerType type) {
		// Returns only a suffix beginning with an underscore, not a full trigger name. The listed
		// types never yield null, and any other type throws.
		String triggerName = null;
		switch (type) {
		case INSERT:
			triggerName = "_logins";
			break;
		case UPDATE:
			triggerName = "_logupd";
			break;
		case DELETE:
			triggerName = "_logdel";
			break;
		default:
			throw new IllegalArgumentException("Unsupported triger type: "
					+ type);
		}
		return triggerName;
	}

	/**
	 * Retrieves a string representation of a trigger action type
	 * @param type the given {@link TriggerType}
	 * @return the {@link String} representation
	 * @throws IllegalArgumentException if the trigger type is not supported
	 */
	default @Nullable String getTriggerAction(TriggerType type) {
		// Yields the SQL event keyword for the trigger type. Any type not listed throws
		// IllegalArgumentException.
		String action = null;
		switch (type) {
		case INSERT:
			action = "INSERT";
			break;
		case UPDATE:
			action = "UPDATE";
			break;
		case DELETE:
			action = "DELETE";
			break;
		default:
			throw new IllegalArgumentException("Unsupported triger type: "
					+ type);
		}
		return action;
	}

	/**
	 * Checks for and eventually deletes the history trigger of the given type
	 * 
	 * @param table
	 *            the name of the database table
	 * @param type
	 *            the given {@link TriggerType}
	 */
	void delHistTrigger(String table, TriggerType type);

	/**
	 * Checks for and eventually deletes the on change trigger
	 * 
	 * @param table
	 *            the name of the database table
	 */
	void delChangeTrigger(String table);

	/**
	 * Checks for and eventually deletes the history triggers of all trigger types
	 * @param table the name of the database table
	 */
	default void delHistoryTriggers(String table) {
		// Every TriggerType constant reaches delHistTrigger here. A new constant must also be
		// added to getTriggerName and getTriggerAction, which throw for unlisted types.
		for (TriggerType type : TriggerType.values())
			delHistTrigger(table, type);
	}

	/**
	 * Creates the history trigger of the given type
	 * @param dataSet the dataset associated with the database table
	 * @param type the given {@link TriggerType}
	 * @param table the name of the database table
	 * @param typeName the type name of the table
	 * @param isKeyed the keyed flag
	 */
	void setHistTrigger(AbstractDataSet dataSet,
			TriggerType type, String table, String typeName,
			boolean isKeyed) throws ComoException;

	/**
	 * Creates a trigger to enter a new history recode when a field with a set
	 * history flag is changed
	 * 
	 * @param table
	 *            the name of the database table
	 * @throws ComoException
	 *             if any unexpected error occurs
	 */
	void setChangeTrigger(String table)
			throws ComoException;

	/**
	 * Generates history tables for the list of attributes with enabled history
	 * that is being sampled
	 * 
	 * @param dataSet the dataset associated with the database table
	 * @param typeName the type name associated with the type number
	 * @param hasHistory
	 *            true if history has to be at least partially activated
	 * @param doIns
	 *            determines whether insert trigger have to be introduced
	 * @param ktyIns
	 *            the {@link IntArray} with indices for inserted
	 * @param doDel
	 *            determines whether delete trigger have to be introduced
	 * @param ktyDel
	 *            the {@link IntArray} with indices for deleted
	 * @throws ComoException
	 *             if any unexpected error occurs
	 */
	void setAttrHistTriggers(AbstractDataSet dataSet, String typeName,
			boolean hasHistory, boolean doIns, IntArray ktyIns, boolean doDel, IntArray ktyDel)
			throws ComoException;

	/**
	 * Creates the triggers for a single table
	 * @param table the given table name
	 * @param ktyCount the number of entries in the KTY table
	 * @throws ComoException if any unexpected problem occurs
	 */
	void doCreateTriggers(String table, int ktyCount) throws ComoException;

	/**
	 * Generates and fills the history tables for the list of attributes with
	 * enabled history that is being sampled
	 * 
	 * @param dataSet
	 *            the dataset associated with the current database table
	 * @param sqlAcc
	 *            the {@link SQLAccess} database access object
	 * @param typeName
	 *            the given catalog type name
	 * @throws ComoException
	 *             if any unexpected error occurs
	 */
	default void setAttrTriggers(SQLAccess sqlAcc, AbstractDataSet dataSet,
			String typeName, boolean doIns, IntArray ktyIns, boolean doDel, IntArray ktyDel)
			throws ComoException {
		// Counts the rows of typeName whose history column (typeName followed by hiss) is above
		// zero. Since typeName is concatenated into the SQL, it must be a plain table identifier.
		int hisCount = 0;
		String table = dataSet.getTabName();
		try {
			sqlAcc.compile("SELECT count(*) FROM " + typeName + " WHERE "
					+ typeName + "hiss > 0");
			sqlAcc.execute();
			// If no row comes back, the count stays 0 and is treated as no history.
			if (sqlAcc.fetch())
				hisCount = sqlAcc.getLongValue(0);
		} finally {
			// endSelect runs in finally so the select is closed even when compile or execute
			// throws.
			sqlAcc.endSelect();
		}

		// History triggers are dropped only when no attribute has history and neither insert nor
		// delete logging is requested. Otherwise they are regenerated, with hisCount > 0 passed as
		// the hasHistory flag.
		if (hisCount <= 0 && ! doIns && ! doDel)
			delHistoryTriggers(table);
		else
			setAttrHistTriggers(dataSet, typeName, hisCount > 0, doIns, ktyIns, doDel, ktyDel);

		// Any history-enabled attribute removes the change trigger, since the conditional history
		// triggers set dlad themselves; none at all creates it. An insert history for every kty has
		// no condition and sets no dlad, so the change trigger stays then.
		if (hisCount > 0 && (!doIns || ktyIns.size() > 0))
			delChangeTrigger(table);
		else
			setChangeTrigger(table);
	}
}
