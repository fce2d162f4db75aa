package com.drasalor.lago.lfc.automatjobsettings;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.CrcKeyObj;
import com.drasalor.lago.model.datasets.JczData;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.SjzData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.model.enums.ObjectClusterAssignments;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to manipulate objects like JseData objects.
 * 
 */
public final class AutoJobSettingsHandler {
	private AutoJobSettingsHandler() {
		// nothing
	}

	/**
	 * Loads the auto job settings assigned to the given status.
	 * @param acc
	 * @param statusKey
	 */
	@SuppressWarnings("unchecked")
	public static List<JseData> load(SQLAccess acc, StaKeyObj statusKey) throws ComoException {
		// Joins through sjz, so only settings assigned to the status are returned. The SQL is the
		// same text as SQL_SELECT_STATUS_JOBS.
		return new Query("SELECT %A, sjzjsekeyi FROM sjz, jse WHERE sjzstakeys = :1 AND sjzjsekeyi = jsekeyi", JseData.class, acc).bind(0, statusKey.getStakeys()).list();
	}

	@SuppressWarnings("unchecked")
	public static List<JseData> load(SQLAccess acc, StaKeyObj statusKey, AutoJobTypeEnum... jobTypes) throws ComoException {
		SjzData conditionalSjzData = new SjzData();
		conditionalSjzData.setSjzstakeys(statusKey.getStakeys());
		DataSetSelector selector = new DataSetSelector(conditionalSjzData);
		// The empty JseData brings jse into the selection. Each job type then adds one more
		// JseData condition, and a null or empty jobTypes adds none.
		selector.add(new JseData());
		if(jobTypes != null) {
			for(AutoJobTypeEnum jobType : jobTypes) {
				JseData conditionalJseData = new JseData();
				conditionalJseData.setJsetyps(jobType.value);
				selector.add(conditionalJseData);
			}
		}

		return DataSetTools.getRows(acc, JseData.class, selector, new int[0]);
	}
	
	/**
	 * Check, if at least one jop with the doc preview job type exists 
	 * 
	 * @param acc
	 *            connection to the data base
	 * @return true, if at least one jse found
	 * 
	 * @throws ComoException
	 */
	public static boolean existsDocPreviewSetting(SQLAccess acc)
			throws ComoException {
		JseData conditionalJseData = new JseData();
		conditionalJseData.setJsetyps(AutoJobTypeEnum.AUTOJOB_DOC_PREVIEW.value);
		return DataSetTools.exists(acc, JseData.class, conditionalJseData);
	}	
	
	
	/**
	 * Check, if at least one job with the given working directory exists
	 * 
	 * @param acc
	 *            connection to the data base
	 * @param inac
	 * 			  working directory 
	 * @return true, if at least one jse found
	 * 
	 * @throws ComoException
	 */
	public static boolean existsJobSettingWithInac(SQLAccess acc, String inac)
			throws ComoException {
		JseData conditionalJseData = new JseData();
		conditionalJseData.setJseinac(inac);
		return DataSetTools.exists(acc, JseData.class, conditionalJseData);
	}
	
	/**
	 * Loads all auto job settings, optionally restricted to the given clusters
	 * 
	 * @param acc
	 *            connection to the data base
	 * @param clusterFilter
	 *            Array of clusters which a user has access to or null if a
	 *            All-Joker is given
	 * 
	 * @throws ComoException
	 */
	@SuppressWarnings("unchecked")
	public static List<JseData> loadAllAutoJobSettings(SQLAccess acc,
			CltKeyObj[] clusterFilter) throws ComoException {
		List<JseData> list = new ArrayList<JseData>();
		// A null filter means no cluster restriction: every setting is loaded, sorted by name.
		if (clusterFilter == null) {
			list = (List<JseData>) new Query("SELECT %A FROM jse ORDER BY jsebezc",
					JseData.class, acc).list();
		} else {
			// One query runs per returned IN clause and the rows are appended. With several
			// clauses the order holds only within each clause's part. Settings with no cluster
			// assignment match the UNION's second half in every query, so they come back once per
			// clause.
			String[] inClauses = SqlTools.getInClauses(clusterFilter, CLU_DESC);
			for (String inClause : inClauses) {
				String cmd = StringTools.searchAndReplace(SQL_GET_SETTINGS_IN_CLUSTERS,CLU_KEYS, inClause);
				Query<JseData> query = new Query(cmd, JseData.class, acc);
				// :1 appears in both halves of the UNION and is bound once, to the auto job
				// setting object type.
				query.bind(0, ObjectClusterAssignments.AutoJobSettings.value);
				list.addAll(query.list());
	
			}
		}
		return list;
	}

	/**
	 * @param sqlAccess
	 * @param settingKeys
	 * @throws ComoException
	 */
	public static void deleteSettings(SQLAccess sqlAccess,
			JseKeyObj[] settingKeys) throws ComoException {
		if (sqlAccess == null) {
			throw new IllegalArgumentException("The parameter sqlAccess may not be NULL");
		}
		if (settingKeys == null) {
			throw new IllegalArgumentException("The parameter settingKeys may not be NULL");
		}
		// Each IN clause is deleted by its own statement. No transaction is opened here, so
		// whether all chunks succeed or fail together depends on the caller.
		String[] inClauses = SqlTools.getInClauses(settingKeys, JSE_DESC);
		for (String inClause : inClauses) {
			sqlAccess.compile(SQL_DEL_JSE + inClause);
			sqlAccess.execute();
		}
	}

	/**
	 * Updates the given jse object.
	 * 
	 * @param sqlAccess
	 * @param jseData
	 * @return
	 * @throws ComoException
	 */
	public static JseData updateSetting(SQLAccess sqlAccess, JseData jseData)
			throws ComoException {
		if (sqlAccess == null) {
			throw new IllegalArgumentException("The parameter sqlAccess may not be NULL");
		}
		if (jseData == null) {
			throw new IllegalArgumentException("The parameter jseData may not be NULL");
		}
		// Key 0 marks a record that was never stored, so it cannot be updated.
		if (jseData.getJsekeyi() == 0) {
			throw new IllegalArgumentException("The provided settings template must have a key!");
		}
		DataHandler.updRow(jseData, sqlAccess);
		
		return jseData;
	}

	/**
	 * Creates the given job settings in the database. The given settings must
	 * not have a key yet ({@link JseKeyObj#getJsekeyi()} == 0).
	 * 
	 * @param sqlAccess
	 * @param jseData
	 * @return
	 * @throws ComoException
	 */
	public static JseData createSetting(SQLAccess sqlAccess, JseData jseData)
			throws ComoException {
		if (sqlAccess == null) {
			throw new IllegalArgumentException("The parameter sqlAccess may not be NULL");
		}
		if (jseData == null) {
			throw new IllegalArgumentException("The parameter jseData may not be NULL");
		}
		// Only a record without a key may be inserted. The same instance is returned, not a copy.
		if (jseData.getJsekeyi() != 0) {
			throw new IllegalArgumentException("The provided settings template may not have a key!");
		}
		DataHandler.insRow(jseData, sqlAccess, true);
		
		return jseData;
	}

	/**
	 * - Retrieves all verification configurations that are assigned to the
	 * given job settings. - The verification configurations themselves won't be
	 * loaded. Only their keys.
	 * 
	 * @param sqlAccess
	 * @param settingsKey
	 * @throws ComoException
	 */
	public static CrcKeyObj[] getVerificationConfigs(SQLAccess sqlAccess,
			JseKeyObj settingsKey) throws ComoException {
		if (sqlAccess == null) {
			throw new IllegalArgumentException("The parameter sqlAccess may not be NULL");
		}
		if (settingsKey == null) {
			throw new IllegalArgumentException("The parameter settingsKey may not be NULL");
		}
		List<CrcKeyObj> result = new ArrayList<CrcKeyObj>();
		// Only the crc keys are read. endSelect closes the select after the fetch loop has
		// consumed every row.
		sqlAccess.compile("SELECT jczcrckeyi FROM jcz WHERE jczjsekeyi = "
				+ settingsKey.getJsekeyi());
		sqlAccess.execute();
		while (sqlAccess.fetch()) {
			result.add(new CrcKeyObj(sqlAccess.getLongValue(0)));
		}
		sqlAccess.endSelect();

		return result.toArray(new CrcKeyObj[result.size()]);

	}

	@JUnitSQL(params = { ":1i=12" })
	private static final String SQL_DELETE_VERIFICATION_ASSIGNMENTS = "DELETE FROM jcz WHERE jczjsekeyi = :1";

	/**
	 * Sets the assigned verification configurations to exactly the given keys.
	 * Or, in other words, all assigned configurations are deleted (whether they
	 * are enabled or disabled) and the given configurations are assigned.
	 * 
	 * @param sqlAcc
	 * @param settingsKey
	 * @param crcKeys
	 *            if null or empty, only all current assignments are deleted
	 * @throws ComoException
	 */
	public static void setVerificationConfigs(SQLAccess sqlAcc,
			JseKeyObj settingsKey, CrcKeyObj[] crcKeys) throws ComoException {
		if (sqlAcc == null) {
			throw new IllegalArgumentException("The parameter sqlAcc may not be NULL");
		}
		if (settingsKey == null) {
			throw new IllegalArgumentException("The parameter settingsKey may not be NULL");
		}

		// Commit or rollback happens here only if this method opened the transaction. Inside a
		// caller's transaction the delete and inserts share the caller's outcome.
		boolean ownTransact = !sqlAcc.isInTransaction();
		if (ownTransact) {
			sqlAcc.beginWork();
		}
		// This stays true unless every statement completes. An exception skips the reset, so the
		// finally block rolls back.
		boolean rollback = true;

		try {
			// Deleting all assignments first leaves exactly crcKeys afterwards, whether the old
			// ones were enabled or disabled.
			sqlAcc.compile(SQL_DELETE_VERIFICATION_ASSIGNMENTS);
			sqlAcc.bind(0, settingsKey.getJsekeyi());
			sqlAcc.execute();
			
			// A null or empty crcKeys leaves the setting with no assignments.
			if (crcKeys != null) {
				for (CrcKeyObj crcKeyObj : crcKeys) {
					JczData jczData = new JczData();
					jczData.setJczjsekeyi(settingsKey.getJsekeyi());
					jczData.setJczcrckeyi(crcKeyObj.getCrckeyi());
					DataHandler.insRow(jczData, sqlAcc, false);
				}
			}
			rollback = false;
		} finally {
			if (ownTransact) {
				if (rollback) {
					sqlAcc.rollBack();
				} else {
					sqlAcc.commit();
				}
			}
		}
	}

	/**
	 * Returns settings assigned to one of the given clusters, plus settings with no assignment of
	 * this type at all. The second group is included whatever the filter. %CLU_KEYS% is replaced
	 * by one IN clause per query.
	 */
	private static final String SQL_GET_SETTINGS_IN_CLUSTERS = 
			"SELECT %A FROM jse, ocz "
	+ "WHERE jse.jsekeyi = ocz.oczobjkeyi AND ocz.oczcltkeyi IN %CLU_KEYS%"
	+ "AND ocz.ocztyps = :1 "
	+ "UNION "
	+ "SELECT %A FROM jse "
	+ "WHERE NOT EXISTS (SELECT 1 FROM ocz WHERE jse.jsekeyi = ocz.oczobjkeyi "
	+ "AND ocz.ocztyps = :1) " + "ORDER BY jsebezc";

	// Joker for use in the list of clusters in query
	private static final String CLU_KEYS = "%CLU_KEYS%";

	private static final SqlTools.IDataDescriptor JSE_DESC = new SqlTools.DataSetKeyDescriptor(JseKeyObj.class);

	private static final SqlTools.IDataDescriptor CLU_DESC = new SqlTools.DataSetKeyDescriptor(CltKeyObj.class);

	private static final String SQL_DEL_JSE = "DELETE FROM jse WHERE jsekeyi IN ";

	@JUnitSQL(params = { ":1i=12", "%A=jse.*" })
	private static final String SQL_SELECT_STATUS_JOBS = "SELECT %A, sjzjsekeyi FROM sjz, jse WHERE sjzstakeys = :1 AND sjzjsekeyi = jsekeyi";

	/**
	 * @param acc
	 * @param inac
	 * @return
	 * @throws ComoException 
	 */
	public static JseData loadByInac(SQLAccess acc, String inac) throws ComoException {
		JseData conditionalJseData = new JseData();
		conditionalJseData.setJseinac(inac);
		
		return DataSetTools.getRow(acc, JseData.class, conditionalJseData);
	}
	
	/**
	 * @param acc
	 * @param name
	 * @return
	 * @throws ComoException 
	 */
	public static JseData load(SQLAccess acc, String name) throws ComoException {
		JseData conditionalJseData = new JseData();
		conditionalJseData.setJsebezc(name);
		
		return DataSetTools.getRow(acc, JseData.class, conditionalJseData);
	}	
}
