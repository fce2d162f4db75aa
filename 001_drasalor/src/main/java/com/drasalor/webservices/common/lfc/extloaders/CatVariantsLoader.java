/*
 * Looks up catalog variants in table kav, either finding the keys whose name matches a LIKE
 * pattern or mapping keys referenced by datasets to their names. Both methods build SQL by text
 * substitution into fixed templates and run it on the SQLAccess passed in, ending the select in a
 * finally block whether or not the query succeeds.
 */
package com.drasalor.webservices.common.lfc.extloaders;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CatVariantsLoader {
	private SQLAccess sqlAccess = null;
	private static final String baseSQLString = "SELECT kavkeyi, kavbezc FROM kav WHERE kavkeyi IN %KEYS%";
	private static final String kavKeyiSQLString = "SELECT kavkeyi FROM kav WHERE kavbezc LIKE pattern";

	public CatVariantsLoader(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	public List<Integer> loadKavKeys(String pattern, boolean isSensitive) throws ComoException {
		List<Integer> kavKeys = new ArrayList<Integer>();

		// single quotes are doubled so the pattern stays inside the SQL string literal
		String quotedPattern = pattern == null ? null : pattern.replace("'", "''");

		String execSqlCmd = "";
		// Case-insensitive matching wraps both the column and the pattern in UPPER; the column is
		// replaced first so text inside the pattern is not rewritten, e.g. ab% becomes
		// UPPER(kavbezc) LIKE UPPER('ab%').
		if (!isSensitive) {
			execSqlCmd = kavKeyiSQLString;
			execSqlCmd = execSqlCmd.replace("kavbezc", "UPPER(kavbezc)");
			execSqlCmd = execSqlCmd.replace("pattern", "UPPER('" + quotedPattern + "')");
		} else {
			execSqlCmd = kavKeyiSQLString;
			execSqlCmd = execSqlCmd.replace("pattern", ("'" + quotedPattern + "'"));
		}

		try {
			sqlAccess.compile(execSqlCmd);
			sqlAccess.execute();

			while (sqlAccess.fetch()) {
				// Every matching key is returned in fetch order, and repeated keys are not
				// removed.
				kavKeys.add(Integer.valueOf(sqlAccess.getLongValue(0)));
			}
		} finally {
			sqlAccess.endSelect();
		}
		return kavKeys;
	}

	public Map<KavKeyObj, String> loadName(DataSet[] dataSets, int kavKeyFieldIdx) throws ComoException {
		Set<KavKeyObj> keys = null;
		Map<KavKeyObj, String> resMap = new HashMap<KavKeyObj, String>();

		// Null or empty input returns an empty, modifiable map rather than null.
		if ((dataSets == null) || (dataSets.length <= 0)) {
			return resMap;
		}

		keys = getKeys(dataSets, kavKeyFieldIdx);

		// getKeys never returns null, so this block always runs once there is at least one
		// dataset.
		if (keys != null) {
			String name = null;
			int key = 0;
			String baseSQLCmd = baseSQLString;

			String execSqlCmd = null;

			String[] strKeys = null;
			// The key set may come back as several IN clause strings, each run as its own query
			// below.
			strKeys = SqlTools.getInClauses(keys, new SqlTools.DataSetKeyDescriptor(KavKeyObj.class));
			// Datasets that are already kav records seed the map with their own names, which
			// database rows for the same key then overwrite.
			for (DataSet d : dataSets) {
				if (d instanceof KavData) {
					KavData kav = (KavData) d;
					resMap.put(kav.createKeyObj(), ((KavData) d).getKavbezc());
				}
			}

			try {
				for (int i = 0; i < strKeys.length; i++) {
					baseSQLCmd = baseSQLString;
					execSqlCmd = baseSQLCmd.replace("%KEYS%", strKeys[i]);
					sqlAccess.compile(execSqlCmd);
					sqlAccess.execute();
					while (sqlAccess.fetch()) {
						key = sqlAccess.getLongValue(0);
						name = sqlAccess.getStringValue(1);
						// A null name from the database leaves any seeded name in place.
						if (name != null) {
							resMap.put(new KavKeyObj(key), name);
						}
					}
				}
			} finally {
				sqlAccess.endSelect();
			}
		}

		return resMap;
	}

	private Set<KavKeyObj> getKeys(DataSet[] dataSets, int kavKeyFieldIdx) {
		Set<KavKeyObj> keys = null;
		int key = 0;
		keys = new HashSet<KavKeyObj>();

		// Keys of zero or below are skipped, so rows without a variant reference are not queried.
		for (int i = 0; i < dataSets.length; i++) {
			key = (dataSets[i]).getNumericField(kavKeyFieldIdx);
			if (key > 0) {
				keys.add(new KavKeyObj(key));
			}
		}

		return keys;
	}
}
