/*
 * Loads every row of ras whose rasvgbkeyi equals the given document template key, ordered by
 * rasbezc, and returns them as an array. Both arguments are checked for null before the query
 * runs.
 */
package com.drasalor.lago.lfc.pagelayout;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.List;

public class PageLayoutLoader {

	private PageLayoutLoader() {}

	private static final String SQL_LOAD_DOC_TEMPL_RAS = "SELECT %A FROM ras WHERE rasvgbkeyi = :1 ORDER BY rasbezc";
	
	public static RasData[] loadPageLayouts(SQLAccess sqlAcc, VgbKeyObj docTemplateKey) throws ComoException {
		SafeGuard.notNull(sqlAcc, "Missing database access");
		SafeGuard.notNull(docTemplateKey, "Missing document template key");
		
		RasData[] result = null;
		Query query = new Query(SQL_LOAD_DOC_TEMPL_RAS, RasData.class, sqlAcc);
		query.bind(0, docTemplateKey.getVgbkeyi());	
		List list = query.list();
		// An empty result yields null, not an empty array, so callers must check for null.
		if (list.size() > 0) {
			result = (RasData[]) list.toArray(new RasData[list.size()]);
		}

		return result;
	}
}
