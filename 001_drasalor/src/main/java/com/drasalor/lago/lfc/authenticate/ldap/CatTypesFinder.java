package com.drasalor.lago.lfc.authenticate.ldap;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Resolves configured catalog type names to kty keys and stores a group-to-key map in the config.
 * The cursor is supplied by the caller and is not closed here.
 */
class CatTypesFinder {

	private final SQLAccess sqlAccess;

	private static final String get_catTypes_SQL = "SELECT ktykeyi, ktybezc FROM kty WHERE ktybezc IN %NAMES%";

	public CatTypesFinder(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	/**
	 * ktyToGroup maps a catalog type name to an LDAP group name. Names that have no kty row are
	 * dropped silently.
	 */
	public void find(Map<String, String> ktyToGroup, AuthConfig config) throws ComoException {
		String[] names = null;
		String execSqlCmd = null;
		Map<String, KtyKeyObj> ktyNameToKeyMap = null;

		ktyNameToKeyMap = new HashMap<String, KtyKeyObj>();

		// create the select in-clauses
		names = SqlTools.getInClauses(ktyToGroup.keySet(), new SqlTools.StringDescriptor());

		for (int i = 0; i < names.length; i++) {
			execSqlCmd = get_catTypes_SQL.replace("%NAMES%", names[i]);
			sqlAccess.compile(execSqlCmd);
			sqlAccess.execute();

			// loop through all found catalog types
			while (sqlAccess.fetch()) {
				// Column 0 is ktykeyi and column 1 is ktybezc. The map is keyed by the name as
				// stored in kty.
				ktyNameToKeyMap.put(sqlAccess.getStringValue(1), new KtyKeyObj(sqlAccess.getLongValue(0)));
			}
			sqlAccess.endSelect();

		}
		// transform map created above into the catalog type assignments of the config
		fillConfig(ktyToGroup, ktyNameToKeyMap, config);
	}

	/**
	 * Transforms
	 * 
	 * <pre>
	 * "ktyName" = "ldapGroupName"
	 * </pre>
	 * 
	 * to
	 * 
	 * <pre>
	 * "ldapGroupName" = ktyKeyObj, ...
	 * </pre>
	 * 
	 * @param ktyToGroup
	 * @param ktyNameToKeyMap
	 * @param config
	 */
	private void fillConfig(Map<String, String> ktyToGroup, Map<String, KtyKeyObj> ktyNameToKeyMap, AuthConfig config) {
		Set<String> keys = null;
		String ktyName = null;
		String groupName = null;
		ListMap<String, KtyKeyObj> groupToKtyKeyMap = null;

		groupToKtyKeyMap = new ListMap<String, KtyKeyObj>();

		keys = ktyNameToKeyMap.keySet();
		Iterator<String> i = keys.iterator();

		// iterate through all found catalog types
		while (i.hasNext()) {
			ktyName = i.next();
			// get corresponding group
			groupName = ktyToGroup.get(ktyName);

			// add ktyKeyObj to the catalog types of the group
			// groupName = ktyKeyObj, ...
			groupToKtyKeyMap.add(groupName, ktyNameToKeyMap.get(ktyName));
		}

		config.setCatTypeAssignments(groupToKtyKeyMap);
	}
}
