/*
 * Writes the central configuration, stored as rows keyed by configuration, section and tag. Rows
 * go to the global cnf table or, when a cluster key is given, to the per-cluster ccn table. Each
 * operation has a global and a cluster form. Deletes run a single statement, while setValue first
 * reads the current value through CentralConfigLoader and then deletes, updates, inserts or does
 * nothing. A write that changes data also sets the central-config stamp and fires an UPDATED
 * event. Every statement runs on the one SQLAccess passed in, so each compile must be followed by
 * its own binds and execute before the next compile.
 */
package com.drasalor.lago.lfc.centralconfig;

import com.drasalor.common.tools.config.ConfigPath;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.event.DBEvent;
import com.drasalor.lago.event.DBEventCategory;
import com.drasalor.lago.event.DBEventData;
import com.drasalor.lago.event.DBEventNotifier;
import com.drasalor.lago.event.DBEventOperation;
import com.drasalor.lago.model.datasets.CltKeyObj;

final public class CentralConfigUpdater {
	/**
	 * Global statements: placeholders :1 to :4 stand for configuration, section, tag and value,
	 * and bind index n fills placeholder :n+1. In the UPDATE the value is therefore bound last, at
	 * index 3, even though :4 comes first in the text.
	 */
	final private static String sql_deleteConfiguration_global = "DELETE FROM cnf WHERE cnfnamc = :1";
	final private static String sql_deleteSection_global = "DELETE FROM cnf WHERE cnfnamc = :1 AND cnfsecc = :2";
	final private static String sql_deleteTag_global = "DELETE FROM cnf WHERE cnfnamc = :1 AND cnfsecc = :2 AND cnftagc = :3";
	final private static String sql_update_global = "UPDATE cnf SET cnfvalc = :4 WHERE cnfnamc = :1 AND cnfsecc = :2 AND cnftagc = :3";
	final private static String sql_insert_global = "INSERT INTO cnf (cnfnamc,cnfsecc,cnftagc,cnfvalc) VALUES (:1,:2,:3,:4)";

	/**
	 * Cluster statements shift every placeholder by one because the cluster key is :1, so the
	 * value is :5 and is bound at index 4.
	 */
	final private static String sql_deleteConfiguration_cluster = "DELETE FROM ccn WHERE ccncltkeyi = :1 AND ccnnamc = :2";
	final private static String sql_deleteSection_cluster = "DELETE FROM ccn WHERE ccncltkeyi = :1 AND ccnnamc = :2 AND ccnsecc = :3";
	final private static String sql_deleteTag_cluster = "DELETE FROM ccn WHERE ccncltkeyi = :1 AND ccnnamc = :2 AND ccnsecc = :3 AND ccntagc = :4";
	final private static String sql_update_cluster = "UPDATE ccn SET ccnvalc = :5 WHERE ccncltkeyi = :1 AND ccnnamc = :2 AND ccnsecc = :3 AND ccntagc = :4";
	final private static String sql_insert_cluster = "INSERT INTO ccn (ccncltkeyi, ccnnamc, ccnsecc, ccntagc, ccnvalc) VALUES (:1, :2, :3, :4, :5)";

	final private SQLAccess sqlAccess;

	public CentralConfigUpdater(final SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	/**
	 * Removes every row of the named configuration in the global table; any failure is rethrown as
	 * a ComoException of type DATABASE_EXECUTE_FAILED.
	 */
	public void deleteConfiguration(final String configuration) throws ComoException {
		try {
			sqlAccess.compile(sql_deleteConfiguration_global);
			sqlAccess.bind(0, configuration);
			sqlAccess.execute();
		} catch (final Exception e) {
			throw new ComoException("Could not execute query", ErrorType.DATABASE_EXECUTE_FAILED, e);
		}
	}

	/**
	 * Removes the configuration only for the given cluster, leaving global rows and other clusters
	 * untouched; the key from getCltkeyi is bound first.
	 */
	public void deleteConfiguration(final CltKeyObj clusterKey, final String configuration) throws ComoException {
		sqlAccess.compile(sql_deleteConfiguration_cluster);
		sqlAccess.bind(0, clusterKey.getCltkeyi());
		sqlAccess.bind(1, configuration);
		sqlAccess.execute();
	}

	public void deleteSection(final String configuration, final String section) throws ComoException {
		try {
			sqlAccess.compile(sql_deleteSection_global);
			sqlAccess.bind(0, configuration);
			sqlAccess.bind(1, section);
			sqlAccess.execute();
		} catch (final Exception e) {
			throw new ComoException("Could not execute query", ErrorType.DATABASE_EXECUTE_FAILED, e);
		}
	}

	public void deleteSection(final CltKeyObj clusterKey, final String configuration, final String section)
			throws ComoException {
		sqlAccess.compile(sql_deleteSection_cluster);
		sqlAccess.bind(0, clusterKey.getCltkeyi());
		sqlAccess.bind(1, configuration);
		sqlAccess.bind(2, section);
		sqlAccess.execute();
	}

	public void deleteTag(final String configuration, final String section, final String tag) throws ComoException {
		try {
			sqlAccess.compile(sql_deleteTag_global);
			sqlAccess.bind(0, configuration);
			sqlAccess.bind(1, section);
			sqlAccess.bind(2, tag);
			sqlAccess.execute();
		} catch (final Exception e) {
			throw new ComoException("Could not execute query", ErrorType.DATABASE_EXECUTE_FAILED, e);
		}
	}

	public void deleteTag(final CltKeyObj clusterKey, final String configuration, final String section,
			final String tag) throws ComoException {
		sqlAccess.compile(sql_deleteTag_cluster);
		sqlAccess.bind(0, clusterKey.getCltkeyi());
		sqlAccess.bind(1, configuration);
		sqlAccess.bind(2, section);
		sqlAccess.bind(3, tag);
		sqlAccess.execute();
	}

	public void setValue(final String configuration, final String section, final String tag, final String value)
			throws ComoException {
		setValueImpl(null, configuration, section, tag, value);
	}

	public void setValue(final CltKeyObj clusterKey, final String configuration, final String section,
			final String tag, final String value) throws ComoException {
		setValueImpl(clusterKey, configuration, section, tag, value);
	}

	/**
	 * Shared by both setValue forms; a null clusterKey selects the global table and statements,
	 * any other key selects the cluster ones.
	 */
	private void setValueImpl(final CltKeyObj clusterKey, final String configuration, final String section,
			final String tag, final String value) throws ComoException {
		try {
			final CentralConfigLoader loader = new CentralConfigLoader(sqlAccess);

			final String oldValue;
			if (clusterKey == null) {
				oldValue = loader.getValue(configuration, section, tag);
			} else {
				oldValue = loader.getValue(clusterKey, configuration, section, tag);
			}

			// A null from the loader means the tag is not present, and this decides between UPDATE
			// and INSERT below.
			final boolean isTagFound = oldValue != null;

			// A null value means remove: the tag is deleted only if it exists, and this path sets
			// no stamp and fires no event.
			if (value == null) {
				if (isTagFound) {
					if (clusterKey == null) {
						deleteTag(configuration, section, tag);
					} else {
						deleteTag(clusterKey, configuration, section, tag);
					}
				}
			} else {
				// Skips the write when the stored value already equals the new one. For example,
				// old "5" and new "5" leave database, stamp and listeners untouched, while old "5"
				// and new "6" run an UPDATE.
				if (!(isTagFound && value.equals(oldValue))) {
					int bindIdx = 0;
					final String sql;
					if (clusterKey == null) {
						if (isTagFound) {
							sql = sql_update_global;
						} else {
							sql = sql_insert_global;
						}
					} else {
						if (isTagFound) {
							sql = sql_update_cluster;
						} else {
							sql = sql_insert_cluster;
						}

					}
					sqlAccess.compile(sql);

					// Only the cluster statements take the key in the first bind slot, so the
					// remaining values start at index 1 there and at index 0 in the global case.
					if (clusterKey != null) {
						sqlAccess.bind(bindIdx, clusterKey.getCltkeyi());
						bindIdx++;
					}

					sqlAccess.bind(bindIdx, configuration);
					bindIdx++;
					sqlAccess.bind(bindIdx, section);
					bindIdx++;
					sqlAccess.bind(bindIdx, tag);
					bindIdx++;
					sqlAccess.bind(bindIdx, value);
					sqlAccess.execute();

					// Stamp and event follow the executed write, so listeners hear only of an
					// actual insert or update.
					final StampTools stampTools = new StampTools(sqlAccess);
					stampTools.setStamp(StampTools.STAMP_CENTRAL_CONFIG);

					final DBEvent event = new DBEvent(sqlAccess, DBEventCategory.CENTRAL_CONFIGURATION,
							DBEventOperation.UPDATED);

					// The event key is the path configuration/section/tag, the same for global and
					// cluster writes.
					final ConfigPath key = new ConfigPath(configuration).append(section).append(tag);

					DBEventData.setCentralConfigData(event, key);

					DBEventNotifier.getInstance(sqlAccess).fireEvent(event);
				}
			}
		} catch (final Exception e) {
			// Every failure here is rewrapped as DATABASE_EXECUTE_FAILED, including a
			// ComoException thrown by deleteTag or the loader.
			throw new ComoException("Could not execute query", ErrorType.DATABASE_EXECUTE_FAILED, e);
		}
	}

}
