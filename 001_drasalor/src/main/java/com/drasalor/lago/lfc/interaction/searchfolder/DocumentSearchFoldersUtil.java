/*
 * Static helper that reads the kav keys of one catalog key directly through SQLAccess, in
 * ascending key order.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.List;

public class DocumentSearchFoldersUtil {

	private DocumentSearchFoldersUtil() {
	}

	/**
	 * sqlAccess must be non-null and katkey above zero, as checked by SafeGuard. Returns an empty
	 * list when no row matches.
	 */
	public static List<KavKeyObj> loadSortedKavKeys(SQLAccess sqlAccess, int katkey) throws ComoException {
		SafeGuard.notNull(sqlAccess);
		SafeGuard.greaterThan(katkey, 0L);

		List<KavKeyObj> resultSet = new ArrayList<>();
		String query = "SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 ORDER BY kavkeyi";

		// The calls run in the order compile, bind, execute, fetch until false, endSelect. Bind
		// index 0 fills placeholder :1, and column 0 holds kavkeyi.
		sqlAccess.compile(query);
		sqlAccess.bind(0, katkey);
		sqlAccess.execute();
		while (sqlAccess.fetch()) {
			KavKeyObj kavKeyObj = new KavKeyObj();
			kavKeyObj.setKavkeyi(sqlAccess.getLongValue(0));
			resultSet.add(kavKeyObj);
		}
		sqlAccess.endSelect();

		return resultSet;
	}

}
